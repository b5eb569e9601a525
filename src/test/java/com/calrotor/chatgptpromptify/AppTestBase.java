package com.calrotor.chatgptpromptify;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AiApiServer;

/**
 * What the tests share: the stand-in AI server with the API setting pointed at it, starting
 * screens, running the main looper, and reading what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static AiApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = AiApiServer.start();
        }
    }

    @Before
    public void pointApiAtServer() {
        System.setProperty("promptly.api.url", server.getBaseUrl());
    }

    /** Sets a server-side remote config value; the next fetch and activate bring it. */
    protected static void remote(String key, String value) {
        FirebaseRemoteConfig.getInstance().setServerValue(key, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs the main looper until the condition holds (background HTTP replies included), then
     * once more for what the step that met it posted.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                idle();
                return;
            }
            sleep(25);
        }
        fail("condition not reached");
    }

    /**
     * Runs main-looper tasks one at a time until the condition holds (waiting for background
     * replies), so what the last task posted is still queued.
     */
    protected static void runUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached");
            } else if (looper.getNextScheduledTaskTime().isZero()) {
                sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Whether an ApiHelper thread is running a request rather than waiting for the next. */
    protected static boolean apiHelperBusy() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread ->
                thread.getName().equals("ApiHelper") && thread.getState() != Thread.State.WAITING);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The last started activity's controller, to take it on through its lifecycle. */
    protected static ActivityController<?> started;

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        started = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return activity.cast(started.get());
    }

    protected static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** Selects a tab and returns its page fragment, looked up by the tag ViewPager2 gives it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T tab(MainActivity main, int position) {
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static List<DocumentSnapshot> documents(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    /** The showing dialog with a text view that shows the given string, or null. */
    protected static Dialog dialogShowing(int stringId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, str(stringId), View.FIND_VIEWS_WITH_TEXT);
            if (dialog.isShowing() && !found.isEmpty()) {
                return dialog;
            }
        }
        return null;
    }

    protected static void dismissDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle();
    }

    /**
     * Waits, moving the clock on, until a snackbar with the text is on screen: a snackbar queued
     * behind another shows once that one has gone.
     */
    protected static void assertSnackbar(Activity activity, String text) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return snackbars(activity).contains(text);
        });
    }

    /** Texts of the snackbars now on screen, in the activity and in its dialogs. */
    private static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Records each insert the adapter announces, as "position+count". */
    protected static List<String> insertsAnnounced(RecyclerView.Adapter<?> adapter) {
        List<String> inserts = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserts.add(positionStart + "+" + itemCount);
            }
        });
        return inserts;
    }

    protected static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
