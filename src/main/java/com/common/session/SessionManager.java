/*
 * Lazy singleton: getInstance creates the single instance on its first call and is synchronized,
 * so two threads cannot each create one. The object holds no state of its own. getApiKey reads the
 * preference afresh on every call, so a changed key takes effect at once, and it needs
 * App.instance to be set.
 */
package com.common.session;

import com.garvabex.tv.App;
import com.garvabex.tv.util.Utils;

/** The session of this app: holds the API key the requests carry, read from the preference "api_key". */
public class SessionManager {
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    public String getApiKey() {
        return Utils.getPreference(App.instance, "api_key");
    }
}
