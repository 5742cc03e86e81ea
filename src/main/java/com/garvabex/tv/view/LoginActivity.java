/*
 * Runs a startup screen: it checks for an app update, then keeps asking the server for this
 * device's status until the answer is "3", then saves the user's settings and opens
 * DefaultActivity. onResume asks for write-storage permission through Dexter and runs
 * CheckUpdateTask. A non-empty reply is a URL whose APK is downloaded and installed; an empty
 * reply, an error or a permanent denial moves on to scheduleLogin. The status check runs on a
 * Timer that posts back to the main thread, and statuses "0" to "2" retry every five seconds. A
 * second timer refreshes the date on each minute boundary, and onPause stops both timers.
 */
package com.garvabex.tv.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.task.RetrieveConfigTask;
import com.app.task.RetrieveUserTask;
import com.app.util.DateUtils;
import com.app.model.ContactBox;
import com.app.model.ContactBoxWrapper;
import com.app.model.TitleBox;
import com.app.model.TitleBoxWrapper;
import com.app.api.response.UserData;
import com.app.response.UserResponse;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.PermissionToken;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.garvabex.tv.util.Utils;
import com.garvabex.tv.task.CheckUpdateTask;
import com.primeone.tv.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LoginActivity extends CommonActivity {
	
	/**
	 * Self-reference for use inside the anonymous listeners and tasks, where this names the inner
	 * object.
	 */
	LoginActivity activity;
	static String TAG = "LoginActivity";

	TextView titleOneView;
	TextView descriptionOneView;
	TextView titleTwoView;
	TextView descriptionTwoView;
	TextView loadingView;
	TextView versionView;
	TextView dateView;
	
	MaterialProgressBar progressBar;
	MaterialProgressBar downloadProgressBar;
	RelativeLayout splashLayout;
	RelativeLayout updateLayout;
	
	Timer retryTimer;
	Timer clockTimer;
	TimerTask retryTask;
	TimerTask clockTask;
	/**
	 * Static guard so openDefaultActivity starts DefaultActivity at most once, even if several
	 * config replies arrive; onCreate resets it.
	 */
	static boolean navigated = false;
	  	
	/**
	 * Update APKs go into a subfolder of the downloader's default root; downloadUpdate passes it
	 * with true so it is taken as a directory.
	 */
	final String downloadDir = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "tmpdir1";
	/**
	 * Created while the activity is built on the main thread, so runnables the retry task posts
	 * here run on the UI thread.
	 */
	final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	layoutId = R.layout.activity_login;
        super.onCreate(savedInstanceState);
        navigated = false;
        activity = this;
        titleOneView = (TextView) findViewById(R.id.txtTitle1);
        descriptionOneView = (TextView) findViewById(R.id.txtDesc1);
        titleTwoView = (TextView) findViewById(R.id.txtTitle2);
        descriptionTwoView = (TextView) findViewById(R.id.txtDesc2);
        loadingView = (TextView) findViewById(R.id.txtLoading);
        progressBar = (MaterialProgressBar) findViewById(R.id.progressBar);
        downloadProgressBar = (MaterialProgressBar) findViewById(R.id.pbDownload);
        splashLayout = (RelativeLayout) findViewById(R.id.splashImage);
        updateLayout = (RelativeLayout) findViewById(R.id.rlay_update);
        
        titleOneView.setText("");
        descriptionOneView.setText("");
        titleTwoView.setText("");
        descriptionTwoView.setText("");
        
        versionView = (TextView) findViewById(R.id.version);
        versionView.setText("v" + Utils.getVersionName(this));
        
        dateView = (TextView) findViewById(R.id.date);
        
        // Runs on every onCreate; the broadcast asks the launcher not to duplicate the shortcut.
        createShortcut();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        hideSystemUi();
        // Set at once because the clock timer first fires only at the next minute boundary.
        dateView.setText(Utils.getCurrentDateTime());
        // Runs on every resume, so coming back restarts the whole update-then-login sequence;
        // onPause cancels the pending login check.
        checkUpdate();
        startClock();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	cancelRetry();
    	stopClock();
    }
        
   /**
    * Sends the package name and version code to CheckUpdateTask. A temporary denial calls
    * checkUpdate again, so the login check starts only after a grant and an update reply, or after
    * a permanent denial.
    */
   public void checkUpdate() {
	   com.karumi.dexter.Dexter.withActivity(activity)
        .withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .withListener(new com.karumi.dexter.listener.single.PermissionListener() {
              @Override 
              public void onPermissionGranted(PermissionGrantedResponse response) {
            	  new CheckUpdateTask(new CheckUpdateTask.UpdateListener() {
					
					@Override
					public void onSuccess(String message) {
						if (message.length() > 0) {
							//Start update process							
							downloadUpdate(message);
						} else {
							updateLayout.setVisibility(View.GONE);
							scheduleLogin(0);
						}
						
					}
					
					@Override
					public void onError(String message) {
						updateLayout.setVisibility(View.GONE);
						scheduleLogin(0);
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getPackageName(), Utils.getVersionCode(activity));
              }
              
              @Override 
              public void onPermissionDenied(PermissionDeniedResponse response) {
            	  if (response.isPermanentlyDenied()) {
            		  updateLayout.setVisibility(View.GONE);
            		  scheduleLogin(0);
            	  } else {
            		  checkUpdate();
            	  }
              }

              @Override
              public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
            	  // Goes on with the permission request without showing any explanation first.
            	  token.continuePermissionRequest();
              }
            }).check();

	   }
   
   /**
    * A cancelled java.util.Timer accepts no new tasks, so each call cancels the old timer and
    * makes a new Timer and task; at most one check is pending. The delay is in milliseconds: 0
    * runs at once and 5000 waits five seconds.
    */
   public void scheduleLogin(int delay) {
	    cancelRetry();
	    retryTimer = new Timer();
	    createRetryTask();
	    retryTimer.schedule(retryTask, delay);    	   
   }
   
   /**
    * The TimerTask runs on the timer's own thread, so it posts its body to handler and the network
    * call and view changes start from the main thread.
    */
   public void createRetryTask() {   	    
	    retryTask = new TimerTask() {
	    	@Override
	    	public void run() {	    
		    	handler.post(new Runnable() {
                    @Override
                    public void run() {	    	
        	    		// The device id from DateUtils is the only data in the ContactBox sent to
        	    		// RetrieveUserTask.
        	    		String deviceId = DateUtils.getDeviceId(activity);
				        ContactBox box = new ContactBox();
				        box.setDeviceId(deviceId);
				        ContactBoxWrapper wrapper = new ContactBoxWrapper();
				        wrapper.setContactBox(box);
				        
				        new RetrieveUserTask(new RetrieveUserTask.UserListener() {							
							@Override
							public void onUser(UserData userData) {
								titleOneView.setText("");
								descriptionOneView.setText("");
								titleTwoView.setText("");
								descriptionTwoView.setText("");
								
								// Statuses "0", "1" and "2" show a message and check again in five
								// seconds; "1" and "2" also show the user id under the second
								// title. "3" stops checking and loads the config. Any other value
								// changes nothing more on screen and schedules no further check.
								switch (userData.getIsValid()) {
								case "0":
									progressBar.setVisibility(View.GONE);
									splashLayout.setVisibility(View.GONE);
									titleOneView.setText(getResources().getString(R.string.message_error)); 
									descriptionOneView.setText(userData.getComment());
							        scheduleLogin(5000);
									break;								
								case "1":
									progressBar.setVisibility(View.GONE);	
									splashLayout.setVisibility(View.GONE);
									titleOneView.setText(getResources().getString(R.string.message_title_1)); 
									descriptionOneView.setText(userData.getComment());
									titleTwoView.setText(getResources().getString(R.string.message_title_2));
									descriptionTwoView.setText(userData.getIdUser());	
							        scheduleLogin(5000);
									break;
								case "2":
									progressBar.setVisibility(View.GONE);
									splashLayout.setVisibility(View.GONE);
									titleOneView.setText(getResources().getString(R.string.message_title_1));
									descriptionOneView.setText(userData.getComment());
									titleTwoView.setText(getResources().getString(R.string.message_title_2)); 
									descriptionTwoView.setText(userData.getIdUser());				
							        scheduleLogin(5000);
									break;
								case "3":
									// Drops the one-shot timer that has just fired; no check is
									// scheduled after this point.
									cancelRetry();
									TitleBox box = new TitleBox();
									box.setAppVersion(Utils.getVersionName(activity));
									TitleBoxWrapper wrapper = new TitleBoxWrapper();
									wrapper.setTitleBox(box);
									
									new RetrieveConfigTask(new RetrieveConfigTask.ConfigListener() {									
										@Override
										public void onConfig(UserResponse response) {
											UserData data = response.getUsuario();
											// A null pin, or a pin of "0", is stored as "0000", so
											// "0" saves "0000" while "4821" is saved as is. A null
											// language falls back to "0" and a null subtitle to
											// "1".
											Utils.savePreference(activity, "pin", data.getPin() != null ? (data.getPin().equals("0") ? "0000": data.getPin()) : "0000");
											Utils.savePreference(activity, "language", data.getIdioma() != null ? data.getIdioma(): "0");
											Utils.savePreference(activity, "subtitle", data.getSubtitulo() != null ? data.getSubtitulo() : "1");
											Utils.savePreference(activity, "user_id", data.getIdUser());
											Utils.savePreference(activity, "user_name", data.getNombre());
											Utils.savePreference(activity, "expiration_date", data.getComment());
											
											// These read back the values just saved, so they must
											// come after them. Language "0" maps to the Spanish
											// string and anything else to English; prefs_subtitle
											// is stored as true only for "1".
											Utils.savePreference(activity, "prefs_language", Utils.getPreference(activity, "language").equals("0") ? getResources().getString(R.string.spanish): getResources().getString(R.string.english));
											Utils.savePreference(activity, "prefs_subtitle", Utils.getPreference(activity, "subtitle").equals("1"));
											openDefaultActivity();
										}
										
										@Override
										public void onError(int code, String message) {
											// This error path, like the one for RetrieveUserTask,
											// only shows the dialog and schedules no further
											// check.
											showErrorDialog(code, message);						
										}
									}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrapper);
									break;
								}		
							}
							
							@Override
							public void onError(int code, String message) {
								showErrorDialog(code, message);					
							}
						}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wrapper); 
                    }
		    	});
		    }         	
        };
   }    
   
   /**
    * Does nothing when no timer is pending; cancelling also drops a task that has not run yet.
    */
   public void cancelRetry() {
	   if (retryTimer != null) {
		   retryTimer.cancel();
		   retryTimer = null;
	   }
   }
   
   /**
    * finish() removes this screen, so going back from DefaultActivity does not return here.
    */
   public void openDefaultActivity() {
	   if (navigated == false) {
		   navigated = true;
		   Intent intent = new Intent(activity, DefaultActivity.class);
		   startActivity(intent);
		   finish();
	   }
   }
   
	/**
	 * Setting clockTimer to null marks the clock as stopped; a tick already queued on the UI
	 * thread checks this field.
	 */
	private void stopClock()
	{
		if (clockTimer != null) {
			clockTimer.cancel();
			clockTimer.purge();
			clockTimer = null;
		}
	}
	 
	/**
	 * Schedules one tick for the next minute boundary, for example 42 seconds away gives 42 × 1000
	 * = 42000 ms. The tick updates the date on the UI thread and calls startClock again, which
	 * replaces the timer, so the date changes once a minute until stopClock runs.
	 */
	private void startClock()
	{
		stopClock();
		clockTimer = new Timer();
		
		clockTask = new TimerTask() {
	         @Override
	         public void run() {
	        	 runOnUiThread(new Runnable() {
	        		 @Override
	        		 public void run() {
	        			 try {
	        				 // A tick queued before onPause finds clockTimer null and stops here
	        				 // instead of restarting the clock.
	        				 if (clockTimer == null) return;
	        				 dateView.setText(Utils.getCurrentDateTime());
	                        startClock();
	        			 } catch (Exception e) { 
	        				 Log.d(TAG, "Error: startTimer >> " + e.getMessage());
	        			 }
	        		 }
	        	 });
	         }
		};
		clockTimer.schedule(clockTask, Utils.getSecondsToNextMinute()*1000);
	}
   
   /**
    * Broadcasts the launcher install-shortcut intent with the app name, the icon and a main intent
    * for the app's component.
    */
   public void createShortcut() {
	       Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	       ApplicationInfo app = this.getApplicationInfo();

	       shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.name);
	       shortcutIntent.putExtra("duplicate", false);
	       
	       ComponentName comp = new ComponentName(app.packageName, app.className);
	       shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
	       
	       Parcelable icon = ShortcutIconResource.fromContext(this, app.icon);
	       
	       shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	       sendBroadcast(shortcutIntent);
   }
   
   /**
    * Forces a fresh download into downloadDir each time, even if a file is already there. On
    * completion the file path goes to Utils.installApk. On error the update layout is hidden and
    * the login check starts at once, so a failed update does not block login.
    */
   public void downloadUpdate(String url) {
	   FileDownloader.getImpl()
	   .create(url)
	   .setPath(downloadDir, true)
	   .setCallbackProgressTimes(300)
	   .setMinIntervalUpdateSpeed(400)
	   .setTag("apk_update")
	   .setForceReDownload(true)
	   .setListener(new FileDownloadSampleListener() {
			@Override
			protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
				super.pending(task, soFarBytes, totalBytes);
			}
					
			@Override
			protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task,
					int soFarBytes, int totalBytes) {
				super.progress(task, soFarBytes, totalBytes);

				// Computed in double so it is not cut to 0 by integer division; for example,
				// 2,500,000 of 10,000,000 bytes gives 100.0 / 10,000,000 × 2,500,000 = 25.
				int percent = (int) (100.0 / totalBytes * soFarBytes);

				downloadProgressBar.setMax(totalBytes);
				downloadProgressBar.setProgress(soFarBytes);
				loadingView.setText(getString(R.string.downloading) + " " + percent + "%");
			}
			@Override
			protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex) {
				super.error(task, ex);
				updateLayout.setVisibility(View.GONE);
				scheduleLogin(0);
			}
			@Override
			protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag,
					boolean fromBreakpoint, int soFarBytes, int totalBytes) {
				super.connected(task, etag, fromBreakpoint, soFarBytes, totalBytes);
			}
			@Override
			protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes,
					int totalBytes) {
				super.paused(task, soFarBytes, totalBytes);
			}
			 
			@Override
			protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
				super.completed(task);
				Utils.installApk(activity, task.getTargetFilePath());
			}
			
			@Override
			protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
				super.warn(task);
			}							
	 }).start();
   }
}
