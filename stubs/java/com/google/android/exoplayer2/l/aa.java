// Stand-in (media library not served by any registry): a(context, appName) gives the user agent.
package com.google.android.exoplayer2.l;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class aa {
    public static String a(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        // Omits the Linux tag and library-version suffix that the library adds.
        return applicationName + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
