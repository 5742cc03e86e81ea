/*
 * Presents a poster card for a MovieDetails entry and, on click, opens either its season screen or
 * its detail screen. bind loads the poster with Glide behind a loading layout. No focus listener
 * is set here, so the card is recoloured from outside through setHighlighted.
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
import com.garvabex.tv.view.ContentCategoriesFragmentLabel;
import com.garvabex.tv.view.DetailActivity;
import com.garvabex.tv.view.DetailFragment;
import com.garvabex.tv.view.SeasonActivity;
import com.garvabex.tv.view.SeasonFragment;
import com.garvabex.tv.view.SeasonFragmentLabel;
import com.primeone.tv.R;

public class CategoryHolder extends Presenter.ViewHolder {

    String tag = "CategoryHolder";

    private BaseCardView posterCard;
    private ImageView poster;
    private RelativeLayout mainLayout;
    private RelativeLayout loading;

    public CategoryHolder(View view) {
        super(view);

        this.poster = view.findViewById(R.id.poster);
        this.loading = view.findViewById(R.id.loading);
        this.posterCard = view.findViewById(R.id.rlay_poster);
        this.mainLayout = view.findViewById(R.id.rlay_main);
    }

    public void bind(final Context context, final MovieDetails movie) {
        posterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, "Selected >> " + movie.getTitle());
                // The static category of ContentCategoriesFragmentLabel is read at click time, not
                // at bind time, so a change made after binding alters where this card leads.
                // Categories "52" and "53" open the season screen, and any other category opens
                // the detail screen through setChannel.
                if (ContentCategoriesFragmentLabel.category.equals("52") || ContentCategoriesFragmentLabel.category.equals("53")) {
                    SeasonFragment.setSeries(movie);
                    SeasonFragmentLabel.setSeries(movie);
                    Intent intent = new Intent(context, SeasonActivity.class);
                    // Both paths start from the bound context and expect no result.
                    context.startActivity(intent);
                } else {
                    DetailFragment.setChannel(movie);
                    Intent intent = new Intent(context, DetailActivity.class);
                   context.startActivity(intent);
                }
            }
        });

        // Reset to visible on each bind so a recycled holder shows the loading layout until this
        // load finishes.
        loading.setVisibility(View.VISIBLE);

        String url = movie.getHdPosterUrl();
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
               if (e != null) Log.d(tag, "Error: " + e.getMessage());
                // A failed load falls back to a background drawable and still hides the loading
                // layout. Returning false leaves Glide's own failure handling in place.
                poster.setBackgroundResource(R.drawable.prime_poster);
                loading.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                loading.setVisibility(View.GONE);
                return false;
            }
        }).into(poster);

    }


    /**
     * Highlighted cards use app_color_4 and others app_color_1, the same pair CardHolder applies
     * in its focus listener.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) mainLayout.setBackgroundResource(R.color.app_color_4);
        else mainLayout.setBackgroundResource(R.color.app_color_1);
    }
}
