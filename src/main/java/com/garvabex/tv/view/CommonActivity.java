/*
 * Base for the app's screens: subclasses put their layout ids in layoutId and phoneLayoutId before
 * calling onCreate, which chooses between them, and they assign loadingLayout for the loading
 * helpers. It also offers the immersive system UI flags, a connectivity check, and a blocking
 * error dialog whose only button closes the whole task.
 */
package com.garvabex.tv.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

public class CommonActivity extends Activity {
    protected int layoutId;
    protected int phoneLayoutId;
    protected RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TV devices, and subclasses that leave phoneLayoutId at 0, get layoutId; other devices
        // get the phone layout.
        if (Utils.isTelevision(this) || phoneLayoutId <= 0) {
            setContentView(layoutId);
        } else {
            setContentView(phoneLayoutId);
        }
    }

    /**
     * Tolerates a subclass that never assigned loadingLayout, so showErrorDialog can call it from
     * any screen.
     */
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires loadingLayout to be assigned first.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    protected boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    protected void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Code 1 picks a message by whether a network is connected, and code 2 inserts errorMsg into
     * the misc text. Any other code leaves txtInfo as the layout defines it.
     */
    public void showErrorDialog(int errorCode, String errorMsg) {
        hideLoading();
        LayoutInflater inflater = LayoutInflater.from(this);
        final View nointernetDialogLayout
                = inflater.inflate(R.layout.nointernet_dialog, null);
        TextView txtInfo = (TextView) nointernetDialogLayout.findViewById(R.id.txtInfo);
        switch (errorCode) {
            case 1:
                if (isNetworkAvailable()) {
                    txtInfo.setText(R.string.nointernet_text);
                } else {
                    txtInfo.setText(R.string.nointernet_text_network);
                }
                break;
            case 2:
                txtInfo.setText(getString(R.string.nointernet_text_misc, errorMsg));
        }
        AlertDialog.Builder mNoInternetDialogBuilder = new AlertDialog.Builder(this,
                R.style.MyAlertDialogStyle);
        mNoInternetDialogBuilder.setView(nointernetDialogLayout);

        mNoInternetDialogBuilder
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                // finishAffinity finishes this activity and those below it in the
                                // task that share its affinity, so acknowledging an error leaves
                                // these screens.
                                finishAffinity();
                            }
                        });

// create alert dialog
        AlertDialog mNoInternetDialog = mNoInternetDialogBuilder.create();

        // Not cancelable, so back presses and outside taps cannot dismiss it; OK is the only way
        // out.
        mNoInternetDialog.setCancelable(false);

// show it
        mNoInternetDialog.show();
    }
}
