/*
 * Requests the media URLs for one item and delivers them as a MediaUrls array to a
 * FileLinksListener. fetchFileLinks stamps version, device id and signature onto the DetailsBox
 * from the first execute argument. It then sends the box's content type and content id as idopt
 * and token1, along with the user id, language and encoded API key, through fetchObject.
 * onPostExecute hands a non-null array to onFileLinks and otherwise reports the error state left
 * by RetrieveTask.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.response.MediaUrls;
import com.app.model.DetailsBox;
import com.app.model.DetailsBoxWrapper;
import com.app.util.DateUtils;
import com.garvabex.tv.util.Utils;

public class RetrieveFileLinksTask extends RetrieveTask {
    public interface FileLinksListener {
        public void onFileLinks(MediaUrls[] result);
        public abstract void onError(int errorCode, String message);
    }
    public FileLinksListener listener;

    public RetrieveFileLinksTask(FileLinksListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "RetriveCardsTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return fetchFileLinks(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            listener.onFileLinks((MediaUrls[])result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    protected MediaUrls[] fetchFileLinks(Object... parm) {

            DetailsBox detailsBox = ((DetailsBoxWrapper)parm[0]).getDetailsBox();
            // The DetailsBox is changed in place, so the caller sees the version, device id and
            // signature afterwards. The time itself is not stored on the box; it is only sent as
            // e.
            detailsBox.setVersion("3");
            detailsBox.setDeviceId(DateUtils.getDeviceId(activity));

            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            // The signature must be computed from the exact nowInSec string later sent as e.
            // Reading the clock a second time could give a different second, and the two values
            // would no longer agree.
            detailsBox.setSignature(DateUtils.getSignature(nowInSec,activity));
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/apgetlinkfilev2.php")
                    .queryParam("vr", detailsBox.getVersion())
                    .queryParam("eq", detailsBox.getDeviceId())
                    .queryParam("us", Utils.getPreference(activity,"user_id"))
                    .queryParam("pw", "")
                    .queryParam("e", nowInSec)
                    .queryParam("st", detailsBox.getSignature())
                    .queryParam("idopt", detailsBox.getContentType())
                    .queryParam("ipe", DateUtils.encode(getApiKey()))
                    .queryParam("token1", detailsBox.getContentId())
                    .queryParam("lg", Utils.getPreference(activity,"language"))
                    ;

        MediaUrls[] result = (MediaUrls[])fetchObject(fetch, MediaUrls[].class);
        if (result==null) return null;
        return result;
    }
}
