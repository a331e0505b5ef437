/*
 * Robolectric checks of the launcher. The splash screen shows its image, finishes after its timer
 * and starts the main menu. It starts nothing if Back was pressed first, and it opens the menu
 * only once when recreated. The first test also prints the menu's buttons.
 */
package com.zalnolix.memsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnolix.memsquare.activities.MainMenuActivity;
import com.zalnolix.memsquare.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The README's start command runs this: the launcher, its timer, and the screen then shown. */
    @Test
    public void launcherShowsSplashThenMainMenu() throws Exception {
        Activity splash = Screens.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        // The first child of the content frame is the layout's root, which the cast requires to be
        // the splash ImageView.
        View content = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.img_splash_green_flexy_mind, shadowOf(((ImageView) content).getDrawable()).getCreatedFromResId());

        Screens.waitFor(3500);
        assertTrue(splash.isFinishing());
        Activity menu = Screens.start(Screens.nextStarted(splash, MainMenuActivity.class));

        StringBuilder screen = new StringBuilder("Screen shown: " + menu.getLocalClassName());
        describe(menu.findViewById(android.R.id.content), screen);
        System.out.println(screen);
    }

    @Test
    public void backOnSplashCancelsMainMenu() throws Exception {
        Activity splash = Screens.launch();
        // Back is pressed during the splash: once the timer has run out, the splash is finishing
        // but no activity has been started.
        splash.onBackPressed();
        Screens.waitFor(3500);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashRecreatedOpensTheMainMenuOnce() throws Exception {
        // recreate replaces the first instance, so two splash instances exist, yet the
        // application-level queue must hold exactly one menu start.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate();
        Screens.waitFor(3500);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(MainMenuActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull("the screen left by the recreation opens no second menu", app.getNextStartedActivity());
    }

    /**
     * Walks the views depth first, adding a line with the id entry name and text for each Button;
     * a Button without an id would make getResourceEntryName throw.
     */
    private static void describe(View view, StringBuilder out) {
        if (view instanceof Button) {
            out.append("\n  button ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(": ").append(((Button) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
