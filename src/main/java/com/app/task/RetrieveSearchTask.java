package com.app.task;

import a.b.e.b.d;

import android.app.Activity;
import android.util.Log;

import com.app.response.MovieDetails;
import com.app.model.OptionsBox;
import com.app.model.OptionsBoxWrapper;
import com.app.util.DateUtils;

public class RetrieveSearchTask extends RetrieveTask {
    public interface SearchListener {
        public void onSearchResults(MovieDetails[] result);
        public abstract void onError(int errorCode, String message);
    }
    public SearchListener listener;

    public RetrieveSearchTask(SearchListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "RetriveSearchTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return fetchSearchResults(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            listener.onSearchResults((MovieDetails[])result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    protected MovieDetails[] fetchSearchResults(Object... parm) {

            OptionsBox dialogBox = ((OptionsBoxWrapper)parm[0]).getOptionsBox();

            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            d fetch = d.a("https://backend.example/apsearchpart.php")
                    .a("vr", "3")
                    .a("eq", DateUtils.getDeviceId(activity))
                    .a("us", DateUtils.getPreference(activity,"user_id"))
                    .a("pw", "")
                    .a("lg", DateUtils.getPreference(activity,"language"))
                    .a("hd", "0")
                    .a("st", DateUtils.getSignature(nowInSec,activity))
                    .a("e", nowInSec)
                    .a("idopt", dialogBox.getName())
                    .a("token3", dialogBox.getSummary())
                    .a("token2", dialogBox.getCode())
                    .a("partoken4", dialogBox.isEnabled() ? "1" : "0");

        MovieDetails[] result = (MovieDetails[])fetchObject(fetch, MovieDetails[].class);
        if (result==null) return null;
        return result;
    }
}
