/*
 * Authenticates the device and retrieves a UserResponse on a background thread, then passes it to
 * a ConfigListener on the UI thread. fetchConfig reads the app version from the TitleBox in the
 * first execute argument. It builds a signed query from the device id, language, manufacturer and
 * model plus the encoded session API key, and sends it through fetchObject. onPostExecute calls
 * onConfig or onError depending on whether a result came back.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.response.UserResponse;
import com.app.model.TitleBox;
import com.app.model.TitleBoxWrapper;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;

public class RetrieveConfigTask extends RetrieveTask {
    public interface ConfigListener {
        public void onConfig(UserResponse result);
        public abstract void onError(int errorCode, String message);
    }
    public ConfigListener listener;

    public RetrieveConfigTask(ConfigListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "RetriveConfigTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return fetchConfig(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            listener.onConfig((UserResponse)result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    /**
     * Nothing is written back to the argument object. Every value is computed locally, and only
     * appVersion is read from the TitleBox.
     */
    protected UserResponse fetchConfig(Object... parm) {
            TitleBox titleBox = ((TitleBoxWrapper)parm[0]).getTitleBox();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/apautentica.php")
                    .queryParam("vr", "3")
                    .queryParam("eq", DateUtils.getDeviceId(activity))
                    .queryParam("lg", Utils.getPreference(activity,"language"))
                    .queryParam("hd", "0")
                    .queryParam("st", DateUtils.getSignature(nowInSec,activity))
                    .queryParam("e", nowInSec)
                    .queryParam("mod", DateUtils.getManufacturer()+"_"+DateUtils.getModel())
                    .queryParam("ipe", DateUtils.encode(getApiKey()))
                    .queryParam("vap", titleBox.getAppVersion());

        UserResponse result = (UserResponse)fetchObject(fetch, UserResponse.class);
        if (result==null) return null;
        return result;
    }
}
