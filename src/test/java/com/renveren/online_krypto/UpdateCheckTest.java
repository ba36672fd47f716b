/*
 * Fakes the store's HTTPS page for Selection_Page's update check, runs that check synchronously,
 * and checks the dialog and store link it leads to. A static block installs a JVM-wide URL handler
 * that answers every https request from the static version field and records the requested URL in
 * asked. open sets version before the page is built, and the After hook resets it to null, so any
 * page made afterwards sees the request fail.
 */
package com.renveren.online_krypto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Serves the store's page from here: the version it shows, a page without it while that is empty, or nothing (offline) while it is null. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    static String version, asked;

    static {
        // Java accepts this factory only once per JVM and throws an Error on a second call;
        // returning null for other protocols keeps their built-in handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (version == null) {
                    // An IOException makes the connection fail the same way it would offline.
                    throw new IOException("offline");
                }
                asked = url.toString();
                // Three empty divs, then an hAyfc div whose nested span holds the version, so "9"
                // gives <span>9</span>; an empty version gives a page with no such element.
                final String page = version.isEmpty() ? "<p>moved</p>" : "<div></div><div></div><div></div><div class=hAyfc><span></span><span><div><span>"
                        + version + "</span></div></span></div>";
                // Answers without a network: status 200, one Content-Type header of text/html, and
                // the page as the body.
                return new HttpURLConnection(url) {
                    @Override public void connect() {}
                    @Override public void disconnect() {}
                    @Override public boolean usingProxy() { return false; }
                    @Override public int getResponseCode() { return 200; }
                    @Override public String getHeaderFieldKey(int n) { return n == 0 ? "Content-Type" : null; }
                    @Override public String getHeaderField(int n) { return n == 0 ? "text/html" : null; }
                    @Override public InputStream getInputStream() { return new ByteArrayInputStream(page.getBytes()); }
                };
            }
        });
    }

    @After
    public void offline() {
        version = null;
    }

    private Selection_Page open(String latest) {
        version = latest;
        // Runs AsyncTask work on the calling thread, so the check finishes inside setupActivity.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Selection_Page page = Robolectric.setupActivity(Selection_Page.class);
        // Proves the check ran and asked for this package's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.renveren.online_krypto", asked);
        return page;
    }

    @Test
    public void newerVersionOffersTheStore() {
        Selection_Page page = open("9");
        AlertDialog dialog = SelectionPageTest.latest();
        assertEquals("New Update Is Available Please Update Your Application",
                SelectionPageTest.text(dialog, android.R.id.message));
        // Positive opens the store through a market: URI.
        SelectionPageTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.renveren.online_krypto",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionOffersNothing() {
        // Both a version of "8" and a page with no version leave the guide as the latest dialog.
        for (String latest : new String[]{"8", ""}) {
            open(latest);
            assertEquals("Krypto Guide", SelectionPageTest.text(SelectionPageTest.latest(), androidx.appcompat.R.id.alertTitle));
        }
    }
}
