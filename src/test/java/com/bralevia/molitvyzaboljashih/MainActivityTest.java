/*
 * Robolectric tests that drive the main screen and its neighbours through real views and menus,
 * then check the shown rows, dialogs and started intents. The static helpers are shared with
 * PrayerScreenTest. idle drains the main looper, so every helper that reads views or dialogs calls
 * it first. start builds MainActivity. nextActivity builds the screen an activity started from
 * that same intent, so a test follows navigation one screen at a time.
 */
package com.bralevia.molitvyzaboljashih;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Tests of the main screen: start, browse, search, other apps, about and privacy, navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The top rows in shown order. The last one opens the other-apps screen rather than a group of
     * prayers.
     */
    static final List<String> HEADINGS = List.of("Молитвы о здравии", "Молитвы святым целителям",
            "Молитвы в час недуга", "Другие приложения");

    /**
     * Glide outlives a test: a load still running when one test ends would hold the same image's
     * next load in another test, waiting for a message that the looper has dropped.
     */
    static void forgetGlide() throws Exception {
        // Sets Glide's static field named glide to null by reflection. The next use of Glide then
        // builds a new instance instead of reusing one from an earlier test.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        forgetGlide();
    }

    /**
     * Runs the tasks queued on the main looper so far, including work posted to the main thread
     * such as the ad stub's failure callback.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the row at a flat list position, then lets the ad stand-in answer. */
    static void tapRow(ListView list, int position) {
        // The first idle settles work queued before the tap. The second runs what the tap posted.
        idle();
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Glide loads on its own threads: the main looper is idled until the drawable arrives. */
    static void awaitImage(ImageView image) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, before the assertion fails.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull("no image", image.getDrawable());
    }

    /** The texts of the shown rows, each from the first of textIds that the row holds. */
    static List<String> rowTexts(ListView list, int... textIds) {
        idle();
        List<String> texts = new ArrayList<>();
        // Only the row views the list holds as children are read, in screen order, so rows
        // scrolled out of view are not counted. A row with none of textIds is skipped. The order
        // of textIds decides which text wins when a row holds several.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : textIds) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                    break;
                }
            }
        }
        return texts;
    }

    static AlertDialog latestDialog() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static <T extends Activity> T nextActivity(Activity from, Class<T> expected) {
        // With no started activity, next is null and the line below throws. Otherwise the target
        // is built with that exact intent, extras included.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentStartsMainActivityWithHeadings() throws Exception {
        // The launcher intent comes from the manifest and its class is loaded by name. The test
        // therefore checks whichever activity the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bralevia.molitvyzaboljashih");
        Class<? extends Activity> startClass =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(startClass, launch).setup().get();
        List<String> headings = rowTexts(activity.findViewById(R.id.elvMain), R.id.textGroup);
        System.out.println(activity.getTitle() + " started, headings: " + headings);
        assertEquals(HEADINGS, headings);
    }

    @Test
    public void headingOpensIntoItsPrayers() throws Exception {
        ExpandableListView list = start().findViewById(R.id.elvMain);
        // Tapping group 0 opens it. Flat positions then become: the heading at 0, its prayers from
        // 1, then the next heading. The five rows checked show three prayers before heading 1.
        tapRow(list, 0);
        assertEquals(List.of("Молитвы о здравии", "Молитва о здравии болящего", "Молитва о скором выздоровлении",
                "Молитва за болящего ребенка", "Молитвы святым целителям"),
                rowTexts(list, R.id.textGroup, R.id.textItem).subList(0, 5));
        awaitImage(list.getChildAt(1).findViewById(R.id.itemImage));
    }

    @Test
    public void searchFiltersHeadingsInAnyCaseAndBackClosesItBeforeAskingToQuit() {
        MainActivity activity = start();
        ExpandableListView list = activity.findViewById(R.id.elvMain);
        SearchView search = activity.findViewById(R.id.search);
        search.findViewById(R.id.search_button).performClick();
        // An upper-case query must still match the heading written in mixed case.
        search.setQuery("ЗДРАВИИ", false);
        assertEquals(List.of("Молитвы о здравии"), rowTexts(list, R.id.textGroup));
        // A query holding an apostrophe must end with an empty list, not an error.
        search.setQuery("it's", false);
        assertEquals(List.of(), rowTexts(list, R.id.textGroup));

        search.findViewById(R.id.search_close_btn).performClick();
        assertEquals("", search.getQuery().toString());
        assertEquals(HEADINGS, rowTexts(list, R.id.textGroup));

        // The first back press only collapses the search and shows no dialog. The second asks to
        // quit.
        activity.onBackPressed();
        idle();
        assertTrue(search.isIconified());
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.quitProgramm), message(latestDialog()));
    }

    @Test
    public void otherAppsHeadingListsSevenAppsThatOpenTheirStoreLinks() throws Exception {
        MainActivity activity = start();
        // Position 3 is the other-apps heading, which starts AllProgram instead of opening.
        tapRow(activity.findViewById(R.id.elvMain), 3);
        AllProgram apps = nextActivity(activity, AllProgram.class);
        ListView list = apps.findViewById(R.id.listView2);
        assertEquals(List.of("Заговоры", "Котизмики", "Антистресс", "Пенсионка", "Фуд-Тест", "Кнопкодав", "МолитвыОК"),
                rowTexts(list, R.id.label));
        for (int i = 0; i < list.getChildCount(); i++) awaitImage(list.getChildAt(i).findViewById(R.id.icon));

        tapRow(list, 1);
        Intent link = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bralevia.kotizmiki", link.getDataString());
    }

    @Test
    public void aboutAndPrivacyMenuItemsShowTheirDialogs() {
        MainActivity main = start();
        for (Activity activity : List.of(main, Robolectric.buildActivity(AllProgram.class).setup().get())) {
            shadowOf(activity).clickMenuItem(R.id.action_info);
            assertEquals(activity.getString(R.string.program_info), message(latestDialog()));

            shadowOf(activity).clickMenuItem(R.id.action_privacypolicy);
            TextView text = latestDialog().findViewById(android.R.id.message);
            // The privacy message must hold exactly one link span, and it is clickable only with
            // LinkMovementMethod set.
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        }
    }

    @Test
    public void upLeadsToMainActivityWhichAsksToQuitAndKeepsItsStateOnRecreate() {
        for (Class<? extends Activity> screen : List.of(AllProgram.class, Favourites.class, MolitvyScrollingActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // android.R.id.home is the Up arrow. Flags are compared whole, so only
            // FLAG_ACTIVITY_CLEAR_TOP may be set.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags());
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        SearchView search = controller.get().findViewById(R.id.search);
        search.findViewById(R.id.search_button).performClick();
        // The query, and the groups opened by tapping flat positions 0 and then 4, form the state
        // that recreate must restore. That state shows 8 rows.
        search.setQuery("молитвы", false);
        ExpandableListView list = controller.get().findViewById(R.id.elvMain);
        tapRow(list, 0);
        tapRow(list, 4);
        List<String> shown = rowTexts(list, R.id.textGroup, R.id.textItem);
        assertEquals(8, shown.size());

        // recreate builds a new activity from the saved instance state, so every view is fetched
        // again through controller.get().
        controller.recreate();
        idle();
        search = controller.get().findViewById(R.id.search);
        assertEquals("молитвы", search.getQuery().toString());
        assertEquals(shown, rowTexts(controller.get().findViewById(R.id.elvMain), R.id.textGroup, R.id.textItem));

        // Two presses are needed again: one collapses the restored search, the next asks to quit.
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        assertEquals(controller.get().getString(R.string.quitProgramm), message(latestDialog()));
    }
}
