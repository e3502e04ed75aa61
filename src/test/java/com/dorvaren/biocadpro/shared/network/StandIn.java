package com.dorvaren.biocadpro.shared.network;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorvaren.biocadpro.login.LoginApi;
import com.dorvaren.biocadpro.session.AppSession;
import com.dorvaren.biocadpro.shared.site.SiteRegistry;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import rx.Subscriber;
import server.ApiServer;

/**
 * Test helper: runs the API stand-in on a free port of 127.0.0.1 and points the app at it, and
 * waits for the app's network callbacks on the main looper.
 */
public final class StandIn {

    public static final String EMAIL = "admin@timeclock.example";
    public static final String PASSWORD = "segredo123";
    public static final ApiServer SERVER;

    static {
        try {
            // Port 0 lets the system choose a free port, which port() then reports.
            SERVER = new ApiServer(0, "stubs/server/seed.json");
        } catch (IOException e) {
            // A static initializer cannot throw the checked IOException, so it is wrapped, and the
            // class then fails to load.
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("biocadpro.api.production", "http://127.0.0.1:" + SERVER.port() + "/");
        System.setProperty("biocadpro.api.staging", "http://localhost:" + SERVER.port() + "/");
    }

    /** Seeded data, production server, renewal allowed, an empty session and no sites. */
    public static void reset() {
        // Lets callbacks still in flight from an earlier test land before the state is reset.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        SERVER.reset();
        // true selects production, and setTokenValid(true) lifts a renewal block left behind by a
        // failed renewal in an earlier test.
        ServiceFactory.configure(true);
        ServiceFactory.setTokenValid(true);
        // Initialising the session again leaves no token or credentials stored.
        AppSession.getInstance().init(RuntimeEnvironment.getApplication());
        SiteRegistry.clearSites();
    }

    /** reset(), then signs in with the seeded account as LoginActivity does. */
    public static void signIn() {
        reset();
        // A one-element array lets the anonymous subscriber pass the token out.
        final String[] token = new String[1];
        new LoginApi().subscribeForLogin(new Subscriber<String>() {
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(String t) { token[0] = t; }
        }, EMAIL, PASSWORD);
        await(() -> token[0] != null);
        AppSession.getInstance().saveCredentials(token[0], EMAIL, PASSWORD);
    }

    /** Taps a view and runs the main looper, which also re-enables ButterKnife's debounced clicks. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a Snackbar with this text is on the activity's screen. */
    public static boolean snackbar(View window, String text) {
        return hasText(window, com.google.android.material.R.id.snackbar_text, text);
    }

    private static boolean hasText(View view, int id, String text) {
        // The text is compared only on a view with the matching id, and that view is cast to
        // TextView.
        if (view.getId() == id && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Searches the child views depth-first and returns on the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), id, text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        // Uses a wall-clock deadline, because the looper clock is advanced separately and would
        // not limit the real waiting time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            // Advances the clock a little too, so animations and delayed tasks move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // A short real sleep gives background network threads time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle, so work posted by the callback that met the condition also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
