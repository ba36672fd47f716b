/*
 * Launches the app through its launch intent and prints the start dialog's title and message. It
 * then walks the content view depth-first and prints each button's label in child order.
 */
package com.renveren.online_krypto;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start under Robolectric: launches it as the launcher does and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // Uses the intent a launcher would send, so the manifest's launcher entry is what gets
        // exercised.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renveren.online_krypto");
        Selection_Page page = Robolectric.buildActivity(Selection_Page.class, launch).setup().get();
        // The guide dialog is shown during setup, so it is the latest dialog here.
        AlertDialog dialog = SelectionPageTest.latest();
        System.out.println("Dialog: " + SelectionPageTest.text(dialog, androidx.appcompat.R.id.alertTitle)
                + " - " + SelectionPageTest.text(dialog, android.R.id.message) + " [OK]");
        print(page.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Only buttons print; other leaf views such as plain text are skipped silently.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
