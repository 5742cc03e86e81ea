/*
 * Shows one search result as a poster card. bind wires focus highlighting and a click that opens
 * either the season screen or the detail screen, then loads the HD poster with Glide behind a
 * loading overlay. The chosen item reaches the new screen through static setters on the target
 * fragments, not through the Intent, so those setters must run before startActivity. Each bind
 * replaces the card's listeners, so a recycled holder only reacts for its latest item.
 */
package com.garvabex.tv.holder;

import android.content.Context;
import android.content.Intent;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.response.MovieDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.view.DetailActivity;
import com.garvabex.tv.view.DetailFragment;
import com.garvabex.tv.view.SearchFragment;
import com.garvabex.tv.view.SeasonActivity;
import com.garvabex.tv.view.SeasonFragment;
import com.garvabex.tv.view.SeasonFragmentLabel;
import com.primeone.tv.R;

public class SearchHolder extends Presenter.ViewHolder {

    String tag = "SearchHolder";

    private ImageView posterView;
    private RelativeLayout loadingView;
    private BaseCardView posterCard;
    private RelativeLayout mainLayout;

    public SearchHolder(View view) {
        super(view);

        posterView = (ImageView) view.findViewById(R.id.poster);
        loadingView = (RelativeLayout) view.findViewById(R.id.loading);
        posterCard = (BaseCardView) view.findViewById(R.id.rlay_poster);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlay_main);

    }

    public void bind(final Context context, final MovieDetails item) {

        // Unlike the other holders, highlighting here follows the card's own focus changes,
        // swapping the main layout between two color resources.
        posterCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus)
                    mainLayout.setBackgroundResource(R.color.app_color_4);
                else
                    mainLayout.setBackgroundResource(R.color.app_color_1);

            }
        });

        posterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(tag, "Selected >> " + item.getTitle());

                // A category of "51" takes the series path, and the same item is given to both
                // season fragments before SeasonActivity starts. Every other category goes to
                // DetailActivity through DetailFragment.setChannel.
                if(SearchFragment.category.equals("51")) {

                    SeasonFragment.setSeries(item);
                    SeasonFragmentLabel.setSeries(item);

                    Intent detailIntent = new Intent(context, SeasonActivity.class);

                    context.startActivity(detailIntent);
                } else {

                    DetailFragment.setChannel(item);

                    Intent detailIntent = new Intent(context, DetailActivity.class);

                    context.startActivity(detailIntent);

                }
            }
        });

        // The overlay stays visible until one of the listener callbacks hides it.
        loadingView.setVisibility(View.VISIBLE);

        String url = item.getHdPosterUrl();

        Glide.with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        if (e != null)
                            Log.d(tag, "Error: " + e.getMessage());

                        // The fallback is set as the view's background rather than as its image
                        // source.
                        posterView.setBackgroundResource(R.drawable.prime_poster);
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
    }
}
