package com.app.task;

import a.b.e.b.d;

import android.app.Activity;
import android.util.Log;

import com.app.response.MediaUrls;
import com.app.model.DetailsBox;
import com.app.model.DetailsBoxWrapper;
import com.app.util.DateUtils;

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
            detailsBox.setLine1("3");
            detailsBox.setLine2(DateUtils.getDeviceId(activity));

            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            detailsBox.setLine3(DateUtils.getSignature(nowInSec,activity));
            d fetch = d.a("https://backend.example/apgetlinkfilev2.php")
                    .a("vr", detailsBox.getLine1())
                    .a("eq", detailsBox.getLine2())
                    .a("us", DateUtils.getPreference(activity,"user_id"))
                    .a("pw", "")
                    .a("e", nowInSec)
                    .a("st", detailsBox.getLine3())
                    .a("idopt", detailsBox.getLine4())
                    .a("ipe", DateUtils.encode(getApiKey()))
                    .a("token1", detailsBox.getLine5())
                    .a("lg", DateUtils.getPreference(activity,"language"))
                    ;

        MediaUrls[] result = (MediaUrls[])fetchObject(fetch, MediaUrls[].class);
        if (result==null) return null;
        return result;
    }
}
