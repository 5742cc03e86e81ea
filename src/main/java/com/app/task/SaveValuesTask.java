/*
 * Sends the fields of a ContentInfo to the backend by POST and returns the server's plain-text
 * reply to a ValuesListener. saveValues stamps version, device id, time, signature and user id,
 * and moves token3 into optionId in one case. It then posts every field with the session API key
 * through fetchString. onPostExecute passes a non-null string to onSaved and otherwise reports the
 * error state recorded by RetrieveTask.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;

public class SaveValuesTask extends RetrieveTask {
    public interface ValuesListener {
        public void onSaved(String result);
        public abstract void onError(int errorCode, String message);
    }
    public ValuesListener listener;

    public SaveValuesTask(ValuesListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "SetValuesTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return saveValues(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            listener.onSaved((String)result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    protected String saveValues(Object... parm) {
            // The ContentInfo is changed in place, including the token3 and optionId swap below,
            // so the caller sees those values afterwards.
            ContentInfo info = ((ContentInfoHolder)parm[0]).getInfo();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            info.setVersion("3");
            info.setDeviceId(DateUtils.getDeviceId(activity));
            info.setTime(nowInSec);
            info.setSignature(DateUtils.getSignature(nowInSec,activity));
            info.setUserId(Utils.getPreference(activity,"user_id"));
            info.setPassword("");
            // getToken3 must not be null here. A switch on a null String throws
            // NullPointerException, and nothing in this method catches it.
            switch (info.getToken3()) {
                // Only "inicio" changes anything: it is copied into optionId and token3 is
                // cleared, so the request sends idopt=inicio with an empty token3. Every other
                // value, listed or not, is sent as it stands.
                case "inicio":
                    info.setOptionId(info.getToken3());
                    info.setToken3("");
                    break;
                case "Set":
                    break;
                case "Fav":
                    break;
                case "Posicion":
                    break;
                default:

            }
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/apgrabapos.php")
                    .queryParam("vr", info.getVersion())
                    .queryParam("eq", info.getDeviceId())
                    .queryParam("e", info.getTime())
                    .queryParam("st", info.getSignature())
                    .queryParam("us", info.getUserId())
                    .queryParam("pw", info.getPassword())
                    .queryParam("token1", info.getToken1())
                    .queryParam("token2", info.getToken2())
                    .queryParam("token3", info.getToken3())
                    .queryParam("token4", info.getToken4())
                    .queryParam("token5", info.getToken5())
                    .queryParam("idopt", info.getOptionId())
                    .queryParam("ipe", getApiKey())
                    ;
        // fetchString uses POST with an empty body, so all the data travels in the query string.
        String result = fetchString(fetch);
            if (result!=null) {
            return result;
        }
        return null;
    }
}
