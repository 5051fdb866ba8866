/*
 * Robolectric tests that build GameRunActivity through create, start and resume, then check it
 * through the views it lays out and the JavaScript bridge it registers as "NativeInterface". Each
 * test moves the paused main looper's clock with idleMainLooper to test timed steps: the splash
 * giving way to the loading animation, and starGame revealing the game view. Key presses and
 * lifecycle calls are checked through what the WebView shadow records. JUnit makes a new instance
 * for each test, so every test starts from a freshly set-up activity.
 */
package com.lannolia.game.androidtv.constructadapter;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.lannolia.game.androidtv.BuildConfig;
import com.lannolia.game.androidtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

// The app's package is instrumented so that its System.currentTimeMillis() follows the test clock.
// Laying out the window moves that clock on a few ms after onCreate and onResume.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lannolia.game.androidtv", shadows = GameRunActivityTest.OneSecondMovie.class)
public class GameRunActivityTest {
    /**
     * setup() runs onCreate, onStart and onResume, so each test begins with the activity already
     * resumed and the looper clock at that moment.
     */
    private final ActivityController<GameRunActivity> controller =
            Robolectric.buildActivity(GameRunActivity.class).setup();
    private final GameRunActivity activity = controller.get();
    private final View game = activity.findViewById(R.id.game_run_xwv);
    private final View loading = activity.findViewById(R.id.gv_loading);
    private final View splash = activity.findViewById(R.id.game_run_iv);
    /**
     * The game view is cast to WebView; its shadow keeps the last loaded URL, the lifecycle calls
     * it received and the registered JavaScript objects.
     */
    private final ShadowWebView web = shadowOf((WebView) game);
    private final GameRunActivity.JsInterface page =
            (GameRunActivity.JsInterface) web.getJavascriptInterface("NativeInterface");

    @Test
    public void launchLoadsTheGameFullScreen() {
        assertEquals(BuildConfig.GAME_URL, web.getLastLoadedUrl());
        assertNotNull(page);
        // The private constant is read by reflection, so this assertion follows whatever flags the
        // activity defines.
        int immersive = ReflectionHelpers.getField(activity, "SYSTEM_UI_OPTIONS");
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void splashShowsThenLoadingAnimation() {
        // 100 ms before DURATION_TIME the splash still shows; the next 100 ms reach DURATION_TIME
        // exactly, when the loading view replaces it.
        idleMainLooper(BuildConfig.DURATION_TIME - 100, MILLISECONDS);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        idleMainLooper(100, MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void loadingAnimationFramesFollowTheTime() {
        Canvas canvas = new Canvas();
        loading.draw(canvas);
        // The first draw fixes the animation start; 1250 ms later the frame time is 1250 % 1000 =
        // 250, using the shadow's 1000 ms duration.
        idleMainLooper(1250, MILLISECONDS);
        loading.draw(canvas);
        assertEquals(250, OneSecondMovie.time);
    }

    @Test
    public void starGameShowsTheGameNoSoonerThan3700msAfterStart() {
        // This is called right after setup, so the 3600 ms and 3700 ms steps are measured from
        // then.
        page.starGame();
        idleMainLooper(3600, MILLISECONDS);
        assertEquals(View.INVISIBLE, game.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        idleMainLooper(100, MILLISECONDS);
        assertEquals(View.VISIBLE, game.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // Past that time (counted from the splash's end), the game shows at once.
        game.setVisibility(View.INVISIBLE);
        // The clock is now 5700 ms past setup, beyond the 3700 ms limit, so the next starGame
        // needs no wait.
        idleMainLooper(2000, MILLISECONDS);
        page.starGame();
        // This runs only the tasks already due, without moving the clock.
        idleMainLooper();
        assertEquals(View.VISIBLE, game.getVisibility());
    }

    @Test
    public void exitGameFinishes() {
        page.exitGame();
        assertTrue(activity.isFinishing());
        assertFalse(web.wasDestroyCalled()); // the system destroys it later
    }

    @Test
    public void keysGoToThePage() {
        // The arguments are downTime, eventTime, action, key code 21, repeat, meta state, device
        // id 7 and scan code; the page receives the key code and the device id.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 21, 0, 0, 7, 0));
        assertEquals("javascript:lannolia_tvpad_touch_down(21,7);", web.getLastLoadedUrl());
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, 21, 0, 0, 7, 0));
        assertEquals("javascript:lannolia_tvpad_touch_up(21,7);", web.getLastLoadedUrl());
    }

    @Test
    public void pauseResumeAndDestroyReachTheGameView() {
        assertTrue(web.wasOnResumeCalled());
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.stop().destroy();
        assertTrue(web.wasDestroyCalled());
    }

    /** Robolectric cannot decode a GIF: this Movie lasts one second and keeps the time it is set to. */
    @Implements(Movie.class)
    public static class OneSecondMovie {
        /**
         * The field is static so the test can read the time set on whichever Movie the loading
         * view drew.
         */
        static int time;

        @Implementation
        protected static Movie decodeStream(InputStream is) {
            // A Movie is built through its long-argument constructor, so no GIF bytes are read.
            return ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        }

        @Implementation
        protected int duration() {
            return 1000;
        }

        @Implementation
        protected boolean setTime(int relativeMilliseconds) {
            time = relativeMilliseconds;
            return true;
        }
    }
}
