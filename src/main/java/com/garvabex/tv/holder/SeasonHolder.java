/*
 * Shows one text label and, on click, sends a focus change or a favorites action to whichever
 * screen is active, judged by static activity flags. setHighlighted swaps in a selection drawable
 * while the label is focused.
 */
package com.garvabex.tv.holder;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.tv.view.ContentCategoriesActivity;
import com.garvabex.tv.view.ContentCategoriesFragment;
import com.garvabex.tv.view.LiveActivity;
import com.garvabex.tv.view.LiveFragment;
import com.garvabex.tv.view.SeasonActivity;
import com.garvabex.tv.view.SeasonFragment;
import com.garvabex.tv.view.SeasonFragmentLabel;
import com.primeone.tv.R;

public class SeasonHolder extends Presenter.ViewHolder {

    String tag = "SeasonHolder";

    private BaseCardView labelCard;
    private TextView titleView;
    private RelativeLayout mainLayout;

    public SeasonHolder(View view) {
        super(view);

        labelCard = (BaseCardView) view.findViewById(R.id.card_label);
        titleView = (TextView) view.findViewById(R.id.title);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlay_main);

    }

    public void bind(final Context context, final String title, final int position) {

        titleView.setText(title);

        this.labelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(tag, "Selected >> " + title);

                // The flags are checked in order and only the first true one acts; with none set,
                // a click does nothing.
                if(SeasonActivity.active) {

                    // Positions past the episode count add to favorites instead of moving focus.
                    // With 10 episodes, position 11 calls addToFavorites("11"), while position 10
                    // requests row focus.
                    if(position > SeasonFragmentLabel.episodes.length)
                        SeasonActivity.instance.addToFavorites(String.valueOf(position));
                    else
                        SeasonFragment.instance.requestRowFocus();

                } else if(ContentCategoriesActivity.active) {
                    // Moves focus to the content through the fragment's static instance.
                    ContentCategoriesFragment.instance.focusContent();
                } else if(LiveActivity.resumed)
                    LiveFragment.instance.requestViewFocus();

            }
        });
    }

    /**
     * Focused labels get a drawable background, unfocused ones a plain color.
     */
    public void setHighlighted(boolean hasFocus) {

        if(hasFocus)
            mainLayout.setBackgroundResource(R.drawable.img_sel);
        else
            mainLayout.setBackgroundResource(R.color.app_color_1);

    }
}
