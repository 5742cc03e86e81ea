/*
 * Runs a search against the backend and gives the matching MovieDetails array to a SearchListener.
 * fetchSearchResults reads the category, summary, code and enabled flag from the OptionsBox in the
 * first execute argument. It adds the device id, user id, language and a signature over the
 * shifted timestamp, then calls fetchObject. onPostExecute then calls either onSearchResults or
 * onError.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.response.MovieDetails;
import com.app.model.OptionsBox;
import com.app.model.OptionsBoxWrapper;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;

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

            // The OptionsBox is only read and is never modified.
            OptionsBox optionsBox = ((OptionsBoxWrapper)parm[0]).getOptionsBox();

            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/apsearchpart.php")
                    .queryParam("vr", "3")
                    .queryParam("eq", DateUtils.getDeviceId(activity))
                    .queryParam("us", Utils.getPreference(activity,"user_id"))
                    .queryParam("pw", "")
                    .queryParam("lg", Utils.getPreference(activity,"language"))
                    .queryParam("hd", "0")
                    .queryParam("st", DateUtils.getSignature(nowInSec,activity))
                    .queryParam("e", nowInSec)
                    .queryParam("idopt", optionsBox.getCategory())
                    .queryParam("token3", optionsBox.getSummary())
                    .queryParam("token2", optionsBox.getCode())
                    .queryParam("partoken4", optionsBox.isEnabled() ? "1" : "0");

        // A JSON null body maps to a null array, which onPostExecute reports as an error with code
        // 0 if no exception was recorded.
        MovieDetails[] result = (MovieDetails[])fetchObject(fetch, MovieDetails[].class);
        if (result==null) return null;
        return result;
    }
}
