/*
 * A test that resolves the launcher activity from the package manager, runs it, and checks that it
 * shows one app-open ad, starts MainActivity and finishes.
 */
package com.calrotor.chatgptpromptify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calrotor.chatgptpromptify.activities.AppOpenActivity;
import com.calrotor.chatgptpromptify.activities.MainActivity;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1: the LAUNCHER activity shows the app-open ad, then hands over to MainActivity. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsAppOpenAdThenOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, not named directly, so the test also
        // checks which activity is the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppOpenActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(AppOpenActivity.class, launch).setup().get();
        // Running queued work lets the ad load, show and hand over.
        idle();

        assertEquals(1, AppOpenAd.getShownCount());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
