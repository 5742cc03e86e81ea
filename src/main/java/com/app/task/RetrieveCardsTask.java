package com.app.task;

import a.b.e.b.d;

import android.app.Activity;
import android.util.Log;

import com.app.response.ContentItem;
import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.util.DateUtils;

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
            listener.onCards((ContentItem[])result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    protected ContentItem[] fetchCards(Object... parm) {

            ContentInfo info = ((ContentInfoHolder)parm[0]).getInfo();
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            info.setTitle("3");
            info.setSubtitle(DateUtils.getDeviceId(activity));
            info.setDescription(nowInSec);
            info.setImageUrl(DateUtils.getSignature(nowInSec,activity));
            info.setCategory(DateUtils.getPreference(activity,"user_id"));
            info.setDuration("");
            info.setReleaseYear("");
            info.setDirector("");
            info.setCast("");
            info.setLanguage("");

            d fetch = d.a("https://backend.example/aprequests.php")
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
                    .a("lg", DateUtils.getPreference(activity,"language"));

        ContentItem[] result = (ContentItem[])fetchObject(fetch,ContentItem[].class);
        if (result==null) return null;
        return result;
    }
}
