/*
 * Inflates every layout listed in LAYOUTS under the television qualifier and again under the
 * portrait one, and checks that each listed id resolves to a view of the expected class. LAYOUTS
 * pairs a space-separated group of layout names with the ids that every layout in the group must
 * contain. TYPES gives the class for particular ids; otherwise ids that read as texts must be
 * TextViews and all others RelativeLayouts. Layouts and ids are looked up by name through
 * reflection on R, so a renamed resource fails as a missing field.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.primeone.tv.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Every layout the code names inflates on a television and on a phone, with the ids its code looks up as the classes it expects. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Ids shared by the detail-style layouts and appended to several groups; the leading space
     * keeps the split correct after concatenation.
     */
    private static final String DETAIL = " info title year clasif duration description actors genre poster rating rlay_rating extra lin_actors lin_genre";
    /**
     * Even indices hold layout names and odd indices the ids all of those layouts must contain; an
     * empty id string means only inflation is checked.
     */
    private static final String[] LAYOUTS = {
            "activity_login", "txtTitle1 txtDesc1 txtTitle2 txtDesc2 txtLoading progressBar pbDownload splashImage rlay_update version date",
            "activity_default activity_default_phone", "version imgPoster date txtTitle txtExpiration loading_layout",
            "activity_default_content activity_default_content_phone", "version date txtTitle txtContent txtPosition loading_layout",
            "activity_default_section activity_default_section_phone", "version date txtTitle txtContent txtPosition",
            "activity_detail activity_detail_phone", "loading_layout date" + DETAIL,
            "activity_season activity_season_phone", "loading_layout date imgBkg" + DETAIL,
            "activity_category", "loading_layout version date txtPosCount imgBkg imgUp imgDown" + DETAIL,
            "activity_content_categories activity_content_categories_phone", "imgBkg rlay_loading version date",
            "activity_live activity_live_phone", "view_player_loading loading_channels progressBar date video_view",
            "activity_live_player", "view_player_loading progressBar video_view",
            "activity_settings_example", "",
            "nointernet_dialog", "txtInfo",
            "poster_layout poster_layout_phone", "poster loading rlay_poster rlay_main",
            "capitule_layout capitule_layout_phone", "poster loading capitule_card rlay_main title description duration progressBar season_cap",
            "default_label_layout default_label_phone_layout key_label_layout label_layout label_layout_phone", "card_label title rlay_main",
            "live_layout live_layout_phone", "poster loading capitule_card rlay_main txtName txtProgram txtStart txtNext",
    };
    /**
     * Per-id class overrides; ids not listed here fall back to the rule in inflateAll.
     */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();

    static {
        for (String id : "rlay_poster card_label capitule_card".split(" ")) TYPES.put(id, BaseCardView.class);
        for (String id : "rating progressBar pbDownload".split(" ")) TYPES.put(id, MaterialProgressBar.class);
        for (String id : "extra lin_actors lin_genre".split(" ")) TYPES.put(id, LinearLayout.class);
        for (String id : "poster imgBkg imgUp imgDown imgPoster clasif".split(" ")) TYPES.put(id, ImageView.class);
        TYPES.put("video_view", SimpleExoPlayerView.class);
    }

    @Test
    @Config(qualifiers = "television")
    public void television() throws Exception {
        inflateAll();
    }

    @Test
    @Config(qualifiers = "port")
    public void phone() throws Exception {
        inflateAll();
    }

    /** A fragment tag must name a Fragment class; its own screen's test runs it. */
    private static void inflateAll() throws Exception {
        // A created plain Activity supplies the themed context for inflation.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Cloned so the factory set below applies only to this inflater, since an inflater accepts
        // setFactory just once.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory((name, context, attrs) -> {
            // Returning null lets the inflater build every tag other than fragment itself.
            if (!name.equals("fragment")) return null;
            // The fragment's class name comes from its android:name attribute.
            String cls = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
            try {
                assertTrue(cls, Fragment.class.isAssignableFrom(Class.forName(cls)));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(cls);
            }
            // An empty FrameLayout takes the fragment's place, so no fragment is created during
            // inflation.
            return new FrameLayout(context);
        });
        int count = 0;
        for (int i = 0; i < LAYOUTS.length; i += 2) {
            for (String layout : LAYOUTS[i].split(" ")) {
                // Inflated with a FrameLayout parent but not attached, so layout params resolve
                // without adding the view anywhere.
                View root = inflater.inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(activity), false);
                count++;
                for (String id : LAYOUTS[i + 1].split(" ")) {
                    // Splitting an empty string yields one empty id, which is skipped here.
                    if (id.isEmpty()) continue;
                    View view = root.findViewById(R.id.class.getField(id).getInt(null));
                    // For example, txtTitle maps to TextView by its prefix, loading_layout to
                    // RelativeLayout by default, and rating to MaterialProgressBar through TYPES.
                    Class<?> type = TYPES.getOrDefault(id, id.startsWith("txt") || id.matches("version|date|title|year|duration|description|actors|genre|season_cap")
                            ? TextView.class : RelativeLayout.class);
                    // A missing id yields a null view, which isInstance rejects, so the message
                    // then shows null.
                    assertTrue(layout + " " + id + " " + view, type.isInstance(view));
                }
            }
        }
        // The names across LAYOUTS add up to 30, so a name dropped from a group or skipped by the
        // loop fails here.
        assertEquals(30, count);
    }
}
