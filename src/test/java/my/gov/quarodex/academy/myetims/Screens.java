/*
 * Shared helpers for the screen tests. The class initializer starts ApiServer on an OS-chosen
 * loopback port and publishes its address in the myetims.url system property. The static methods
 * drive MainActivity under Robolectric. Work posted to the paused main looper runs only when it is
 * idled, so each step that posts work idles it before the test reads views. AsyncTasks either run
 * on real threads and are polled by waitFor, or are captured by holdTasks and released by runHeld
 * at a chosen moment.
 */
package my.gov.quarodex.academy.myetims;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.ApiServer;

/**
 * Test helper: the API stand-in, started once on a free loopback port before the app reads
 * Config.URL, and the steps a user takes on the screens.
 */
public final class Screens {
    public static final ApiServer API;

    static {
        try {
            // Port 0 lets the OS pick a free port. A static initializer cannot throw IOException,
            // so a failure is rethrown as ExceptionInInitializerError.
            API = ApiServer.start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("myetims.url", "http://127.0.0.1:" + API.getPort());
    }

    private Screens() {
    }

    static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Runs the main looper until the condition holds; the AsyncTasks work on real threads. */
    static void waitFor(BooleanSupplier condition) {
        // Each turn idles the main looper so posted task results reach the views, checks the
        // condition, then sleeps 10 ms. After 15 seconds it fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting on the screen");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** From here on the AsyncTasks wait in the list returned, for runHeld. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask submitted from now on is appended to the list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks' background work here, then their results on the main looper. */
    static void runHeld(List<Runnable> held) {
        // Taking tasks from the front runs them in submission order. The loop rechecks for
        // emptiness, so tasks queued by a running task also run before the looper is idled.
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An id missing from the current layout gives null, which counts as not shown.
        return view != null && view.isShown();
    }

    static String text(Activity activity, int id) {
        // Assumes the view exists and is a TextView; otherwise this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Waits for the course list to hold at least count rows. */
    static ListView courseList(Activity activity, int count) {
        waitFor(() -> {
            ListView list = activity.findViewById(R.id.courseListView);
            return list != null && list.getCount() >= count;
        });
        return activity.findViewById(R.id.courseListView);
    }

    /** Taps a row of the course list and waits for that course's detail. */
    static void openCourse(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.courseListView);
        // No row view is passed, and the position also serves as the row id.
        list.performItemClick(null, position, position);
        waitFor(() -> shown(activity, R.id.contentHolder) && screen(activity) instanceof DetailCourseFragment);
    }

    /** Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes). */
    static void back(Activity activity) {
        activity.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
