/*
 * Fetches an array of content cards for the item in a ContentInfoHolder on a background thread and
 * hands it to a CardsListener on the UI thread. doInBackground delegates to fetchCards. fetchCards
 * stamps the ContentInfo with version, device id, time, signature and user id, blanks the password
 * and token2 to token5, and sends every field through fetchObject. onPostExecute passes a non-null
 * array to onCards and otherwise calls onError with the errorCode and errorMessage that
 * RetrieveTask recorded during the fetch.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.response.ContentItem;
import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;

public class RetrieveCardsTask extends RetrieveTask {
    public interface CardsListener {
        public void onCards(ContentItem[] result);
        public abstract void onError(int errorCode, String message);
    }
    public CardsListener listener;

    public RetrieveCardsTask(CardsListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "RetriveCardsTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return fetchCards(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            // The cast holds because doInBackground only returns what fetchCards returns, which is
            // a ContentItem array or null.
            listener.onCards((ContentItem[])result);
        } else {
            // When no exception was recorded but the result is still null, for example when the
            // body is JSON null, the listener receives code 0 and an empty message.
            listener.onError(errorCode, errorMessage);
        }
    }
    protected ContentItem[] fetchCards(Object... parm) {

            // The holder must be the first execute argument. Its ContentInfo is changed in place,
            // so the caller's object keeps the stamped values. token1 and optionId are not touched
            // and are sent as the caller set them.
            ContentInfo info = ((ContentInfoHolder)parm[0]).getInfo();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            info.setVersion("3");
            info.setDeviceId(DateUtils.getDeviceId(activity));
            // The same nowInSec string feeds both the e parameter and the signature, so both
            // describe one instant. For example, 1,000,000,000,500 ms becomes 1,000,000,000 s
            // after integer division, plus 10,800 gives "1000010800".
            info.setTime(nowInSec);
            info.setSignature(DateUtils.getSignature(nowInSec,activity));
            info.setUserId(Utils.getPreference(activity,"user_id"));
            info.setPassword("");
            info.setToken2("");
            info.setToken3("");
            info.setToken4("");
            info.setToken5("");

            // Every query value is read back from the ContentInfo after stamping, so the request
            // carries the values set just above.
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/aprequests.php")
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
                    .queryParam("lg", Utils.getPreference(activity,"language"));

        ContentItem[] result = (ContentItem[])fetchObject(fetch,ContentItem[].class);
        if (result==null) return null;
        return result;
    }
}
