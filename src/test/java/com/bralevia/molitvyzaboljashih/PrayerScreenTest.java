/*
 * Robolectric tests that open prayer screens by id, press their bottom navigation items, and then
 * check the database, icons, toasts, text styling and started intents. openPrayer builds one
 * screen, and tapBottom clicks an item and drains the looper. favouriteMark reads the stored mark
 * straight from the podpynkt table through a second DatabaseHelper, so a test sees what the
 * screens wrote. The main-screen helpers and the Glide reset come from MainActivityTest.
 */
package com.bralevia.molitvyzaboljashih;

import static com.bralevia.molitvyzaboljashih.MainActivityTest.awaitImage;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.idle;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.latestDialog;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.message;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.nextActivity;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.rowTexts;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.start;
import static com.bralevia.molitvyzaboljashih.MainActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tests of the prayer screen and the favourites: read, mark, list and delete, reading settings, share. */
@RunWith(RobolectricTestRunner.class)
public class PrayerScreenTest {
    @After
    public void tearDown() throws Exception {
        MainActivityTest.forgetGlide();
    }

    /**
     * INDEX carries the prayer's _id, the same id favouriteMark looks up.
     */
    static MolitvyScrollingActivity openPrayer(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MolitvyScrollingActivity.class);
        return Robolectric.buildActivity(MolitvyScrollingActivity.class, intent.putExtra("INDEX", id)).setup().get();
    }

    static void tapBottom(MolitvyScrollingActivity prayer, int itemId) {
        // Clicks the view the navigation bar made for that menu item, so the screen's own listener
        // runs.
        BottomNavigationView navigation = prayer.findViewById(R.id.bottom_navigation);
        navigation.findViewById(itemId).performClick();
        idle();
    }

    static String favouriteMark(int id) {
        // A separate connection to the same database file. The cursor is closed by the try and the
        // database in finally. A marked prayer reads "yes" and an unmarked one reads "". An id
        // with no row makes getString throw.
        SQLiteDatabase database = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = database.rawQuery("SELECT favourites FROM podpynkt WHERE _id = ?", new String[]{"" + id})) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            database.close();
        }
    }

    static int iconOf(MolitvyScrollingActivity prayer, int itemId) {
        BottomNavigationView navigation = prayer.findViewById(R.id.bottom_navigation);
        // The drawable resource the item's icon was inflated from, read through its shadow.
        return shadowOf(navigation.getMenu().findItem(itemId).getIcon()).getCreatedFromResId();
    }

    @Test
    public void tappedPrayerOpensWithTitleTextAndImage() throws Exception {
        MainActivity main = start();
        ExpandableListView list = main.findViewById(R.id.elvMain);
        tapRow(list, 0);
        // After group 0 opens, flat position 2 is its second prayer.
        tapRow(list, 2);
        MolitvyScrollingActivity prayer = nextActivity(main, MolitvyScrollingActivity.class);

        assertEquals("Молитва о скором выздоровлении", ((Toolbar) prayer.findViewById(R.id.toolbar)).getTitle());
        String text = ((TextView) prayer.findViewById(R.id.textViewMolitva)).getText().toString();
        assertTrue(text, text.startsWith("Боже милостивый"));
        awaitImage(prayer.findViewById(R.id.imageView));
    }

    @Test
    public void favouritesItemMarksAndUnmarksThePrayer() {
        MolitvyScrollingActivity prayer = openPrayer(5);
        // ic_stat_name_2 means not marked and ic_stat_name means marked.
        assertEquals(R.drawable.ic_stat_name_2, iconOf(prayer, R.id.action_favourites));

        tapBottom(prayer, R.id.action_favourites);
        assertEquals("yes", favouriteMark(5));
        assertEquals(R.drawable.ic_stat_name, iconOf(prayer, R.id.action_favourites));
        assertEquals("Молитва Молитва святителю Луке Крымскому добавлена в избранное", ShadowToast.getTextOfLatestToast());
        Favourites favourites = Robolectric.buildActivity(Favourites.class).setup().get();
        assertEquals(List.of("Молитва святителю Луке Крымскому"),
                rowTexts(favourites.findViewById(R.id.favourites_list_view), R.id.textItemFavorites));

        // A new screen for the same prayer reads the stored mark, so this tap unmarks it.
        tapBottom(openPrayer(5), R.id.action_favourites);
        assertEquals("", favouriteMark(5));
    }

    @Test
    public void favouritesOpenTheTappedPrayerAndDeleteTheTappedRow() {
        tapBottom(openPrayer(1), R.id.action_favourites);
        tapBottom(openPrayer(4), R.id.action_favourites);
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_favourites);
        idle();
        Favourites favourites = nextActivity(main, Favourites.class);
        ListView list = favourites.findViewById(R.id.favourites_list_view);
        // The favourites list shows the marked prayers 1 and 4 in that order.
        assertEquals(List.of("Молитва о здравии болящего", "Молитва великомученику Пантелеимону"),
                rowTexts(list, R.id.textItemFavorites));

        tapRow(list, 1);
        // Tapping row 1 opens prayer 4 by its id. The 0 default would show if INDEX were missing.
        assertEquals(4, shadowOf(favourites).getNextStartedActivity().getIntExtra("INDEX", 0));

        // The row's image asks for confirmation. The positive button removes only that row and
        // clears only prayer 4's mark.
        list.getChildAt(1).findViewById(R.id.imageItemFavorites).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(favourites.getString(R.string.messageDeletePrayerDialog), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Молитва о здравии болящего"), rowTexts(list, R.id.textItemFavorites));
        assertEquals("yes", favouriteMark(1));
        assertEquals("", favouriteMark(4));
    }

    static void assertReading(MolitvyScrollingActivity prayer, int sizeDimen, int fontStyle, int background) {
        TextView text = prayer.findViewById(R.id.textViewMolitva);
        float size = prayer.getResources().getDimension(sizeDimen);
        // Text size is a float in pixels, hence the 0.01 tolerance.
        assertEquals(size, text.getTextSize(), 0.01f);
        assertEquals(fontStyle, text.getTypeface().getStyle());
        assertEquals(prayer.getResources().getColor(background), ((ColorDrawable) text.getBackground()).getColor());
    }

    @Test
    public void readingSettingsApplyAtOnceAndAreKeptUntilReset() {
        MolitvyScrollingActivity prayer = openPrayer(1);
        assertReading(prayer, R.dimen._9sdp, Typeface.NORMAL, R.color.backgroundColorActionBrightnessLight);

        tapBottom(prayer, R.id.action_zoom);
        AlertDialog zoom = latestDialog();
        ((SeekBar) ((ViewGroup) zoom.findViewById(R.id.custom)).getChildAt(0)).setProgress(12);
        // Progress 12 on the seek bar, the only child of the dialog's custom view, is expected to
        // give the _16sdp size.
        zoom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapBottom(prayer, R.id.action_font);
        AlertDialog font = latestDialog();
        // The font dialog offers 16 entries, and entry 13 is expected to make the text bold.
        assertEquals(16, font.getListView().getCount());
        tapRow(font.getListView(), 13);
        font.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One tap switches to the dark background and sets the brightness icon to
        // ic_brightness_light.
        tapBottom(prayer, R.id.action_brightness);
        assertEquals(R.drawable.ic_brightness_light, iconOf(prayer, R.id.action_brightness));
        assertReading(prayer, R.dimen._16sdp, Typeface.BOLD, R.color.backgroundColorActionBrightnessDark);

        // The settings outlive the screen: a prayer opened later starts with them.
        MolitvyScrollingActivity next = openPrayer(2);
        assertReading(next, R.dimen._16sdp, Typeface.BOLD, R.color.backgroundColorActionBrightnessDark);
        // The cleaning item resets size, style and background together, for this screen and for
        // later ones.
        tapBottom(next, R.id.action_cleaning);
        assertReading(next, R.dimen._9sdp, Typeface.NORMAL, R.color.backgroundColorActionBrightnessLight);
        assertReading(openPrayer(3), R.dimen._9sdp, Typeface.NORMAL, R.color.backgroundColorActionBrightnessLight);
    }

    @Test
    public void shareButtonSendsTitleAndTextThroughAChooser() {
        MolitvyScrollingActivity prayer = openPrayer(7);
        prayer.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(prayer).getNextStartedActivity();
        // The send intent is wrapped in a chooser. Its text begins with a newline, the title and
        // another newline, then the prayer.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Молитва перед операцией", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("\nМолитва перед операцией\nГосподи, направь руки"));
    }
}
