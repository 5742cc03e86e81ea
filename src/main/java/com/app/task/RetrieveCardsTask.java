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
            info.setCategory(Utils.getPreference(activity,"user_id"));
            info.setDuration("");
            info.setReleaseYear("");
            info.setDirector("");
            info.setCast("");
            info.setLanguage("");

            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/aprequests.php")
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
                    .queryParam("lg", Utils.getPreference(activity,"language"));

        ContentItem[] result = (ContentItem[])fetchObject(fetch,ContentItem[].class);
        if (result==null) return null;
        return result;
    }
}
