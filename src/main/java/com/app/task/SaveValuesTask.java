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
            ContentInfo info = ((ContentInfoHolder)parm[0]).getInfo();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            info.setTitle("3");
            info.setSubtitle(DateUtils.getDeviceId(activity));
            info.setDescription(nowInSec);
            info.setImageUrl(DateUtils.getSignature(nowInSec,activity));
            info.setCategory(Utils.getPreference(activity,"user_id"));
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
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/apgrabapos.php")
                    .queryParam("vr", info.getTitle())
                    .queryParam("eq", info.getSubtitle())
                    .queryParam("e", info.getDescription())
                    .queryParam("st", info.getImageUrl())
                    .queryParam("us", info.getCategory())
                    .queryParam("pw", info.getDuration())
                    .queryParam("token1", info.getRating())
                    .queryParam("token2", info.getReleaseYear())
                    .queryParam("token3", info.getDirector())
                    .queryParam("token4", info.getCast())
                    .queryParam("token5", info.getLanguage())
                    .queryParam("idopt", info.getCountry())
                    .queryParam("ipe", getApiKey())
                    ;
        String result = fetchString(fetch);
            if (result!=null) {
            return result;
        }
        return null;
    }
}
