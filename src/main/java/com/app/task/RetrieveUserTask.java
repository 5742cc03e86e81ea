/*
 * Retrieves the user data tied to a device and passes it to a UserListener. fetchUser stamps
 * version, time and signature onto the ContactBox from the first execute argument and sends them
 * with its device id through fetchObject, expecting a UserResponse. Only the object returned by
 * getUsuario reaches onPostExecute, which then calls onUser or onError.
 */
package com.app.task;

import org.springframework.web.util.UriComponentsBuilder;

import android.app.Activity;
import android.util.Log;

import com.app.api.response.UserData;
import com.app.response.UserResponse;
import com.app.model.ContactBox;
import com.app.model.ContactBoxWrapper;
import com.app.util.DateUtils;

public class RetrieveUserTask extends RetrieveTask {
    public interface UserListener {
        public void onUser(UserData result);
        public abstract void onError(int errorCode, String message);
    }
    public UserListener listener=null;

    public RetrieveUserTask(UserListener listener, Activity activity){
        this.listener = listener;
        this.activity = activity;
        this.tag = "RetriveUserTask";
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        return fetchUser(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result!=null) {
            Log.d(tag,"Result Success");
            listener.onUser((UserData)result);
        } else {
            listener.onError(errorCode, errorMessage);
        }
    }
    protected UserData fetchUser(Object... parm) {
            // epoch seconds shifted by three hours
            String nowInSec = String.valueOf(System.currentTimeMillis() / 1000L+10800L);
            // The device id is not set in this method, so the caller must already have filled it
            // on the ContactBox. It is sent as eq unchanged.
            ContactBox contactBox = ((ContactBoxWrapper)parm[0]).getContactBox();
            contactBox.setVersion("3");
            contactBox.setTime(nowInSec);
            // The signature uses the same nowInSec string that was just stored as the time, so e
            // and st agree.
            contactBox.setSignature(DateUtils.getSignature(nowInSec,activity));
            UriComponentsBuilder fetch = UriComponentsBuilder.fromHttpUrl("https://backend.example/aplinkcodeget.php")
                    .queryParam("vr", contactBox.getVersion())
                    .queryParam("eq", contactBox.getDeviceId())
                    .queryParam("e", contactBox.getTime())
                    .queryParam("st", contactBox.getSignature());

        UserResponse result = (UserResponse)fetchObject(fetch, UserResponse.class);
        if (result==null) return null;
        // If the response parses but getUsuario returns null, onPostExecute calls onError with
        // code 0 and an empty message, because no exception was recorded.
        return result.getUsuario();
    }
}
