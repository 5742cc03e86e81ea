/*
 * Sets up process-wide state when the application starts. The constructor publishes the instance
 * in a static field, and onCreate then makes two library calls and installs a default handler that
 * logs and ends the process on any uncaught exception. It also sets how FileDownloader opens its
 * URL connections. The Language call is made again on every configuration change.
 */
package com.garvabex.tv;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.c.a.a_2;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import im.delight.android.languages.Language;

import java.net.Proxy;

public class App extends Application {
    String tag = App.class.getSimpleName();
    /**
     * Set in the constructor, so it is already non-null when onCreate runs.
     */
    public static App instance;

    public App(){
        instance =this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(this);
        Language.a(this, "prefs_language");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // String.valueOf turns a null message into the text "null", so the log call always
                // gets a string; the process then exits with status 2.
                Log.e(tag, String.valueOf(throwable.getMessage()));
                System.exit(2);
            }
        });
        // Each download connection times out after 15000 ms (15 s) on connect and on read, and
        // uses Proxy.NO_PROXY instead of any system proxy; commit applies the settings.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                .connectTimeout(15000)
                .readTimeout(15000).proxy(Proxy.NO_PROXY))).commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Language.a(this, "prefs_language");
    }
}
