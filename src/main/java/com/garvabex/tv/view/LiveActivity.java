/*
 * Runs the live TV screen: an ExoPlayer view that starts as a small window and can be switched to
 * full screen, a clock label updated every minute, and a channel list handled by LiveFragment.
 * Callers pass a stream URL to playUrl, which rebuilds the player through initializePlayer and
 * loads a media source whose kind is chosen by Utils.detectStreamType. Playback state sits in
 * static fields (player, currentUrl, lastUrl, playerReady, fullscreen), which the player listener
 * reads and changes; the error callback retries the last URL if it had reached the ready state.
 * The clock runs from onResume to onPause, and the player is released in onStop.
 */
package com.garvabex.tv.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.util.DateUtils;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.ag;
import com.google.android.exoplayer2.e.c_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.c.d;
import com.google.android.exoplayer2.h.d.j;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.h.q;
import com.google.android.exoplayer2.h.x;
import com.google.android.exoplayer2.h.z;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.j.c;
import com.google.android.exoplayer2.j.e;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.g;
import com.google.android.exoplayer2.k.l;
import com.google.android.exoplayer2.l.aa;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.w;
import com.garvabex.tv.custom.UserAgentDataSourceFactory;
import com.garvabex.tv.custom.http.HttpDataSourceFactory;
import com.garvabex.tv.listener.PlaybackEventListener;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LiveActivity extends CommonActivity {
    public static LiveActivity instance;
    //Video view
    SimpleExoPlayerView playerView;
    RelativeLayout channelLoadingView;
    TextView dateView;
    /**
     * Created in initializePlayer and cleared by releasePlayer; playUrl and releasePlayer check it
     * for null before use.
     */
    static af player;
    g.a_2 mediaDataSourceFactory;
    e trackSelector;
    MaterialProgressBar progressBar;
    /**
     * currentUrl is the URL now loaded and stops playUrl from reloading it. lastUrl keeps it for
     * the error retry after currentUrl has been cleared.
     */
    static String currentUrl;
    public static String liveType;
    static String lastUrl;
    /**
     * Set when the listener sees state 3, logged as STATE_READY; cleared on state 1, on every new
     * URL and when an error is not retried.
     */
    static boolean playerReady;
    /**
     * Read by onBackPressed, so Back first leaves full screen.
     */
    static boolean fullscreen;

    //Auto refresh time
    Handler handler;
    Timer timer;
    TimerTask timerTask;

    //Event listener
    PlaybackEventListener eventListener;
    /**
     * True only between onResume and onPause; onDestroy clears it as well.
     */
    public static boolean resumed=false;

    /** Data **/
    static final l bandwidthMeter = new l();

    String logTag = "LiveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout ids are assigned before super.onCreate, so the base class already has them
        // while it runs.
        layoutId = R.layout.activity_live;
        phoneLayoutId = R.layout.activity_live_phone;
        super.onCreate(savedInstanceState);
        // Static state left by an earlier instance is reset, so the first non-empty URL given to
        // playUrl always starts playback.
        currentUrl = null;
        lastUrl = null;
        playerReady = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance = this;
        fullscreen = false;

        loadingLayout = (RelativeLayout)findViewById(R.id.view_player_loading);
        channelLoadingView = (RelativeLayout)findViewById(R.id.loading_channels);
        progressBar = (MaterialProgressBar)findViewById(R.id.progressBar);
        dateView = (TextView)findViewById(R.id.date);
        handler = new Handler();

        // Built once per activity and reused by most media sources; stream types 0 and 1 also get
        // a freshly built factory for their second argument.
        this.mediaDataSourceFactory = createDataSourceFactory(bandwidthMeter);
        playerView = (SimpleExoPlayerView)findViewById(R.id.video_view);
        playerView.setUseController(false);
    }

    public void playUrl(String url){
        // An empty URL, or the one already loaded, is ignored, so selecting the playing channel
        // again does not restart it. Any other URL rebuilds the player from scratch.
        if(url.length()>0 && (currentUrl==null || !currentUrl.equals(url))){
            this.initializePlayer();
            currentUrl = url;
            lastUrl = currentUrl;
            playerReady=false;
            // createMediaSource parses currentUrl rather than its url argument, so currentUrl has
            // to be assigned before this call.
            n mediaSource = createMediaSource(currentUrl, "");
            if(mediaSource!=null && player!=null){
                player.a(mediaSource, false, false);
            }
        }
    }


    /**
     * Full screen moves focus into the player and sizes it to the screen width and the screen
     * height plus 50dp, with no margins. Leaving full screen gives focus back to LiveFragment and
     * restores the small window: 300x169dp with 20dp margins on a television, otherwise 348x200dp
     * with 23dp margins. In each case the loading overlay gets the same size and the same params
     * object.
     */
    public void setFullscreen(boolean screenMode){
        fullscreen = screenMode;
        if(fullscreen){
            playerView.setFocusable(true);
            playerView.setFocusableInTouchMode(true);
            playerView.requestFocus();
            playerView.getLayoutParams().height = DateUtils.getScreenHeight(this)+(int) DateUtils.dpToPx(50, this);
            playerView.getLayoutParams().width = DateUtils.getScreenWidth(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            playerView.setLayoutParams(params);

            loadingLayout.getLayoutParams().height = playerView.getLayoutParams().height;
            loadingLayout.getLayoutParams().width = playerView.getLayoutParams().width;
            loadingLayout.setLayoutParams(params);
        } else {

            playerView.setFocusable(false);
            playerView.setFocusableInTouchMode(false);
            // LiveFragment.instance must exist here, since focus goes back to its grid view.
            LiveFragment.instance.requestViewFocus();

            if(Utils.isTelevision(this)) {
                playerView.getLayoutParams().height = (int)DateUtils.dpToPx(169, this);
                playerView.getLayoutParams().width = (int)DateUtils.dpToPx(300, this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                params.setMargins((int)DateUtils.dpToPx(20, this), (int)DateUtils.dpToPx(20, this), 0, 0);
                playerView.setLayoutParams(params);

                loadingLayout.getLayoutParams().height = playerView.getLayoutParams().height;
                loadingLayout.getLayoutParams().width = playerView.getLayoutParams().width;
                loadingLayout.setLayoutParams(params);
            } else {
                playerView.getLayoutParams().height = (int)DateUtils.dpToPx(200, this);
                playerView.getLayoutParams().width = (int)DateUtils.dpToPx(348, this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                params.setMargins((int)DateUtils.dpToPx(23, this), (int)DateUtils.dpToPx(23, this), 0, 0);
                playerView.setLayoutParams(params);

                loadingLayout.getLayoutParams().height = playerView.getLayoutParams().height;
                loadingLayout.getLayoutParams().width = playerView.getLayoutParams().width;
                loadingLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first drops out of full screen and closes the activity only when it is already
        // windowed.
        if(fullscreen){
            this.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        resumed = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        resumed = true;
        // The date is shown at once; the timer then keeps it current.
        dateView.setText(Utils.getCurrentDateTime());
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is released on every stop, and releasePlayer also clears currentUrl, so
        // playUrl accepts the same URL again when playback has to restart.
        releasePlayer();
    }

    /**
     * Nulling timer makes a callback already queued on the UI thread return early, because it
     * checks timer first.
     */
    private void stopTimer(){
        //stop your timer here
        if (timer!= null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Schedules one run at the delay from getSecondsToNextMinute; if that returns 18, it fires
     * after 18000 ms. The run updates the label on the UI thread and calls startTimer again, which
     * replaces the timer, so the chain goes on until stopTimer.
     */
    private void startTimer(){
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if (timer == null) return;
                            dateView.setText(Utils.getCurrentDateTime());
                            startTimer();
                        }
                        catch (Exception e){
                            Log.d(logTag,"Error: startTimer >> " + e.getMessage());
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, Utils.getSecondsToNextMinute()*1000);
    }

    void initializePlayer() {
        // Any existing player is released first, so at most one is held at a time.
        releasePlayer();
        g_2 renderersFactory = new g_2(this, null, 1);
        com.google.android.exoplayer2.j.a_2.a_3 trackSelectionFactory;
        trackSelectionFactory = new com.google.android.exoplayer2.j.a_2.a_3(bandwidthMeter);
        trackSelector = new c(trackSelectionFactory);
        player = j_2.a(renderersFactory, trackSelector);
        player.a(new i_2.a_2() {
            @Override
            public void a(boolean b, int i) {
                // The cases follow the state names in the log lines: 1 idle, 2 buffering, 3 ready,
                // 4 ended. The overlay is visible in every state except 3; the spinner is turned
                // on in state 2 and off in states 1 and 4.
                switch (i) {
                    case 1:
                        Log.d(logTag, "Exoplayer >> STATE_IDLE");
                        progressBar.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        playerReady=false;
                        break;
                    case 2:
                        Log.d(logTag, "Exoplayer >> STATE_BUFFERING");
                        progressBar.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        Log.d(logTag, "Exoplayer >> STATE_READY");
                        loadingLayout.setVisibility(View.GONE);
                        playerReady=true;
                        break;
                    case 4:
                        Log.d(logTag, "Exoplayer >> STATE_ENDED");
                        progressBar.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        Log.d(logTag, "Exoplayer >> DEFAULT");
                        break;
                }
            }

            @Override
            public void b_(int repeatMode) {

            }

            @Override
            public void b(boolean shuffleModeEnabled) {

            }

            @Override
            public void a(ag timeline, Object manifest, int reason) {

            }

            @Override
            public void a(z trackGroups, com.google.android.exoplayer2.j.g trackSelections){
            }

            @Override
            public void a(boolean isLoading){

            }

            @Override
            public void a(h_2 error) {
                progressBar.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // The switch on error.a only picks which kind is logged.
                switch (error.a) {
                    case 0:
                        Log.d(logTag, "Exoplayer >> Error >> TYPE_SOURCE");
                        break;
                    case 1:
                        Log.d(logTag, "Exoplayer >> Error >> TYPE_RENDERER");
                        break;
                    case 2:
                        Log.d(logTag, "Exoplayer >> Error >> TYPE_UNEXPECTED");
                        break;
                    default:
                        Log.d(logTag, "Exoplayer >> Error >> DEFAULT");
                        break;
                }

                // Clearing currentUrl lets playUrl accept lastUrl again. A URL that had reached
                // state 3 is retried through a full player rebuild, but playUrl clears
                // playerReady, so a retry that fails before getting ready again is dropped. For
                // example, a stream that played and then broke is restarted once, while a URL that
                // never played is not retried.
                currentUrl = null;
                if(playerReady && lastUrl!=null){
                    playUrl(lastUrl);
                } else {
                    lastUrl = null;
                    playerReady=false;
                }
            }

            @Override
            public void b(int reason) {
            }

            @Override
            public void a(w playbackParameters) {
            }

            @Override
            public void a() {
            }
        });
        playerView.setPlayer(player);
        player.a(true);
    }

    /**
     * With a blank subtitle, the kind of source follows Utils.detectStreamType: codes 0 and 1 (the
     * dashChunkSourceFactory and ssChunkSourceFactory branches) pair a chunk source factory with a
     * freshly built data source factory, code 2 uses the shared factory, and code 3 adds an
     * extractor set. Any other code returns null, which playUrl skips. Any non-blank subtitle goes
     * to createSubtitledSource.
     */
    n createMediaSource(String url, String subtitle) {
        n mediaSource = null;

        if(subtitle.trim().length()==0) {
            Uri mainUri = Uri.parse(currentUrl);

            switch (Utils.detectStreamType(url)) {
                case 0:
                    com.google.android.exoplayer2.h.c.g.a_2 dashChunkSourceFactory = new com.google.android.exoplayer2.h.c.g.a_2(mediaDataSourceFactory);
                    mediaSource =
                            new d(
                                    mainUri,
                                    createDataSourceFactory(bandwidthMeter),
                                    dashChunkSourceFactory,
                                    handler,
                                    eventListener);
                    break;
                case 1:
                    com.google.android.exoplayer2.h.e.a_2.a_3 ssChunkSourceFactory =
                            new com.google.android.exoplayer2.h.e.a_2.a_3(mediaDataSourceFactory);
                    mediaSource =
                            new com.google.android.exoplayer2.h.e.d(
                                    mainUri,
                                    createDataSourceFactory(bandwidthMeter),
                                    ssChunkSourceFactory,
                                    handler,
                                    eventListener);
                    break;
                case 2:
                    mediaSource =
                            new j(mainUri,
                                    mediaDataSourceFactory,
                                    handler,
                                    eventListener);
                    break;
                case 3:
                    c_2 extractors = new c_2();
                    mediaSource =
                            new com.google.android.exoplayer2.h.l(mainUri,
                                    mediaDataSourceFactory,
                                    extractors,
                                    handler,
                                    eventListener);
                    break;
            }
        } else {
            mediaSource = createSubtitledSource(url, subtitle);
        }
        return mediaSource;
    }

    /**
     * Merges the plain source with a separately loaded text track. It calls createMediaSource with
     * an empty subtitle, so the recursion stops after one level.
     */
    n createSubtitledSource(String url, String subtitle){
        Uri subtitleUri = Uri.parse(subtitle);
        n mediaSource = createMediaSource(url, "");
        //Add support for subtitle

        com.google.android.exoplayer2.n textFormat = null;
        String subtitleType = Utils.getFileExtension(subtitle);
        // The subtitle extension chooses the MIME type, application/x-subrip for srt and text/vtt
        // for vtt, both tagged with language "es"; any other extension leaves textFormat null.
        if(subtitleType.equals("srt")){
            textFormat = com.google.android.exoplayer2.n.a(
                    "",
                    "application/x-subrip",
                    null,
                    -1,
                    -1,
                    "es",
                    null,
                    0L);
        } else if (subtitleType.equals("vtt")){
            textFormat = com.google.android.exoplayer2.n.a(
                    "",
                    "text/vtt",
                    null,
                    -1,
                    -1,
                    "es",
                    null,
                    0L);
        }


        x textMediaSource =
                new x(subtitleUri,
                        mediaDataSourceFactory,
                        textFormat,
                        -9223372036854775807L);
        return new q(mediaSource, textMediaSource);
    }

    /**
     * Does nothing when no player exists. Otherwise currentUrl is cleared too, while lastUrl and
     * playerReady are kept.
     */
    private void releasePlayer() {
        if (player != null) {
            player.i();
            player = null;
            currentUrl = null;
            trackSelector = null;
            eventListener = null;
        }
    }

    /**
     * Every call builds a new factory on top of a fresh user-agent HTTP factory from
     * createHttpFactory.
     */
    public g.a_2 createDataSourceFactory(l bandwidthMeter) {
        return new com.google.android.exoplayer2.k.n(this, bandwidthMeter, createHttpFactory(bandwidthMeter));
    }

    HttpDataSourceFactory createHttpFactory(l bandwidthMeter) {
        // The user agent is built from this context and the app name that Utils returns.
        String userAgent = aa.a(this, Utils.getAppName(this));
        return new UserAgentDataSourceFactory(userAgent, bandwidthMeter);
    }

    public void hideChannelLoading(){
        channelLoadingView.setVisibility(View.GONE);
    }
}
