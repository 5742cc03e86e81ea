/*
 * Presents a poster card for a ContentItem whose content type decides what a click does. It can
 * open the season screen, have DefaultContentActivity load media in place, or open the detail
 * screen. The item reaches the next screen through static setters on the fragments. When useResult
 * is set, launches go through DefaultActivity.instance and expect a result. bind also loads the
 * poster with Glide while the loading layout is shown.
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

import com.app.response.ContentItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvabex.tv.view.DefaultContentActivity;
import com.garvabex.tv.view.DefaultActivity;
import com.garvabex.tv.view.DetailActivity;
import com.garvabex.tv.view.DetailFragment;
import com.garvabex.tv.view.SeasonActivity;
import com.garvabex.tv.view.SeasonFragment;
import com.garvabex.tv.view.SeasonFragmentLabel;
import com.primeone.tv.R;

public class DefaultContentHolder extends Presenter.ViewHolder {

    String tag = "DefaultContentHolder";

    private BaseCardView posterCard;
    private ImageView poster;
    private RelativeLayout loading;
    private RelativeLayout mainLayout;

    public DefaultContentHolder(View view) {
        super(view);

        this.poster = view.findViewById(R.id.poster);
        this.loading = view.findViewById(R.id.loading);
        this.posterCard = view.findViewById(R.id.rlay_poster);
        this.mainLayout = view.findViewById(R.id.rlay_main);
    }

    public void bind(final Context context, final ContentItem item) {
        posterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, "Selected >> " + item.getTitle());

                // Types "203" and "205" both lead to the season screen, whereas CardHolder sends
                // only "205" there.
                if (item.getContentType().equals("203") || item.getContentType().equals("205")) {
                    SeasonFragment.setMovie(item);
                    SeasonFragmentLabel.setMovie(item);
                    Intent intent = new Intent(context, SeasonActivity.class);
                    // With useResult set, the launch goes through DefaultActivity.instance with
                    // request code 3. Otherwise it is a plain start from the bound context.
                    if (DefaultActivity.useResult) DefaultActivity.instance.startActivityForResult(intent, 3);
                    else context.startActivity(intent);
                } else {

                    if (item.getContentType().equals("9995")) {
                        // Type "9995" starts no activity. loadMedia is called directly on
                        // DefaultContentActivity.instance with the item's id and type, so that
                        // instance must already be set.
                        DefaultContentActivity.instance.loadMedia(item.getIdContent(), item.getContentType());
                    } else {

                        if (item.getContentType().equals("9994")) {
                            // For "9994", allContent is rebuilt from idContent on every click, so
                            // id "120" gives "120~SD" each time and repeated clicks do not stack
                            // suffixes. The item object itself is changed before DetailFragment
                            // receives it.
                            item.setAllContent(item.getIdContent() + "~SD");
                        }

                        DetailFragment.setMovie(item);
                        Intent intent = new Intent(context, DetailActivity.class);
                        if (DefaultActivity.useResult) DefaultActivity.instance.startActivityForResult(intent, 3);
                        else  context.startActivity(intent);
                    }
                }
            }
        });

        // Shown again on each bind so a recycled holder shows loading until the new request ends.
        loading.setVisibility(View.VISIBLE);

        String url = item.getHdPosterUrl();
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (e != null) Log.d(tag, "Error: " + e.getMessage());
                // The fallback is set as the background and the loading layout is hidden.
                // Returning false lets Glide go on with its own failure handling.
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
     * bind sets no focus listener, so callers mark selection through this method: app_color_4 when
     * highlighted, app_color_1 otherwise.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) mainLayout.setBackgroundResource(R.color.app_color_4);
        else mainLayout.setBackgroundResource(R.color.app_color_1);
    }
}
