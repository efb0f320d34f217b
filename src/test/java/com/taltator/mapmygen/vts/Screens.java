package com.taltator.mapmygen.vts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mapmygen.vts.extra.Constants;
import com.taltator.mapmygen.vts.extra.SessionHelper;
import com.taltator.mapmygen.vts.remote.MyRetrofit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.TrackingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the stand-in server with fresh data, the app's
 * stored base URL pointed at it, and waiting on the main thread as a user would.
 */
public final class Screens {
    private static TrackingServer server;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private Screens() {
    }

    /** Starts the stand-in on a free port (commands on :2131) with the data file as shipped. */
    public static TrackingServer startServer(int port) throws IOException {
        if (server != null) server.stop();
        server = TrackingServer.start(port, 2131, Paths.get("stubs/standin/server/data.json"));
        return server;
    }

    /** A new install whose stored base URL points at the stand-in. */
    public static void freshInstall(Context context, TrackingServer server) {
        MyRetrofit.retrofit = null;
        MyRetrofit.BASE_URL = null;
        Constants.ALL_SCREEN_IDS_HASHTABLE.clear();
        try {
            // The app keeps one SessionHelper and one DatabaseHelper for the process; a new install
            // starts without them.
            for (java.lang.reflect.Field shared : new java.lang.reflect.Field[]{
                    SessionHelper.class.getDeclaredField("mSessionHelper"),
                    com.taltator.mapmygen.vts.database.DatabaseHelper.class.getDeclaredField("mDatabaseHelper")}) {
                shared.setAccessible(true);
                shared.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        new SessionHelper(context).setBaseUrl(server.baseUrl());
    }

    /** Starts the activity as the system would, and keeps it to be closed after the test. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    private static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : launched)
            if (controller.get() == activity) return controller;
        throw new AssertionError(activity + " not launched");
    }

    /** The user leaves for another screen or app and comes back. */
    public static void leaveAndReturn(Activity activity) {
        controller(activity).pause().stop().restart().start().resume();
    }

    /** The system builds the screen again, as after a rotation; returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        return (T) controller(activity).recreate().get();
    }

    /** Closes what the test opened, so that no screen's timer outlives it. */
    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // A screen that finished itself is closed already.
            }
        }
        launched.clear();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets delayed work (animations, timers) run for the given time. */
    public static void pass(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The texts a person sees on the screen, one visible text view a line. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }
}
