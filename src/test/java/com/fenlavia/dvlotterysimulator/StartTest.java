/*
 * Launches the app by resolving the package's launch intent through the package manager, loading
 * the named class and building it as an activity. It then walks the view tree under the content
 * root and prints one line per view with an id. The printed screen is checked for the expected
 * ids. The test also checks that the launcher class is MainActivity and that the country spinner
 * holds 183 items with the average-chance entry selected.
 */
package com.fenlavia.dvlotterysimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part as a device would. It finds the launcher activity through the
 * manifest's MAIN/LAUNCHER intent, starts it and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs work posted during setup so the printed texts and spinner state are settled.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder screen = new StringBuilder();
        print(activity.findViewById(android.R.id.content), screen);
        System.out.print(screen);

        assertEquals(MainActivity.class, launcher);
        for (String id : new String[] {"tv1", "spinner1", "button1", "button", "cb", "button3", "sv1", "tv2"}) {
            // The leading newline lets the first line match, and the trailing space stops an id
            // such as "button" from matching a line that starts with "button1".
            assertTrue(id + " missing", ("\n" + screen).contains("\n" + id + " "));
        }
        Spinner countries = activity.findViewById(R.id.spinner1);
        assertEquals(183, countries.getCount());
        assertEquals("Average chance (no country in the list)", countries.getSelectedItem());
    }

    /**
     * Walks the tree depth first, printing a parent before its children.
     */
    private static void print(View view, StringBuilder screen) {
        // Views without an id and the content root itself get no line, but their children are
        // still visited below.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            screen.append(view.getResources().getResourceEntryName(view.getId())).append(' ')
                    .append(view.getClass().getSimpleName());
            if (view instanceof TextView) {
                screen.append(" \"").append(((TextView) view).getText()).append('"');
            }
            // A Spinner is not a TextView, so it gets only this part: its selected item and its
            // item count.
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                screen.append(" \"").append(spinner.getSelectedItem()).append("\" of ")
                        .append(spinner.getCount()).append(" countries");
            }
            screen.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), screen);
            }
        }
    }
}
