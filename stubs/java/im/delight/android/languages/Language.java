// Stand-in for a language library that no registry serves: a(context, key) applies the locale named by
// that preference (the default shared preferences hold R.string.spanish or R.string.english).
package im.delight.android.languages;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.primeone.tv.R;

import java.util.Locale;

public class Language {
    public static void a(Context context, String key) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        Locale locale = value.equals(context.getString(R.string.spanish)) ? new Locale("es")
                : value.equals(context.getString(R.string.english)) ? new Locale("en") : null;
        if (locale == null) return;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
