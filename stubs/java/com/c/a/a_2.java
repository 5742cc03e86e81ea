// Stand-in for an unidentified library that the app starts with its Application: it keeps the
// Application and does nothing more.
package com.c.a;

import android.app.Application;

public class a_2 {
    static Application application;

    public static void a(Application app) {
        application = app;
    }
}
