/*
 * Drives MainActivity under Robolectric by clicking its buttons and changing the country spinner,
 * then reads back the log text view. The log is parsed with a regex into entries of label, result,
 * attempt and current year. The parsed entries are checked for count, numbering and reset rules.
 * Other tests check the timed disabling of the buttons, the toasts from the checkbox, the popup
 * menu actions and the styled spans on the About screen. Each test gets a fresh activity from
 * start(), and every selection change is followed by idling the main looper.
 */
package com.fenlavia.dvlotterysimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One log entry is four lines followed by a blank line; the groups give the label, the result,
     * the attempt number and the current year.
     */
    private static final Pattern ENTRY = Pattern.compile(
            "(DV-\\d+)\nresult: (SELECTED|not selected)\nattempt:(\\d+)\ncurrent year:(\\d+)\n\n");

    private MainActivity activity;
    private Spinner countries;
    private int year;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted main-thread work from setup so the spinner and its listener are settled
        // before any test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        countries = activity.findViewById(R.id.spinner1);
        year = Calendar.getInstance().get(Calendar.YEAR);
    }

    @Test
    public void everyCountryIsACaseOfTheDrawAndChangingItRestartsTheLog() {
        for (int i = 0; i < countries.getCount(); i++) {
            choose(i);
            // Clearing win_chance means each click runs with no value left from the previous
            // country; a RuntimeException from it is reported with that country's name.
            activity.win_chance = null;
            try {
                click(R.id.button1);
            } catch (RuntimeException e) {
                throw new AssertionError(countries.getItemAtPosition(i) + " matches no case", e);
            }
        }
        choose(0);
        List<Object> last;
        // Keeps drawing until the last entry is a loss with attempt 2 or more, so the log holds at
        // least two entries before the country changes.
        do {
            click(R.id.button1);
            last = last();
        } while (last.get(1).equals("SELECTED") || (Integer) last.get(2) < 2);

        // Picking another country must empty the log, and the next draw starts again at attempt 1.
        choose(1);
        assertEquals("", log());
        click(R.id.button1);
        assertEntries(1, 1, year);
    }

    @Test
    public void drawOnceAddsAnEntryAndTheClickAfterAWinStartsAFreshLog() {
        click(R.id.button1);
        assertEntries(1, 1, year);
        boolean won = last().get(1).equals("SELECTED");
        click(R.id.button1);
        // A win makes the next click start a fresh log, so there is again one entry at attempt 1.
        if (won) {
            assertEntries(1, 1, year);
        } else {
            // After a loss the log grows: for example, with year 2030 the second entry is attempt
            // 2, current year 2031, labelled DV-2033.
            assertEntries(2, 2, year + 1);
        }

        choose("Congo, Democratic Republic of The");
        click(R.id.cb);
        for (int i = 0; i < 20; i++) {
            // ticked, 66.97 x 1.5 wins every draw
            click(R.id.button1);
            assertEntries(1, 1, year);
            assertEquals("SELECTED", last().get(1));
        }
        assertEquals("SELECTED!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawUntilAWinLogsEveryAttemptAndReenablesTheButtons() {
        Button untilWin = activity.findViewById(R.id.button);
        untilWin.performClick();

        // Entry i is attempt i+1 in year+i, labelled two years ahead; for example, the third entry
        // (i=2) is attempt 3, current year year+2, labelled DV-(year+4). Only the last entry may
        // be a win.
        List<List<Object>> entries = entries();
        for (int i = 0; i < entries.size(); i++) {
            boolean isLast = i == entries.size() - 1;
            assertEquals(List.of("DV-" + (year + i + 2), isLast ? "SELECTED" : "not selected", i + 1, year + i),
                    entries.get(i));
        }
        // The button stays disabled right after the run; after 100 ms the draw button is still
        // disabled, and after a further 700 ms both are enabled again.
        assertFalse(untilWin.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.findViewById(R.id.button1).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(untilWin.isEnabled());
        assertTrue(activity.findViewById(R.id.button1).isEnabled());

        // The run ended on a win, so this click starts a fresh log.
        click(R.id.button1);
        assertEntries(1, 1, year);
    }

    @Test
    public void raiseTheChanceToastsEachClick() {
        click(R.id.cb);
        assertEquals("Chance of winning increased by 2x", ShadowToast.getTextOfLatestToast());
        click(R.id.cb);
        assertEquals("Chance of winning decreased by 2x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensAboutAndCloses() {
        click(R.id.button3);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        assertEquals(2, popup.getMenu().size());
        assertEquals("About", popup.getMenu().findItem(R.id.about).getTitle());
        assertEquals("Close", popup.getMenu().findItem(R.id.close).getTitle());

        // About starts AboutActivity and leaves the main activity running, while Close finishes
        // it.
        popup.getMenu().performIdentifierAction(R.id.about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        popup.getMenu().performIdentifierAction(R.id.close, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutScreenMarksTheWarningBoldAndTheSiteItalic() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) about.findViewById(R.id.tv2_2)).getText();
        List<String> marked = new ArrayList<>();
        // Records each style span as its style constant and the text it covers, and the list must
        // match the expected one in order.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            marked.add(span.getStyle() + " " + text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)));
        }
        assertEquals(List.of(Typeface.BOLD + " NOT AN OFFICIAL APP and HAS NO RELATION",
                Typeface.ITALIC + " https: //www.dvlottery.state.gov"), marked);
    }

    private void choose(int position) {
        countries.setSelection(position);
        // Idling lets the spinner's selection listener run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(String country) {
        // Selects every position whose item equals the name; if none matches, the selection is
        // left unchanged.
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).equals(country)) {
                choose(i);
            }
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String log() {
        return ((TextView) activity.findViewById(R.id.tv2)).getText().toString();
    }

    /** Each entry of the log as its label, result, attempt and year; nothing else may stand in it. */
    private List<List<Object>> entries() {
        List<List<Object>> entries = new ArrayList<>();
        Matcher m = ENTRY.matcher(log());
        int end = 0;
        while (m.find()) {
            // Each match must begin where the previous one ended, so any stray text between
            // entries fails the test.
            assertEquals("text between entries", end, m.start());
            entries.add(List.of(m.group(1), m.group(2), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))));
            // A SELECTED entry is allowed exactly one more character after its blank line.
            end = m.end() + (m.group(2).equals("SELECTED") ? 1 : 0);
        }
        // The entries must reach the end of the log, so trailing text also fails.
        assertEquals("text after the entries", log().length(), end);
        return entries;
    }

    private List<Object> last() {
        List<List<Object>> entries = entries();
        // Throws an index error if the log has no entries.
        return entries.get(entries.size() - 1);
    }

    /** The log holds count entries; the last is the given attempt and year, labelled two years ahead. */
    private void assertEntries(int count, int attempt, int currentYear) {
        List<List<Object>> entries = entries();
        assertEquals(count, entries.size());
        List<Object> last = entries.get(count - 1);
        // Checks the label, attempt and year of the last entry but not its result.
        assertEquals(List.of("DV-" + (currentYear + 2), attempt, currentYear), List.of(last.get(0), last.get(2), last.get(3)));
    }
}
