/*
 * Checks that the activity the manifest marks as launcher is the splash screen, that within three
 * seconds of main-looper time it starts the login screen and finishes itself, and that the login
 * screen then has its account, password, login and register views.
 */
package com.alsatia.mobile.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the activity the manifest marks MAIN/LAUNCHER, as Android does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName loads the launcher's class by name, and asSubclass throws
        // ClassCastException if it is not an Activity, so a wrong manifest entry fails here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and the first layout, so the activity is on screen as
        // after a real launch.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void theSplashOpensTheLoginScreen() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof WelcomeActivity);

        // Robolectric holds the main looper's clock, so delayed messages only run when it is
        // advanced; idling for 3 s runs everything the splash posted with a delay up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Robolectric records started intents instead of running them, so the login intent is read
        // back here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The recorded intent is not run on its own; building LoginActivity from it gives the
        // screen the splash would open.
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        for (int id : new int[] {R.id.et_account, R.id.et_password, R.id.btn_login, R.id.btn_register}) {
            assertNotNull(login.findViewById(id));
        }
    }
}
