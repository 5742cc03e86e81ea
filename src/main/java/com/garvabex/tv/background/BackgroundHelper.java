/*
 * Binds a leanback BackgroundManager to an activity's window so callers can swap the screen
 * background through one helper.
 */
package com.garvabex.tv.background;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.leanback.app.BackgroundManager;

import com.primeone.tv.R;

public class BackgroundHelper {

    private static final String TAG = BackgroundHelper.class.getSimpleName();

    private static Drawable backgroundDrawable;
    private final int backgroundResId = R.drawable.shape_background;
    private Activity activity;
    private BackgroundManager backgroundManager;

    /**
     * Attaching here, once per construction, is what lets setBackgroundDrawable work; the manager
     * is per activity, so a helper serves only the activity it was built with.
     */
    public BackgroundHelper(Activity activity) {
        this.activity = activity;
        backgroundDrawable = activity.getDrawable(R.drawable.shape_background);
        backgroundManager = BackgroundManager.getInstance(activity);
        backgroundManager.attach(activity.getWindow());
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundManager.setDrawable(drawable);
    }
}
