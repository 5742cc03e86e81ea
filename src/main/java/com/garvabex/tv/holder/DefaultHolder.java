/*
 * Presents a text-only menu card and turns a click into navigation on DefaultActivity.instance.
 * bind expects an Object[] holding a Sections.Section at index 0 and a ContentItem at index 1. The
 * title is shown at bind time. The click handler switches first on the section, then for MAIN,
 * MOVIES and SERIES on the item's content type. Most choices either change the section
 * DefaultActivity shows or call onMenuSelected with the item's type, id and title. A few open the
 * live, settings or password activities instead.
 */
package com.garvabex.tv.holder;

import android.content.Context;
import android.content.Intent;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.response.ContentItem;
import com.garvabex.tv.util.Sections;
import com.garvabex.tv.settings.SettingsExampleActivity;
import com.garvabex.tv.view.DefaultActivity;
import com.garvabex.tv.view.LiveActivity;
import com.garvabex.tv.view.PasswordActivity;
import com.primeone.tv.R;

public class DefaultHolder extends Presenter.ViewHolder {

    String tag = "DefaultHolder";

    private BaseCardView card;
    private TextView title;
    private RelativeLayout mainLayout;

    public DefaultHolder(View view) {
        super(view);

        this.card = view.findViewById(R.id.card_label);
        this.title = view.findViewById(R.id.title);
        this.mainLayout = view.findViewById(R.id.rlay_main);
    }

    public void bind(final Context context, final Object data) {
        // The casts throw ClassCastException if data is not an Object[] of that shape, and an
        // array shorter than two elements throws on index 1.
        final Object[] args = (Object[]) data;
        final Sections.Section section = (Sections.Section) args[0];

        final String text = ((ContentItem) args[1]).getTitle();

        title.setText(text);

        this.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A section missing from this switch, or a MAIN content type missing from the
                // inner switch, makes the click do nothing.
                switch (section) {
                    case MAIN:
                        ContentItem item = (ContentItem) args[1];
                        switch (item.getContentType()) {
                            case "45":
                                // liveType takes the content type itself, "45" or "46".
                                LiveActivity.liveType = "45";
                                Intent intent = new Intent(context, LiveActivity.class);
                                DefaultActivity.instance.startActivity(intent);
                                break;

                            case "46":
                                LiveActivity.liveType = "46";
                                Intent intent2 = new Intent(context, LiveActivity.class);
                                DefaultActivity.instance.startActivity(intent2);
                                break;

                            // Types "8", "5" and "7" are all passed to onMenuSelected unchanged.
                            case "8":
                                DefaultActivity.instance.onMenuSelected(item.getContentType(), item.getIdContent(), item.getTitle());
                                break;

                            case "5":
                                DefaultActivity.instance.onMenuSelected(item.getContentType(), item.getIdContent(), item.getTitle());
                                break;

                            case "50": // Open settings
                                Intent intent3 = new Intent(DefaultActivity.instance, SettingsExampleActivity.class);
                                DefaultActivity.instance.startActivityForResult(intent3, 1);
                                break;

                            case "10":
                                // setSection receives the section and the content type that chose
                                // it. DefaultActivity's title is then set to this item's title.
                                DefaultActivity.instance.setSection(Sections.Section.MOVIES, item.getContentType());
                                DefaultActivity.instance.setTitle(item.getTitle());
                                break;

                            case "20": // Series
                                DefaultActivity.instance.setSection(Sections.Section.SERIES, item.getContentType());
                                DefaultActivity.instance.setTitle(item.getTitle());
                                break;

                            case "300": {
                                // unlocked is reset to false before PasswordActivity starts. This
                                // launch and the settings launch are the only ones here that
                                // expect a result, with codes 2 and 1, as in CardHolder.
                                PasswordActivity.unlocked = false;
                                Intent intent4 = new Intent(DefaultActivity.instance, PasswordActivity.class);
                                DefaultActivity.instance.startActivityForResult(intent4, 2);
                                break;
                            }

                            case "7":
                                DefaultActivity.instance.onMenuSelected(item.getContentType(), item.getIdContent(), item.getTitle());
                                break;
                        }
                        break;

                    case MOVIES:
                        ContentItem item2 = (ContentItem) args[1];
                        // In MOVIES, type "80" moves to the MOVIES_YEAR section and any other type
                        // goes to onMenuSelected. SERIES below follows the same pattern with "180"
                        // and SERIES_YEAR.
                        if (item2.getContentType().equals("80")) DefaultActivity.instance.setSection(Sections.Section.MOVIES_YEAR, item2.getContentType());
                        else DefaultActivity.instance.onMenuSelected(item2.getContentType(), item2.getIdContent(), item2.getTitle());
                        break;

                    case SERIES:
                        ContentItem item3 = (ContentItem) args[1];
                        if (item3.getContentType().equals("180")) DefaultActivity.instance.setSection(Sections.Section.SERIES_YEAR, item3.getContentType());
                        else DefaultActivity.instance.onMenuSelected(item3.getContentType(), item3.getIdContent(), item3.getTitle());
                        break;

                    // These sections do no type check: every click goes straight to
                    // onMenuSelected.
                    case KIDS:
                    case FOURK:
                    case ADULTS:
                    case MOVIES_YEAR:
                    case SERIES_YEAR:
                    case FAVORITES:
                    case RECENTS:
                        ContentItem item4 = (ContentItem) args[1];
                        DefaultActivity.instance.onMenuSelected(item4.getContentType(), item4.getIdContent(), item4.getTitle());
                        break;
                }

            }
        });
    }

    /**
     * The highlight uses the img_sel drawable rather than a colour; turning it off returns to
     * app_color_1.
     */
    public void setHighlighted(boolean enable) {
        if (enable) this.mainLayout.setBackgroundResource(R.drawable.img_sel);
        else this.mainLayout.setBackgroundResource(R.color.app_color_1);
    }

}
