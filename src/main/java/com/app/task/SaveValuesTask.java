package com.app.task;

import a.b.e.b.d;

import android.app.Activity;
import android.util.Log;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.util.DateUtils;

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
            ContentInfo info = ((ContentInfoHolder)parm[0]).getInfo();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            info.setTitle("3");
            info.setSubtitle(DateUtils.getDeviceId(activity));
            info.setDescription(nowInSec);
            info.setImageUrl(DateUtils.getSignature(nowInSec,activity));
            info.setCategory(DateUtils.getPreference(activity,"user_id"));
            info.setDuration("");
            switch (info.getDirector()) {
                case "inicio":
                    info.setCountry(info.getDirector());
                    info.setDirector("");
                    break;
                case "Set":
                    break;
                case "Fav":
                    break;
                case "Posicion":
                    break;
                default:

            }
            d fetch = d.a("https://backend.example/apgrabapos.php")
                    .a("vr", info.getTitle())
                    .a("eq", info.getSubtitle())
                    .a("e", info.getDescription())
                    .a("st", info.getImageUrl())
                    .a("us", info.getCategory())
                    .a("pw", info.getDuration())
                    .a("token1", info.getRating())
                    .a("token2", info.getReleaseYear())
                    .a("token3", info.getDirector())
                    .a("token4", info.getCast())
                    .a("token5", info.getLanguage())
                    .a("idopt", info.getCountry())
                    .a("ipe", getApiKey())
                    ;
        String result = fetchString(fetch);
            if (result!=null) {
            return (String)result;
        }
        return null;
    }
}
