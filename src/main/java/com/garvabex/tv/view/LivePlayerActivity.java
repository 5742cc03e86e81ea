/*
 * Plays one stream in a full-screen player view with its controller turned off, taking the URL and
 * type from static fields that setSource fills before the activity starts. onCreate builds the
 * shared dataSourceFactory from the static bandwidthMeter and a user-agent HTTP factory.
 * initPlayer then creates the player, registers a listener that switches the loading overlay by
 * playback state, and prepares a source chosen from the stream type. onStop releases the player
 * and onResume rebuilds it when it is null, so the static source also serves every later resume.
 */
package com.garvabex.tv.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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
import com.garvabex.tv.listener.PlaybackEventListener;
import com.garvabex.tv.custom.UserAgentDataSourceFactory;
import com.garvabex.tv.custom.http.HttpDataSourceFactory;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LivePlayerActivity extends CommonActivity {

	public static LivePlayerActivity instance;
	SimpleExoPlayerView playerView;
	af player;
	g.a_2 dataSourceFactory;
    /**
     * Static so setSource can run before this activity exists; initPlayer reads both values each
     * time it builds a player.
     */
    static String sourceUrl;
    static String mediaType;

    String tag = "LivePlayerActivity";
	    
    e trackSelector;
    Handler handler;
    PlaybackEventListener eventListener;
    MaterialProgressBar progressBar;
    static boolean initialized;
    
    /**
     * True between onResume and onPause; onDestroy clears it as well.
     */
    public static boolean resumed = false;
    /**
     * One static instance, passed to every data source factory and track selection factory built
     * here, across all instances of this activity.
     */
    static final l bandwidthMeter = new l();

    public static void setSource(String source, String type) {
    	sourceUrl = source;
    	mediaType = type;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Assigned before super.onCreate; the views below are then looked up in this layout.
    	layoutId = R.layout.activity_live_player;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        instance = this;
    	initialized = false;
    	loadingLayout = (RelativeLayout) findViewById(R.id.view_player_loading);

    	progressBar = (MaterialProgressBar) findViewById(R.id.progressBar);
    	
        handler = new Handler();
        // Built once and reused for the HLS, progressive and subtitle sources and as an extra
        // argument to the DASH and SmoothStreaming sources.
        dataSourceFactory = createDataSourceFactory(bandwidthMeter);

        playerView = (SimpleExoPlayerView) findViewById(R.id.video_view);
        playerView.setUseController(false);
        
        // onResume runs right after and calls initPlayer only when player is null, so the first
        // resume does not build a second player.
        initPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        // After onStop released the player, coming back builds a new one from the current static
        // source.
        if (player == null) initPlayer();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * Builds the renderers and the track selection on the shared bandwidthMeter, creates the
     * player from both, and registers a listener in which only the playback-state and error
     * callbacks act. It then attaches the player to the view and prepares the source. When the
     * type is not recognised, createMediaSource returns null and nothing is prepared.
     */
    void initPlayer() {
        g_2 renderersFactory = new g_2(this, null, 1);   
		com.google.android.exoplayer2.j.a_2.a_3 trackSelectionFactory = new com.google.android.exoplayer2.j.a_2.a_3(bandwidthMeter);          

		trackSelector = new c(trackSelectionFactory);

        player = j_2.a(renderersFactory, trackSelector);
        player.a(new i_2.a_2() {
			
			@Override
			public void a(boolean arg0) {
			}
			
			@Override
			public void a(ag arg0, Object arg1, int arg2) {
			}

			@Override
			public void b(boolean arg0) {
			}
			
			@Override
			public void b_(int arg0) {
			}
			
			@Override
			public void b(int arg0) {
			}
			
			@Override
			public void a(w arg0) {
			}
			
			@Override
			public void a() {
			}
			
			// Every state except the one logged as STATE_READY shows the loading layout. The
			// progress bar is shown only while buffering, so the ended and idle states show the
			// overlay without it.
			@Override
			public void a(boolean playWhenReady, int playbackState) {
		        switch (playbackState) {
		            case 2:
						Log.d(tag, "Exoplayer >> STATE_BUFFERING");
						progressBar.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.VISIBLE);
		                break;
		            case 4:
						Log.d(tag, "Exoplayer >> STATE_ENDED");
						progressBar.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
		                break;
		            case 1:
						Log.d(tag, "Exoplayer >> STATE_IDLE");
						progressBar.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
		                break;
		            case 3:
						Log.d(tag, "Exoplayer >> STATE_READY");
						loadingLayout.setVisibility(View.GONE);
		                break;
		            default:
						Log.d(tag, "Exoplayer >> DEFAULT");
		                break;
		        }			
			}
			
			@Override
			public void a(h_2 error) {
				progressBar.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
		        switch (error.a) {
	            case 0:
					Log.d(tag, "Exoplayer >> Error >> TYPE_SOURCE");
	                break;
	           case 1:
					Log.d(tag, "Exoplayer >> Error >> TYPE_RENDERER");
	            	break;
	            case 2:
					Log.d(tag, "Exoplayer >> Error >> TYPE_UNEXPECTED");
	               break;
	            default:
					Log.d(tag, "Exoplayer >> Error >> DEFAULT");
	            	break;
	        	}	
			}
			
			@Override
			public void a(z arg0, com.google.android.exoplayer2.j.g arg1) {
			}
		});

        playerView.setPlayer(player);
        player.a(true);
              
        // An empty subtitle link sends createMediaSource down the plain video path.
        n mediaSource = createMediaSource(sourceUrl, "", mediaType);
        if (mediaSource != null && player != null) {
	        player.a(mediaSource, false, false);
        }
    }

	/**
	 * Utils.detectStreamTypeLower(type) returns a code that picks one of four source kinds. Any
	 * other code returns null. A non-blank subLink goes through createSubtitleSource instead.
	 */
	n createMediaSource(String link, String subLink,
			String type) {

		// trim makes a subLink of only spaces count as empty.
		if (subLink.trim().length() == 0)
		{
			
			n mediaSource;
			Uri uri = Uri.parse(sourceUrl);
			switch (Utils.detectStreamTypeLower(type))
			{
			case 0:
				// DASH
				mediaSource = new d(uri, createDataSourceFactory(bandwidthMeter),
						new com.google.android.exoplayer2.h.c.g.a_2(dataSourceFactory), handler, eventListener);
				break;
			case 1:
				// SmoothStreaming
				mediaSource = new com.google.android.exoplayer2.h.e.d(uri, createDataSourceFactory(bandwidthMeter),
						new com.google.android.exoplayer2.h.e.a_2.a_3(dataSourceFactory), handler, eventListener);
				break;
			case 2:
				// HLS
				mediaSource = new j(uri, dataSourceFactory, handler, eventListener);
				break;
			case 3:	
				// Progressive
				mediaSource = new com.google.android.exoplayer2.h.l(uri, dataSourceFactory,
						new c_2(), handler, eventListener);
				break;
			default:
				mediaSource = null;
				break;
			}
			
			return mediaSource;
		}
		
		return createSubtitleSource(link, subLink, type);
	}
	
	/**
	 * Pairs the video source from createMediaSource with a text source read from subLink, and
	 * returns both joined in one source. The MIME type comes from the file extension: "srt" and
	 * "vtt" each pick one, and any other extension leaves textFormat null.
	 */
	n createSubtitleSource(String link, String subLink,
			String type) {

		com.google.android.exoplayer2.n textFormat = null;
		Uri uri = Uri.parse(subLink);
		// The empty subLink keeps createMediaSource on its video branch, so the two methods call
		// each other only once.
		n videoSource = this.createMediaSource(link, "", type);
		String ext = Utils.getFileExtension(subLink);
		
		if (ext.equals("srt"))
		{
			textFormat = com.google.android.exoplayer2.n.a("", "application/x-subrip",
			        null, -1, -1, "es", null, 0L);			
		}
		else if (ext.equals("vtt"))
		{
			textFormat = com.google.android.exoplayer2.n.a("", "text/vtt",
			        null, -1, -1, "es", null, 0L);				
		}
		
		x subtitleSource = new x(uri,
			    dataSourceFactory, textFormat, -9223372036854775807L);
		
		n mediaSource = new q(videoSource, subtitleSource);
		
		return mediaSource;
	}
    
    /**
     * Does nothing when player is already null. Setting player to null is what makes onResume
     * build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.i();
            player = null;
            trackSelector = null;
            eventListener = null;
        }
    }

    /**
     * The returned factory gets this context, the given listener and the user-agent factory below;
     * each call builds a new one.
     */
    public g.a_2 createDataSourceFactory(l listener) {  	
        return new com.google.android.exoplayer2.k.n(this, listener,
                createUserAgentFactory(listener));
    }
    
    /**
     * Builds the user-agent string from this context and Utils.getAppName, then passes it with the
     * listener to UserAgentDataSourceFactory.
     */
    HttpDataSourceFactory createUserAgentFactory(l listener) {
    	String userAgent = aa.a(this,
    			Utils.getAppName(this));
    	return new UserAgentDataSourceFactory(userAgent, listener);
    }
}
