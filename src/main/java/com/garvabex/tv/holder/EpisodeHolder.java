/*
 * Presents one episode card showing the poster, title, plot, duration with release date, a season
 * and episode label, and a progress bar based on the saved bookmark. bind fills all of these from
 * a ContentItem. Clicks go to SeasonActivity.instance, which opens the quality picker for that
 * episode.
 */
package com.garvabex.tv.holder;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.response.ContentItem;
import com.app.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.view.SeasonActivity;
import com.primeone.tv.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EpisodeHolder extends Presenter.ViewHolder {

    String tag = "CapituleHolder";

    private BaseCardView card;
    private ImageView poster;
    private TextView title;
    private TextView description;
    private TextView seasonCap;
    private TextView duration;
    private RelativeLayout loading;
    private RelativeLayout mainLayout;
    private MaterialProgressBar progressBar;

    public EpisodeHolder(View view) {
        super(view);

        this.poster = view.findViewById(R.id.poster);
        this.loading = view.findViewById(R.id.loading);
        this.card = view.findViewById(R.id.capitule_card);
        this.mainLayout = view.findViewById(R.id.rlay_main);
        this.title = view.findViewById(R.id.title);
        this.description = view.findViewById(R.id.description);
        this.duration = view.findViewById(R.id.duration);
        this.progressBar = view.findViewById(R.id.progressBar);
        this.seasonCap = view.findViewById(R.id.season_cap);
    }

    public void bind(final Context context, final ContentItem item) {
        loading.setVisibility(View.VISIBLE);

        String url = item.getHdPosterUrl();
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (e != null) Log.d(tag, "Error: " + e.getMessage());
                // Unlike the other holders, the fallback here is set as the image itself, using
                // menu_poster rather than a background.
                poster.setImageResource(R.drawable.menu_poster);
                loading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                loading.setVisibility(View.GONE);
                return false;
            }
        }).into(poster);

        title.setText(item.getTitle());
        description.setText(item.getPlot());
        duration.setText("(" + DateUtils.formatDuration(item.getLenght()) + ") " + item.getReleaseDate());

        // getLenght is multiplied by 60 to put it on the bookmark's scale. For example, length
        // "45" and position "1350" give 100 / 2700 * 1350 = 50. Both strings must parse as
        // numbers, or parseDouble throws before the bar is set, and the cast to int drops any
        // fraction.
        double percent = (100.0 / (Double.parseDouble(item.getLenght()) * 60)) * Double.parseDouble(item.getBookmarkPosition());
        progressBar.setProgress((int) percent);

        // Built from group and order, so group "2" and order "5" give "T2:E5".
        seasonCap.setText("T" + item.getGroup() + ":E" + item.getOrder());

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, "Selected >> " + item.getTitle());
                // The call goes straight to SeasonActivity.instance, so that instance must be set
                // when the click happens.
                SeasonActivity.instance.openQualityPicker(item);
            }
        });
    }

    /**
     * bind sets no focus listener, so callers drive this: app_color_4 when highlighted,
     * app_color_1 otherwise.
     */
    public void setHighlighted(boolean enable) {
        if (enable) this.mainLayout.setBackgroundResource(R.color.app_color_4);
        else this.mainLayout.setBackgroundResource(R.color.app_color_1);
    }
}
