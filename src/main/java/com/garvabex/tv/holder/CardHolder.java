/*
 * Presents one poster card for a ContentItem and routes clicks on it to other screens. bind sizes
 * the card and its inner views from dimension resources. Groups "5" and "0" get the taller group
 * sizes and the rest get plain poster sizes, with separate values for television and phone. It
 * then loads the poster with Glide, showing the loading layout until the request succeeds or
 * fails. On click, the item's group and content type decide which activity opens. The chosen item
 * or category is handed over through static setters, since none of the intents carry extras.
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
import com.garvabex.tv.util.Utils;
import com.garvabex.tv.settings.SettingsExampleActivity;
import com.garvabex.tv.view.CategoryActivity;
import com.garvabex.tv.view.CategoryFragment;
import com.garvabex.tv.view.ContentCategoriesActivity;
import com.garvabex.tv.view.ContentCategoriesFragment;
import com.garvabex.tv.view.ContentCategoriesFragmentLabel;
import com.garvabex.tv.view.DetailActivity;
import com.garvabex.tv.view.DetailFragment;
import com.garvabex.tv.view.LiveActivity;
import com.garvabex.tv.view.DefaultActivity;
import com.garvabex.tv.view.PasswordActivity;
import com.garvabex.tv.view.SearchActivity;
import com.garvabex.tv.view.SearchFragment;
import com.garvabex.tv.view.SeasonActivity;
import com.garvabex.tv.view.SeasonFragment;
import com.garvabex.tv.view.SeasonFragmentLabel;
import com.primeone.tv.R;

public class CardHolder extends Presenter.ViewHolder {

    String tag = "CardHolder";

    /**
     * Card that receives focus and clicks; its focus changes recolour mainLayout.
     */
    private BaseCardView posterCard;
    private ImageView poster;
    /**
     * Layout shown over the poster while Glide is loading; either listener callback hides it
     * again.
     */
    private RelativeLayout loading;
    private RelativeLayout mainLayout;

    public CardHolder(View view) {
        super(view);

        this.poster = view.findViewById(R.id.poster);
        this.loading = view.findViewById(R.id.loading);
        this.posterCard = view.findViewById(R.id.rlay_poster);
        this.mainLayout = view.findViewById(R.id.rlay_main);
    }

    public void bind(final Context context, final ContentItem item) {

        // Listeners are set anew on every bind, replacing those of the item this recycled holder
        // showed before, so focus and clicks always act on the current item.
        posterCard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused card gets app_color_4 behind it and an unfocused one gets app_color_1.
                if (hasFocus) mainLayout.setBackgroundResource(R.color.app_color_4);
                else mainLayout.setBackgroundResource(R.color.app_color_1);
            }
        });

        posterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(tag, "Selected >> " + item.getTitle());

                // Group "5" items pick their screen by content type. A type not in this switch
                // makes the click do nothing, since there is no default case.
                if (item.getGroup().equals("5")) {
                    switch (item.getContentType()) {
                        case "3":
                            // liveType is set before the activity starts because the intent
                            // carries nothing. An idContent of "0" gives "45", and any other id,
                            // say "12", gives "46". This launch expects no result.
                            LiveActivity.liveType = item.getIdContent().equals("0") ? "45" : "46";
                            Intent intent = new Intent(context, LiveActivity.class);
                            DefaultActivity.instance.startActivity(intent);
                            break;

                        case "18":
                            // The category is stored statically for CategoryFragment, then
                            // CategoryActivity starts through DefaultActivity.instance with
                            // request code 3. Cases "30", "40" and "50" repeat this with their own
                            // category.
                            CategoryFragment.setCategory("18");
                            Intent intent1 = new Intent(context, CategoryActivity.class);
                            DefaultActivity.instance.startActivityForResult(intent1, 3);
                            break;

                        case "30": {
                            CategoryFragment.setCategory("30");
                            Intent intent2 = new Intent(context, CategoryActivity.class);
                            DefaultActivity.instance.startActivityForResult(intent2, 3);
                            break;
                        }

                        case "40":
                            CategoryFragment.setCategory("40");
                            Intent intent3 = new Intent(context, CategoryActivity.class);
                            DefaultActivity.instance.startActivityForResult(intent3, 3);
                            break;
                        case "50":
                            CategoryFragment.setCategory("50");
                            Intent intent4 = new Intent(context, CategoryActivity.class);
                            DefaultActivity.instance.startActivityForResult(intent4, 3);
                            break;

                        case "60": {
                            // unlocked is reset to false before PasswordActivity opens with
                            // request code 2.
                            PasswordActivity.unlocked = false;
                            Intent intent5 = new Intent(DefaultActivity.instance, PasswordActivity.class);
                            DefaultActivity.instance.startActivityForResult(intent5, 2);
                            break;
                        }

                        case "5": // Settings
                            // Together with the category launches (code 3) and the password screen
                            // (code 2), this gives each result-bearing launch in the switch its
                            // own code.
                            Intent intent6 = new Intent(DefaultActivity.instance, SettingsExampleActivity.class);
                            DefaultActivity.instance.startActivityForResult(intent6, 1);
                            break;
                    }
                } else if (item.getGroup().equals("0")) {
                    // In group "0", a content type ending in "1" opens search with that type as
                    // the category. For example, "11" goes to search and "12" goes to categories.
                    if (item.getContentType().endsWith("1")) {
                        SearchFragment.setCategory(item.getContentType());
                        Intent intent3 = new Intent(context, SearchActivity.class);
                        context.startActivity(intent3);
                    } else {
                        // The label fragment and the content fragment both receive the same
                        // category before ContentCategoriesActivity starts, while the search path
                        // above sets only SearchFragment.
                        ContentCategoriesFragmentLabel.setCategory(item.getContentType());
                        ContentCategoriesFragment.setCategory(item.getContentType());
                        Intent intent = new Intent(context, ContentCategoriesActivity.class);
                        context.startActivity(intent);
                    }

                } else {
                    if (item.getContentType().equals("205")) {
                        // Content type "205" opens the season screen. The item is given to both
                        // SeasonFragment and SeasonFragmentLabel before the intent is built.
                        SeasonFragment.setMovie(item);
                        SeasonFragmentLabel.setMovie(item);
                        Intent intent3 = new Intent(context, SeasonActivity.class);
                        // With useResult set, the launch goes through DefaultActivity.instance with
                        // request code 3. Otherwise it starts from the bound context with no
                        // result.
                        if (DefaultActivity.useResult) DefaultActivity.instance.startActivityForResult(intent3, 3);
                        else context.startActivity(intent3);
                    } else {
                        // Any other type outside groups "5" and "0" goes to DetailFragment and
                        // follows the same useResult rule as the season path.
                        DetailFragment.setMovie(item);
                        Intent intent = new Intent(context, DetailActivity.class);
                        if (DefaultActivity.useResult) DefaultActivity.instance.startActivityForResult(intent, 3);
                        else context.startActivity(intent);
                    }
                }
            }
        });

        // The loading layout is shown again on each bind, since a recycled holder may have hidden
        // it after an earlier load.
        loading.setVisibility(View.VISIBLE);

        String url = item.getHdPosterUrl();

        // Groups "5" and "0" use the group height with FIT_CENTER, keeping the whole image inside
        // the card. Other groups use the poster height with FIT_XY, stretching the image to fill
        // the card. The width does not depend on the group.
        if (item.getGroup().equals("5") || item.getGroup().equals("0")) {

            if (Utils.isTelevision(context)) {
                // getDimension returns pixels as a float and the cast drops the fraction, so
                // 180.75 becomes 180.
                int height = (int) context.getResources().getDimension(R.dimen.group_poster_height);
                int width = (int) context.getResources().getDimension(R.dimen.poster_width);
                setHeight(height);
                setWidth(width);
            } else {
                int height = (int) context.getResources().getDimension(R.dimen.group_poster_phone_height);
                int width = (int) context.getResources().getDimension(R.dimen.poster_phone_width);
                setHeight(height);
                setWidth(width);
            }

            setPosterScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            if (Utils.isTelevision(context)) {
                int height = (int) context.getResources().getDimension(R.dimen.poster_height);
                int width = (int) context.getResources().getDimension(R.dimen.poster_width);
                setHeight(height);
                setWidth(width);
            } else {
                int height = (int) context.getResources().getDimension(R.dimen.poster_phone_height);
                int width = (int) context.getResources().getDimension(R.dimen.poster_phone_width);
                setHeight(height);
                setWidth(width);
            }

            setPosterScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Both callbacks return false, so Glide still carries out its own handling of the result
        // after the loading layout is hidden.
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (e != null) Log.d(tag, "Error: " + e.getMessage());
                // On failure the fallback poster is set as the ImageView background, not its
                // image. The loading layout is hidden so the card does not stay in the loading
                // state.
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
     * Writes the same height into the existing layout params of the card, main layout, loading
     * layout and poster, so all four stay the same size. No new params object is created.
     */
    public void setHeight(int height) {
        this.posterCard.getLayoutParams().height = height;
        this.mainLayout.getLayoutParams().height = height;
        this.loading.getLayoutParams().height = height;
        this.poster.getLayoutParams().height = height;
    }

    /**
     * Works like setHeight, but for width. bind always calls both, so each card gets the width and
     * height chosen for its group and device.
     */
    public void setWidth(int width) {
        this.posterCard.getLayoutParams().width = width;
        this.mainLayout.getLayoutParams().width = width;
        this.loading.getLayoutParams().width = width;
        this.poster.getLayoutParams().width = width;
    }

    public void setPosterScaleType(ImageView.ScaleType type) {
        this.poster.setScaleType(type);
    }

}
