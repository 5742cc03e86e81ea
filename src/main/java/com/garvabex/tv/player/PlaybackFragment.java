/*
 * Full-screen player fragment driven by static fields that the starting screen fills before
 * launch. onCreateView builds the data-source chain with the app's user agent and takes the resume
 * point from QualityActivity. onResume builds a fresh player each time, seeks it and loads the
 * source from createMediaSource, while onPause releases that player, stores the position in
 * lastPositionSeconds and sends it through SaveValuesTask. Reaching the ended state finishes the
 * activity, which in turn runs onPause.
 */
package com.garvabex.tv.player;

import android.app.Fragment;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.ContentInfo;
import com.app.model.ContentInfoHolder;
import com.app.response.ContentItem;
import com.app.response.MovieDetails;
import com.app.task.SaveValuesTask;
import com.garvabex.tv.custom.UserAgentDataSourceFactory;
import com.garvabex.tv.listener.PlaybackEventListener;
import com.garvabex.tv.util.Utils;
import com.garvabex.tv.view.QualityActivity;
import com.google.android.exoplayer2.af;
import com.google.android.exoplayer2.e.c_2;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h.n;
import com.google.android.exoplayer2.h.q;
import com.google.android.exoplayer2.h.x;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.j.c;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.k.g;
import com.google.android.exoplayer2.k.l;
import com.google.android.exoplayer2.l.aa;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * Plays videoUrl with the subtitle in subtitleUrl merged in, from QualityActivity's resume point. When
 * playback ends or the screen is left, the position in seconds goes to lastPositionSeconds and to
 * the server.
 */
public class PlaybackFragment extends Fragment {
    // Set before VideoExampleActivity starts; subtitleUrl is empty when there is none.
    public static String contentId;
    public static String contentType;
    public static String videoUrl;
    public static String subtitleUrl;
    public static ContentItem movie;
    public static MovieDetails episode;
    /**
     * Whole seconds truncated from milliseconds by onPause. For example, 83999 ms gives "83".
     */
    public static String lastPositionSeconds;

    /**
     * One meter shared by every instance. The same object goes to the data-source chain and to the
     * track selector built in onResume.
     */
    static final l bandwidthMeter = new l();
    String tag = "PlaybackFragment";
    SimpleExoPlayerView playerView;
    af player;
    g.a_2 dataSourceFactory;
    Handler handler;
    /**
     * The point the next onResume seeks to. At first this is the bookmark, and later it is the
     * position saved by onPause, so returning to the screen continues where playback stopped.
     */
    long positionMs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        // The default factory wraps UserAgentDataSourceFactory, whose userAgent argument comes
        // from aa.a with the activity and the app name.
        dataSourceFactory = new com.google.android.exoplayer2.k.n(getActivity(), bandwidthMeter,
                new UserAgentDataSourceFactory(aa.a(getActivity(), Utils.getAppName(getActivity())), bandwidthMeter));
        // The L suffix makes the product a long. For example, 5400 seconds gives 5400000 ms.
        positionMs = QualityActivity.bookmarkSeconds * 1000L;
        playerView = new SimpleExoPlayerView(getActivity());
        // With the controller hidden, the view only shows the video.
        playerView.setUseController(false);
        return playerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new player is built on every resume because onPause releases and nulls the previous
        // one.
        player = j_2.a(new g_2(getActivity(), null, 1),
                new c(new com.google.android.exoplayer2.j.a_2.a_3(bandwidthMeter)));
        player.a(new i_2.a_2() {
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                Log.d(tag, "Exoplayer >> state " + playbackState);
                // 4: ended
                if (playbackState == 4) {
                    // Finishing leads to onPause, which saves the final position.
                    getActivity().finish();
                }
            }

            @Override
            public void a(h_2 error) {
                Log.d(tag, "Exoplayer >> Error >> type " + error.a);
            }
        });
        playerView.setPlayer(player);
        // The seek is issued before the media source is handed over on the following lines.
        player.seekTo(positionMs);
        player.a(true);
        player.a(createMediaSource(), false, false);
    }

    /**
     * Runs before the starting screen's onActivityResult, so lastPositionSeconds is set by then.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Must be read before the player is released and nulled on the next lines.
        positionMs = player.getCurrentPosition();
        player.i();
        player = null;
        // Integer division truncates, so 83999 ms is stored as "83".
        lastPositionSeconds = String.valueOf(positionMs / 1000);

        // Only the token fields are filled. Version, device id, time and signature stay null in
        // this object.
        ContentInfo contentInfo = new ContentInfo();
        contentInfo.setToken3("Posicion");
        contentInfo.setToken1(contentId);
        contentInfo.setToken2(contentType);
        contentInfo.setToken4(lastPositionSeconds);
        ContentInfoHolder holder = new ContentInfoHolder();
        holder.setInfo(contentInfo);
        // THREAD_POOL_EXECUTOR lets the save run beside other AsyncTasks instead of queuing on the
        // default serial executor. The result and any error are only logged.
        new SaveValuesTask(new SaveValuesTask.ValuesListener() {
            @Override
            public void onSaved(String result) {
                Log.d(tag, result);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(tag, "Error: " + message);
            }
        }, getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, holder);
    }

    /**
     * Picks the media source class from the value Utils.detectStreamType returns for videoUrl,
     * then merges in a subtitle source when subtitleUrl is set.
     */
    n createMediaSource() {
        Uri uri = Uri.parse(videoUrl);
        PlaybackEventListener eventListener = new PlaybackEventListener();
        n mediaSource = null;
        // Any value other than 0 to 3 leaves mediaSource null.
        switch (Utils.detectStreamType(videoUrl)) {
            case 0:
                mediaSource = new com.google.android.exoplayer2.h.c.d(uri, dataSourceFactory,
                        new com.google.android.exoplayer2.h.c.g.a_2(dataSourceFactory), handler, eventListener);
                break;
            case 1:
                mediaSource = new com.google.android.exoplayer2.h.e.d(uri, dataSourceFactory,
                        new com.google.android.exoplayer2.h.e.a_2.a_3(dataSourceFactory), handler, eventListener);
                break;
            case 2:
                mediaSource = new com.google.android.exoplayer2.h.d.j(uri, dataSourceFactory, handler, eventListener);
                break;
            case 3:
                mediaSource = new com.google.android.exoplayer2.h.l(uri, dataSourceFactory, new c_2(), handler,
                        eventListener);
                break;
        }
        // A null, empty or blank subtitleUrl means there is no subtitle, so the video source is
        // returned alone.
        if (subtitleUrl == null || subtitleUrl.trim().length() == 0) {
            return mediaSource;
        }

        String subtitleType = Utils.getFileExtension(subtitleUrl);
        // The MIME type comes from the subtitle's extension: srt and vtt are recognised, and any
        // other extension gives a null format.
        String mimeType = subtitleType.equals("srt") ? "application/x-subrip"
                : subtitleType.equals("vtt") ? "text/vtt" : null;
        com.google.android.exoplayer2.n textFormat = mimeType == null ? null
                : com.google.android.exoplayer2.n.a("", mimeType, null, -1, -1, "es", null, 0L);
        // The subtitle loads through the same dataSourceFactory as the video, so it is fetched
        // with the same user agent.
        return new q(mediaSource, new x(Uri.parse(subtitleUrl), dataSourceFactory, textFormat, -9223372036854775807L));
    }
}
