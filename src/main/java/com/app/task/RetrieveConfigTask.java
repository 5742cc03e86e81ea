package com.app.task;

import a.b.e.b.d;

import android.app.Activity;
import android.util.Log;

import com.app.response.UserResponse;
import com.app.model.TitleBox;
import com.app.model.TitleBoxWrapper;
import com.app.util.DateUtils;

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
    protected UserResponse fetchConfig(Object... parm) {
            TitleBox titleBox = ((TitleBoxWrapper)parm[0]).getTitleBox();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            d fetch = d.a("https://backend.example/apautentica.php")
                    .a("vr", "3")
                    .a("eq", DateUtils.getDeviceId(activity))
                    .a("lg", DateUtils.getPreference(activity,"language"))
                    .a("hd", "0")
                    .a("st", DateUtils.getSignature(nowInSec,activity))
                    .a("e", nowInSec)
                    .a("mod", DateUtils.getManufacturer()+"_"+DateUtils.getModel())
                    .a("ipe", DateUtils.encode(getApiKey()))
                    .a("vap", titleBox.getTitle());

        UserResponse result = (UserResponse)fetchObject(fetch, UserResponse.class);
        if (result==null) return null;
        return result;
    }
}
