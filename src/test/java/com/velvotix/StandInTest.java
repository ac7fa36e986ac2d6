/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer over the stubs
 * directory, points the app's two server properties at it, and clears the app's static session and
 * database singleton. After each test it stops the server and tears down the image loader. The
 * static helpers poll the main looper until asynchronous work shows up in the UI, then read
 * dialogs, toasts and text views. logIn writes the same state a real login leaves behind.
 */
package com.velvotix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvotix.database.DatabaseHelper;
import com.velvotix.model.Article;
import com.velvotix.state.AppState;
import com.velvotix.stub.StubServer;
import com.velvotix.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server in stubs/, which the app reaches through its
 * server setting, with the app's static state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected StubServer stub;

    @Before
    public void startStandIn() throws Exception {
        stub = new StubServer(new File("stubs"), 0);
        pointAt(stub.address());
        // The static state outlives a single test in the same JVM, so it is reset here to stop one
        // test's login or database leaking into the next.
        AppState.sessionId = "";
        AppState.loggedIn = false;
        AppState.lastSearchKeyword = "";
        DatabaseHelper.instance = null;
        // Marks external storage as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopStandIn() {
        stub.stop();
        // ImageLoader is a process-wide singleton. Destroying it lets the next test's app
        // initialise it again against a fresh configuration.
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
    }

    protected static void pointAt(String address) {
        // Both properties get the same address, so tests can switch every request to another
        // server, or to downAddress, in the middle of a test.
        System.setProperty("velvotix.server", address);
        System.setProperty("velvotix.upload.server", address);
    }

    /** An address where nothing listens. */
    protected static String downAddress() throws Exception {
        // Binds port 0 so the system picks a free port, then closes the socket when the try block
        // ends. Requests to that port then fail to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs pending main-thread work, then gives background threads 20 ms to post
            // more. Results delivered through handlers become visible between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Evaluates the condition once more after the deadline so the failure reads "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a new dialog whose title or message holds the text. */
    protected static Dialog waitForDialog(String text) {
        // The dialog must be showing and its text must match, so an older dismissed dialog is not
        // returned.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.confirm_title);
        TextView message = dialog.findViewById(R.id.confirm_message);
        // Dialogs without a confirm_title view yield "", so only confirm dialogs can match.
        // Otherwise the result joins title and message as "title|message".
        return title == null ? "" : title.getText() + "|" + message.getText();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs user 1 in as LoginActivity does: the session and the saved user. */
    protected static void logIn(int id, String loginName) {
        AppState.sessionId = "JSESSIONID=test";
        AppState.loggedIn = true;
        Article user = new Article();
        user.setId(id);
        user.setIntro(loginName);
        user.setName("user" + id);
        // The user is saved with the login name as intro and "user" plus the id as name, through
        // the same PreferenceUtil the app reads.
        new PreferenceUtil(RuntimeEnvironment.getApplication()).saveUser(user);
    }
}
