/*
 * Drives one key of an on-screen PIN pad. bind shows the label and, on click, sends a key string
 * to the running PasswordActivity, while setHighlighted recolors the key for focus.
 */
package com.garvabex.tv.holder;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.tv.view.PasswordActivity;
import com.primeone.tv.R;

public class PasswordKeyHolder extends Presenter.ViewHolder {

    String tag = "KeyHolder";

    private BaseCardView labelCard;
    private TextView titleView;
    private RelativeLayout mainLayout;

    public PasswordKeyHolder(View view) {
        super(view);

        labelCard = (BaseCardView) view.findViewById(R.id.card_label);
        titleView = (TextView) view.findViewById(R.id.title);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlay_main);

    }

    /**
     * The value sent comes from position, not from title, for a twelve-key layout: positions 0 to
     * 8 send "1" to "9" (position 4 sends "5"), 9 sends "cancel", 10 sends "0" and 11 sends
     * "done".
     */
    public void bind(final Context context, String title, final int position) {

        titleView.setText(title);

        this.labelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (position)
                {
                    case 9:

                        // Goes through the static PasswordActivity.instance, so a click only
                        // reaches the activity currently stored there.
                        PasswordActivity.instance.pressKey("cancel");

                        break;

                    case 10:

                        PasswordActivity.instance.pressKey("0");

                        break;

                    case 11:

                        PasswordActivity.instance.pressKey("done");

                        break;

                    default:

                        PasswordActivity.instance.pressKey(String.valueOf(position + 1));

                        break;
                }

            }
        });
    }

    public void setHighlighted(boolean hasFocus) {

        if(hasFocus)
            mainLayout.setBackgroundResource(R.color.app_color_4);
        else
            mainLayout.setBackgroundResource(R.color.colorPrimaryDark);

    }
}
