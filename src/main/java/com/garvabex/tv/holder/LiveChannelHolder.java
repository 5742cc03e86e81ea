/*
 * Fills one live-channel card: the channel logo is loaded with Glide behind a loading overlay, and
 * the name and the current and next program titles come from the item and its child items. A click
 * hands the stream address to the running LiveActivity. bind must run for each item shown, because
 * it replaces the texts and the click listener every time. Focus code calls setHighlighted
 * separately to recolor the card.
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

import com.app.response.LiveItem;
import com.app.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.view.LiveActivity;
import com.primeone.tv.R;

import java.util.Date;

public class LiveChannelHolder extends Presenter.ViewHolder {

    String tag = "LiveHolder";

    private ImageView posterView;
    private RelativeLayout loadingView;
    private BaseCardView channelCard;
    private RelativeLayout mainLayout;
    private TextView nameView;
    private TextView startView;
    private TextView nextView;
    private TextView programView;

    public LiveChannelHolder(View view) {
        super(view);

        posterView = (ImageView) view.findViewById(R.id.poster);
        loadingView = (RelativeLayout) view.findViewById(R.id.loading);
        channelCard = (BaseCardView) view.findViewById(R.id.capitule_card);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlay_main);
        nameView = (TextView) view.findViewById(R.id.txtName);
        programView = (TextView) view.findViewById(R.id.txtProgram);
        startView = (TextView) view.findViewById(R.id.txtStart);
        nextView = (TextView) view.findViewById(R.id.txtNext);

    }

    /**
     * The overlay is shown before the request and hidden by either listener callback, so it goes
     * away whether the logo loads or fails.
     */
    public void bind(final Context context, final LiveItem item) {

        loadingView.setVisibility(View.VISIBLE);

        String url = item.getText();

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // On failure a fixed fallback poster is set; returning false leaves Glide's
                    // own failure handling in place.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        if (e != null)
                            Log.d(tag, "Error: " + e.getMessage());

                        posterView.setImageResource(R.drawable.menu_poster);
                        loadingView.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        loadingView.setVisibility(View.GONE);

                        return false;
                    }
                })
                .into(posterView);

        // Child item 0 is taken as the current program, and its PLAYSTART must be a numeric string
        // of seconds, multiplied by 1000 for Date: "60" gives 60000 ms. With no child items the
        // start text is empty.
        String startTime = item.getChildItems().isEmpty() ? "" : DateUtils.format(new Date(Long.parseLong(item.getChildItems().get(0).getPLAYSTART()) * 1000));

        startView.setText(startTime);
        nameView.setText(item.getTitle());
        programView.setText(item.getChildItems().isEmpty() ? "" : item.getChildItems().get(0).getTITLE());
        // The next program is child item 1, so a channel with only one child item shows an empty
        // next title.
        nextView.setText(item.getChildItems().size() > 1 ? item.getChildItems().get(1).getTITLE() : "");

        channelCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.d(tag, "Selected >> " + item.getTitle());

                // Goes through the static LiveActivity.instance, so the click acts on whatever
                // activity is stored there. The stream starts first, then fullscreen is turned on.
                LiveActivity.instance.playUrl(item.getUrl());
                LiveActivity.instance.setFullscreen(true);

            }
        });
    }

    public void setHighlighted(boolean selected) {

        if(selected)
            mainLayout.setBackgroundResource(R.color.app_color_4);
        else
            mainLayout.setBackgroundResource(R.color.app_color_1);
    }
}
