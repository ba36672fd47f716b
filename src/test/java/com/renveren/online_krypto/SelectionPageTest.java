/*
 * Drives Selection_Page under Robolectric against the in-memory Firebase classes, checking its
 * dialogs, buttons, registration and the activities it starts. JUnit makes a new instance per
 * test, so each test gets a fresh page whose setup has already shown the guide dialog.
 * FirebaseAuth and FirebaseDatabase are process-wide singletons, so the After hook signs out
 * between tests. The helpers do three jobs: they read dialog text by view id, press a dialog
 * button and then drain the main looper, and read a database path at once, which works because
 * this FirebaseDatabase calls its listener before returning.
 */
package com.renveren.online_krypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectionPageTest {

    /**
     * setupActivity runs create through resume, so the guide dialog is already showing when a test
     * starts.
     */
    private final Selection_Page page = Robolectric.setupActivity(Selection_Page.class);

    @After
    public void signOut() {
        // Without this, the user created in signedInUserGoesToLoadingPage would stay current and
        // send every later page straight to Loading_Page.
        FirebaseAuth.getInstance().signOut();
    }

    static AlertDialog latest() {
        // Robolectric remembers the last dialog shown; the cast assumes it was an AppCompat
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs work the click posted to the main thread, such as dismissal and Task
        // listeners, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started(Selection_Page page) {
        // Removes the next recorded intent from the queue; if the page started nothing,
        // getComponent is called on null and throws.
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Opens the board's registration dialog, fills it with a fixed password, and submits.
     */
    private void register(int board, String email, String name) {
        click(board);
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.email)).setText(email);
        ((EditText) dialog.findViewById(R.id.pass)).setText("secret");
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private static String stored(String name) {
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals.
        final String[] value = new String[1];
        FirebaseDatabase.getInstance().getReference().child("REGISTERED_STUDENT").child(name)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.toString();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // Already set by now; an empty path yields the text "value = null" rather than a null
        // return.
        return value[0];
    }

    @Test
    public void startShowsTheGuide() {
        // alertTitle is the title view inside AppCompat's alert layout.
        assertEquals("Krypto Guide", text(latest(), androidx.appcompat.R.id.alertTitle));
        assertEquals("Students, Please Select The Desired Option Properly", text(latest(), android.R.id.message));
        assertFalse(page.isFinishing());
    }

    @Test
    public void signedInUserGoesToLoadingPage() {
        // Creating a user also signs it in, so the next page sees a current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("signed@in.in", "secret");
        Selection_Page again = Robolectric.setupActivity(Selection_Page.class);
        assertTrue(again.isFinishing());
        assertEquals(Loading_Page.class.getName(), started(again));
    }

    @Test
    public void instructionsShowAndClose() {
        click(R.id.instruction);
        AlertDialog dialog = latest();
        assertEquals("Krypto Information!", text(dialog, androidx.appcompat.R.id.alertTitle));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginOpensMainActivity2() {
        click(R.id.login);
        assertEquals(MainActivity2.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelRestartsThePage() {
        click(R.id.cancel);
        assertEquals(Selection_Page.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void registrationSavesDetailsAndOpensMain3Activity() {
        register(R.id.au, "ann@au.in", "Ann");
        assertTrue(page.findViewById(R.id.au).isEnabled());
        for (int other : new int[]{R.id.gu, R.id.du, R.id.cu, R.id.seba, R.id.cbse, R.id.icse, R.id.ahsec}) {
            assertFalse(page.findViewById(other).isEnabled());
        }
        // No password key is stored, and select holds the board's full name; keys come sorted
        // because the database keeps TreeMaps.
        assertEquals("DataSnapshot { value = {DETAILS={email=ann@au.in, name=Ann, select=ASSAM UNIVERSITY}} }",
                stored("Ann"));
        assertEquals(Main3Activity.class.getName(), started(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void registrationErrors() {
        // Pre-filling Bob's DETAILS makes the page refuse that name, and the prepared value must
        // survive unchanged.
        FirebaseDatabase.getInstance().getReference().child("REGISTERED_STUDENT").child("Bob").child("DETAILS").setValue("kept");
        register(R.id.ahsec, "bob@ahsec.in", "Bob");
        assertEquals("Student Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals("DataSnapshot { value = {DETAILS=kept} }", stored("Bob"));
        assertNull(shadowOf(page).getNextStartedActivity());
        // The refusal must not leave bob's new account signed in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An empty email makes account creation fail, so nothing is written for Rob and the page
        // stays open.
        register(R.id.ahsec, "", "Rob");
        assertEquals("Registration Error", ShadowToast.getTextOfLatestToast());
        assertEquals("DataSnapshot { value = null }", stored("Rob"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void boardNotReadyYet() {
        // A board that is not ready still disables the other boards.
        click(R.id.gu);
        assertEquals("Updating Soon...!", ShadowToast.getTextOfLatestToast());
        assertFalse(page.findViewById(R.id.au).isEnabled());
        assertFalse(page.findViewById(R.id.ahsec).isEnabled());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeClosing() {
        page.onBackPressed();
        assertEquals("Are You Sure To Close The Application?", text(latest(), android.R.id.message));
        // Negative only dismisses; the page keeps running until positive is pressed.
        press(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latest().isShowing());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        press(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(page.isFinishing());
    }
}
