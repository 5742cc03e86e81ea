/*
 * Drives the home screen against backends that fail in two ways and reads the error dialog's
 * txtInfo text, checking which message the failing home-screen task chooses. The first test points
 * the backend at a closed loopback port and then removes the active network, so the same failure
 * is reported as a missing network; it also checks that the dialog's positive button finishes the
 * activity. The second serves a 200 HTML page that carries no data and expects the miscellaneous
 * message, with the failing task's name appended.
 */
package com.garvabex.tv.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.garvabex.tv.App;
import com.garvabex.tv.Host;
import com.garvabex.tv.util.Utils;
import com.primeone.tv.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The error dialog, opened by the home screen when its task fails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class CommonActivityTest {
    /**
     * Reads the text of the most recently shown dialog, so each call must follow a load that has
     * already failed and opened one.
     */
    private static String shown() {
        return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.txtInfo)).getText().toString();
    }

    @Test
    public void codeOneTellsAnUnreachableServerFromNoNetwork() throws Exception {
        Host.configured();
        // Nothing listens on loopback port 1, so the connection is refused while the emulated
        // network still reports as connected.
        Utils.savePreference(App.instance, "backend_url", "http://127.0.0.1:1");
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        assertEquals(home.getString(R.string.nointernet_text), shown());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the same refused connection is expected to be reported with
        // the no-network text instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Loads section "0" again so the failing task runs once more under the new network state
        // and opens a fresh dialog.
        home.showSection("0");
        Host.settle();
        assertEquals(home.getString(R.string.nointernet_text_network), shown());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the main looper so any work posted by the click has run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void codeTwoShowsTheMessageOfAnAnswerThatIsNoData() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress, and backlog
        // 0 takes the default.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", ex -> {
            // The declared length of 13 matches the 13 bytes of the body written next.
            ex.sendResponseHeaders(200, 13);
            ex.getResponseBody().write("<html></html>".getBytes());
            ex.close();
        });
        portal.start();
        Host.configured();
        Utils.savePreference(App.instance, "backend_url", "http://127.0.0.1:" + portal.getAddress().getPort());
        DefaultActivity home = Host.launch(DefaultActivity.class, null);
        // The server can stop here because the failed load has already been reported by the time
        // launch returns.
        portal.stop(0);
        String text = shown();
        // Formatting the misc string with an empty argument yields its fixed prefix, so the check
        // holds whatever detail the task appended after it.
        assertTrue(text, text.startsWith(home.getString(R.string.nointernet_text_misc, "")));
        assertTrue(text, text.contains("RetriveCardsTask:"));
    }
}
