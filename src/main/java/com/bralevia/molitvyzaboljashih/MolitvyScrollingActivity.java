/*
 * Shows one prayer, read by row id from the local SQLite table "podpynkt", and lets the reader
 * change its text size, typeface and light or dark colours, and mark it as a favourite. onCreate
 * restores the saved size, font and brightness from SharedPreferences, opens the database and
 * reads the row's title, text and favourites flag. It then applies all of these to the text view
 * and the bottom menu. The bottom-menu listener sends each tap to a dialog or toggle method. These
 * methods change the shared fields textSize, selectedFont, isBrightnessLight and isFavourites,
 * reapply them to the view, and write them back to preferences or, for favourites, to the database
 * row. The database stays open from onCreate until onDestroy, so updates can reuse it.
 */
package com.bralevia.molitvyzaboljashih;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MolitvyScrollingActivity extends AppCompatActivity
{

    /**
     * Opened in onCreate and used both for the initial SELECT and for the favourites UPDATE in
     * addInFavourites; closed only in onDestroy.
     */
    SQLiteDatabase database;
    DatabaseHelper myDbHelper;
    /**
     * Row id taken from the intent extra "INDEX", or 1 when the extra is absent; the same id
     * builds the WHERE clause of both the query and the update.
     */
    int indexMolitva;
    String prayerTitle;
    String prayerText;
    /**
     * Only the exact value "yes" counts as a favourite; an empty string, null or any other column
     * value is treated as not a favourite.
     */
    String isFavourites = "";
    boolean defaultBrightnessLight = true;
    boolean isBrightnessLight = defaultBrightnessLight; // По умолчанию светлый дневной режим
    int defaultTextSize = 5;
    /**
     * An index into textSizeDimen, not a size, so it must stay within 0..12; the default 5 selects
     * R.dimen._9sdp.
     */
    int textSize = defaultTextSize;
    /**
     * Thirteen dimension resources in ascending order; the zoom seek bar's maximum is derived from
     * this length, so adding entries widens the slider automatically.
     */
    int [] textSizeDimen = {R.dimen._4sdp, R.dimen._5sdp, R.dimen._6sdp, R.dimen._7sdp, R.dimen._8sdp, R.dimen._9sdp,
            R.dimen._10sdp, R.dimen._11sdp, R.dimen._12sdp, R.dimen._13sdp, R.dimen._14sdp, R.dimen._15sdp,
            R.dimen._16sdp};
    int defaultFont = 8;
    /**
     * An index shared by typefaceList, typefaceStyleList and the labels in showActionFont; the
     * default 8 gives MONOSPACE with NORMAL style.
     */
    int selectedFont = defaultFont; // MONOSPACE_NORMAL by default
    /**
     * Parallel to typefaceStyleList and to fontsList in showActionFont: index i pairs a family
     * here with a style there, so all three must keep the same order and length of 16. For
     * example, index 13 gives SANS_SERIF and BOLD, labelled "SANS_SERIF_BOLD".
     */
    List<Typeface> typefaceList = new ArrayList <Typeface>() {{
        add(Typeface.SERIF);
        add(Typeface.SERIF);
        add(Typeface.SERIF);
        add(Typeface.SERIF);
        add(Typeface.DEFAULT);
        add(Typeface.DEFAULT);
        add(Typeface.DEFAULT);
        add(Typeface.DEFAULT);
        add(Typeface.MONOSPACE);
        add(Typeface.MONOSPACE);
        add(Typeface.MONOSPACE);
        add(Typeface.MONOSPACE);
        add(Typeface.SANS_SERIF);
        add(Typeface.SANS_SERIF);
        add(Typeface.SANS_SERIF);
        add(Typeface.SANS_SERIF);
    }};
    /**
     * Styles repeat NORMAL, BOLD, ITALIC, BOLD_ITALIC in blocks of four, so for any index the
     * style is index mod 4 and the family block is index / 4; for index 10 that is ITALIC in the
     * third block, MONOSPACE.
     */
    List<Integer> typefaceStyleList = new ArrayList <Integer>() {{
        add(Typeface.NORMAL);
        add(Typeface.BOLD);
        add(Typeface.ITALIC);
        add(Typeface.BOLD_ITALIC);
        add(Typeface.NORMAL);
        add(Typeface.BOLD);
        add(Typeface.ITALIC);
        add(Typeface.BOLD_ITALIC);
        add(Typeface.NORMAL);
        add(Typeface.BOLD);
        add(Typeface.ITALIC);
        add(Typeface.BOLD_ITALIC);
        add(Typeface.NORMAL);
        add(Typeface.BOLD);
        add(Typeface.ITALIC);
        add(Typeface.BOLD_ITALIC);
    }};

    public static final String APP_PREFERENCES = "settings_for_molitvyzaboljashih";
    /**
     * Holds the three settings under the key constants below; each setting is written with
     * apply(), so saving does not block the UI thread.
     */
    private SharedPreferences mSettings;
    public static final String APP_TEXT_SIZE = "user_set_text_size";
    public static final String APP_TEXT_BRIGHTNESS = "user_set_text_brightness";
    public static final String APP_TEXT_FONT = "user_set_text_font";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Параметры сохраняемые в приложении
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE); // Устанавливаем название файла

        // The contains checks mean each field keeps its default until the user first changes that
        // setting and it is saved.
        if (mSettings.contains(APP_TEXT_SIZE)) { // Если параметр сохранен в приложении
            textSize = mSettings.getInt(APP_TEXT_SIZE, defaultTextSize);
        }
        if (mSettings.contains(APP_TEXT_BRIGHTNESS)) { // Если параметр сохранен в приложении
            isBrightnessLight = mSettings.getBoolean(APP_TEXT_BRIGHTNESS, defaultBrightnessLight);
        }
        if (mSettings.contains(APP_TEXT_FONT)) { // Если параметр сохранен в приложении
            selectedFont = mSettings.getInt(APP_TEXT_FONT, defaultFont);
        }

        indexMolitva = getIntent().getIntExtra("INDEX", 1);

        // открываем БД
        myDbHelper = new DatabaseHelper(this);
        myDbHelper.openDataBase();
        database = myDbHelper.getWritableDatabase();

        // создаем курсор
        String tableName = "podpynkt";
        // The id is concatenated into the SQL text; it is an int, so the query is always "WHERE
        // _id=<number>".
        String mySqlQueryStringFilter = "SELECT * FROM " + tableName + " WHERE _id=" + indexMolitva;
        Cursor c = database.rawQuery(mySqlQueryStringFilter, null);
        c.moveToFirst();

        // When no row matches, prayerTitle and prayerText stay null and isFavourites keeps its
        // initial "", so the prayer shows as not a favourite.
        if(c.moveToFirst()){
            // Line breaks are removed from the title because it is reused as the toolbar title,
            // inside toast messages and as the share subject.
            prayerTitle = c.getString(c.getColumnIndex("namemolitva")).replaceAll("\n","");
            prayerText = c.getString(c.getColumnIndex("textmolitva"));
            isFavourites = c.getString(c.getColumnIndex("favourites"));
        }else{
            Log.d("mLog","База данных не найдена");
        }
        // Only the cursor is closed here; the database itself must stay open for later updates
        // from addInFavourites.
        c.close();

        // Связываем активити с ее макетом
        setContentView(R.layout.activity_molitvy_scrolling);
        setTitle(prayerTitle);

        // Настройка Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar); // Находим тулбар
        setSupportActionBar(toolbar); // Устанавливаем его в качестве вспомагательного бара для активити
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//включаем домашнюю кнопку

        // Оставить экран включенным пока открыта эта страница
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Устанавливаем картинку для страницы с текстом молитвы
        ImageView imageView = findViewById(R.id.imageView);
        // The drawable is looked up by name at run time, and Glide then loads it into the header
        // image by that resource id.
        int id = getResources().getIdentifier("prayerimage", "drawable", getPackageName());
        Glide.with(this).load(id).into(imageView);

        // Устанавливаем настройки для текста молитвы
        TextView textViewMolitva = findViewById(R.id.textViewMolitva);
        textViewMolitva.setText(prayerText);

        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX; passing the
        // value as sp would scale it a second time.
        textViewMolitva.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen[textSize]));   // Устанавливаем размер шрифта
        textViewMolitva.setTypeface(typefaceList.get(selectedFont), typefaceStyleList.get(selectedFont));   // Устанавливаем стиль шрифта
        // Both calls look up the bottom navigation menu, so they must run after setContentView;
        // false suppresses the mode toast on first display.
        setImageFavourites(isFavourites);   // Проверяем - добавлена ли молитва в избранное
        setPrayerBrightness(isBrightnessLight, textViewMolitva, false);   // Устанавливаем яркость для фона и текста

        //Нижнее меню, методы работы с ним
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The first child of the BottomNavigationView is its menu view; each item's icon view is
        // found inside it and resized.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(android.support.design.R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Converts 32dp to pixels for the current screen, so at a density of 2.0 each icon
            // becomes 64 by 64 pixels.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Связываем TextView в теле страницы для последующих измениний
                        TextView textViewMolitva = findViewById(R.id.textViewMolitva);

                        switch (item.getItemId()) {
                            case R.id.action_zoom:
                                showActionZoomDialog();
                                break;

                            case R.id.action_favourites:
                                addInFavourites();
                                break;

                            case R.id.action_cleaning:
                                setDefaultSetting();
                                break;

                            case R.id.action_brightness:
                                // Flips the mode, reapplies the colours with a toast, and then
                                // saves the new value so the next opening starts in the same mode.
                                if (isBrightnessLight) {
                                    isBrightnessLight = false;
                                } else {
                                    isBrightnessLight = true;
                                }
                                setPrayerBrightness(isBrightnessLight, textViewMolitva, true);  // Устанавливаем цвет фона и текста

                                // Сохранем настройки яркости экрана в приложении
                                SharedPreferences.Editor textBrightnessEditor = mSettings.edit();
                                textBrightnessEditor.putBoolean(APP_TEXT_BRIGHTNESS, isBrightnessLight);
                                textBrightnessEditor.apply();

                                break;
                            case R.id.action_font:
                                showActionFont();
                                break;
                        }
                        // Returning false leaves no item shown as selected, so these buttons act
                        // as one-shot actions rather than tabs.
                        return false;
                    }

                });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The SQLiteDatabase is closed first and then the helper that produced it.
        database.close();
        myDbHelper.close();
    }

    /* Функция смены изображения для кнопки избранное в Нижнем меню
    * @param favourites
    * Метод вызывается сразу при построении и заполнении страницы, и
    * затем вызывается при необходимости работы с действием "В избранное"
     */
    public void setImageFavourites(String favourites){
        // The favourite icon is "ic_stat_name" and the non-favourite icon is "ic_stat_name_2",
        // both resolved by name at run time; the null check lets a missing column value show the
        // non-favourite icon.
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.action_favourites);
        if(favourites != null && favourites.equals("yes")) {
            menuItem.setIcon(getResources().getIdentifier("ic_stat_name", "drawable", getPackageName()));
        }
        else {
            menuItem.setIcon(getResources().getIdentifier("ic_stat_name_2", "drawable", getPackageName()));
        }
    }

    /* Функция добавления молитвы в избранное
     * через обновление поля favourites = "yes" в БД
     */
    public void addInFavourites(){
        // Toggles isFavourites, shows a toast with the title, writes the new value to this row's
        // favourites column and then refreshes the icon. Removing a favourite stores "" rather
        // than null.
        ContentValues contentValues = new ContentValues();
        if(isFavourites != null && isFavourites.equals("yes")){
            isFavourites = "";
            Toast.makeText(MolitvyScrollingActivity.this, "Молитва " + prayerTitle + " удалена из избранного", Toast.LENGTH_SHORT).show(); // Выводим краткое сообщение
        } else{
            isFavourites = "yes";
            Toast.makeText(MolitvyScrollingActivity.this, "Молитва " + prayerTitle + " добавлена в избранное", Toast.LENGTH_SHORT).show(); // Выводим краткое сообщение
        }
        contentValues.put("favourites", isFavourites);
        // The where clause uses the same id as the query in onCreate, so only the displayed
        // prayer's row changes.
        database.update("podpynkt", contentValues, "_id=" + indexMolitva, null);
        setImageFavourites(isFavourites);
    }

    /* Метод вызова диалогового окна с выбором шрифта текста молитвы
     * и установки соответствующего шрифта
     */
    public void showActionFont() {
        // Label positions must match the indexes of typefaceList and typefaceStyleList, because
        // the chosen position is used directly as selectedFont.
        final String[] fontsList =
                {"SERIF_NORMAL",
                        "SERIF_BOLD",
                        "SERIF_ITALIC",
                        "SERIF_BOLD_ITALIC",
                        "DEFAULT_NORMAL",
                        "DEFAULT_BOLD",
                        "DEFAULT_ITALIC",
                        "DEFAULT_BOLD_ITALIC",
                        "MONOSPACE_NORMAL",
                        "MONOSPACE_BOLD",
                        "MONOSPACE_ITALIC",
                        "MONOSPACE_BOLD_ITALIC",
                        "SANS_SERIF_NORMAL",
                        "SANS_SERIF_BOLD",
                        "SANS_SERIF_ITALIC",
                        "SANS_SERIF_BOLD_ITALIC"};

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        // The OK handler is empty because each choice is already applied and saved when tapped;
        // the button only closes the dialog.
        builder.setTitle(R.string.action_font_dialog_title)
                .setCancelable(false)
                .setPositiveButton(R.string.action_dialog_yes_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        // selectedFont marks the current entry as checked. Each tap immediately changes the
        // typeface and saves the index, while the dialog stays open.
        builder.setSingleChoiceItems(fontsList, selectedFont, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                selectedFont = item;
                TextView textViewMolitva = findViewById(R.id.textViewMolitva);
                textViewMolitva.setTypeface(typefaceList.get(selectedFont), typefaceStyleList.get(selectedFont));

                // Сохранем настойки шрифта в приложении
                SharedPreferences.Editor textSizeEditor = mSettings.edit();
                textSizeEditor.putInt(APP_TEXT_FONT, selectedFont);
                textSizeEditor.apply();
            }
        });

        //Устанавливаем иконку для диалогового окна
        Drawable dialogIcon = ContextCompat.getDrawable(this, R.drawable.ic_font).mutate();
        // Меняем цвет иконки
        int iconColor = ContextCompat.getColor(this, R.color.colorShowActionFont);
        // With the same colour as multiplier and addend, each channel becomes src*c/255 + c,
        // clamped to 255. A black icon pixel therefore becomes exactly the chosen colour, and
        // lighter pixels come out brighter.
        dialogIcon.setColorFilter(new LightingColorFilter(iconColor, iconColor));
        builder.setIcon(dialogIcon);

        // Запрет на закрытие диалогового окна нажатием вне его
        AlertDialog mAlertDialog = builder.create();
        // Together with setCancelable(false), this means OK is the only way to close the dialog.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
        // Изменение фона диалогового окна
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /* Метод вызова диалогового окна со SeekBar для настройки размера
     * шрифта текста молитвы и отображения изменений непосредственно на сранице
     */
    public void showActionZoomDialog() {
        final SeekBar seek = new SeekBar(this);

        // The maximum is length minus 1, which is 12, so every progress value is a valid index
        // into textSizeDimen.
        seek.setMax(textSizeDimen.length-1);
        seek.setKeyProgressIncrement(1);
        // setProgress runs before the listener is attached, so setting the starting position does
        // not resize the text.
        seek.setProgress(textSize);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action_zoom_dialog_title)
                .setMessage(R.string.action_zoom_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.action_dialog_yes_button,
                        new DialogInterface.OnClickListener() {

                            // Only OK saves the size; the text has already been resized live while
                            // dragging. Because the dialog cannot be cancelled, the last slider
                            // value is always saved when it closes.
                            public void onClick(DialogInterface dialog, int id) {
                                // Сохранем настойки размера шрифта в приложении
                                SharedPreferences.Editor textSizeEditor = mSettings.edit();
                                textSizeEditor.putInt(APP_TEXT_SIZE, seek.getProgress());
                                textSizeEditor.apply();
                            }
                        });

        //Устанавливаем иконку для диалогового окна
        Drawable dialogIcon = ContextCompat.getDrawable(this, R.drawable.ic_letters_size).mutate();
        // Меняем цвет иконки
        int iconColor = ContextCompat.getColor(this, R.color.colorShowActionZoomDialog);
        dialogIcon.setColorFilter(new LightingColorFilter(iconColor, iconColor));
        builder.setIcon(dialogIcon);

        builder.setView(seek);

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seekBarProgress,//Если seek изменился, т.е. его ползунок передвинули
                                          boolean fromUser) {
                // The progress is used directly as the index, so progress 8 selects
                // R.dimen._12sdp.
                textSize = seekBarProgress;
                TextView textViewMolitva = findViewById(R.id.textViewMolitva);
                textViewMolitva.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen[textSize]));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {//Если на seek'е('ползунке') нажали
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//Если кнопку на seek'е('ползунке') отпустили
            }
        });

        // Запрет на закрытие диалогового окна нажатием вне его
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.show();
    }

    /* Настройка яркости для текста молитвы. Или в светлом режиме или в
     * темном режиме
     */
    void setPrayerBrightness(boolean isBrightnessLight, TextView textViewMolitva, boolean isToastMessage) {
        // The parameter isBrightnessLight shadows the field of the same name, and only the
        // parameter is read here. The menu icon shows the opposite mode, ic_brightness_dark in
        // light mode, which is the mode a tap would switch to.
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.action_brightness);
        if (isBrightnessLight) {
            textViewMolitva.setBackgroundColor(getResources().getColor(R.color.backgroundColorActionBrightnessLight));
            textViewMolitva.setTextColor(getResources().getColor(R.color.textColorActionBrightnessLight));
            if (isToastMessage) {
                Toast.makeText(this, "Дневной режим чтения", Toast.LENGTH_SHORT).show(); // Выводим краткое сообщение
            }
            menuItem.setIcon(getResources().getIdentifier("ic_brightness_dark", "drawable", getPackageName()));
        }
        else {
            textViewMolitva.setBackgroundColor(getResources().getColor(R.color.backgroundColorActionBrightnessDark));
            textViewMolitva.setTextColor(getResources().getColor(R.color.textColorActionBrightnessDark));
            if (isToastMessage) {
                Toast.makeText(this, "Ночной режим чтения", Toast.LENGTH_SHORT).show(); // Выводим краткое сообщение
            }
            menuItem.setIcon(getResources().getIdentifier("ic_brightness_light", "drawable", getPackageName()));
        }
    }

    /* Метод возврата настроек по умолчанию для работы с текстом молитвы
     * по нажатию кнопки сброса в нижнем меню
     */
    void setDefaultSetting(){
        // Resets brightness, size and font to their defaults, reapplies them to the text view and
        // saves all three in one editor commit. The favourites flag is left unchanged.
        TextView textViewMolitva = findViewById(R.id.textViewMolitva);

        // Устанавливаем цвет фона и текста в дневном режиме
        isBrightnessLight = defaultBrightnessLight;
        setPrayerBrightness(isBrightnessLight, textViewMolitva, false);

        //Устанавливаем размер шрифта текста молитвы по умолчанию
        textSize = defaultTextSize;
        textViewMolitva.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen[textSize]));   // PX size

        selectedFont = defaultFont;
        textViewMolitva.setTypeface(typefaceList.get(selectedFont), typefaceStyleList.get(selectedFont));

        // Сохранем настойки размера шрифта, яркости и шрифта в приложении
        SharedPreferences.Editor textSizeEditor = mSettings.edit();
        textSizeEditor.putInt(APP_TEXT_SIZE, textSize);
        textSizeEditor.putBoolean(APP_TEXT_BRIGHTNESS, isBrightnessLight);
        textSizeEditor.putInt(APP_TEXT_FONT, selectedFont);
        textSizeEditor.apply();
        Toast.makeText(MolitvyScrollingActivity.this, "Стандартные настройки возвращены", Toast.LENGTH_SHORT).show(); // Выводим краткое сообщение
    }

    // Обработчик для кнопки "Поделиться текстом молитвы"
    public void onClick(View v) {
        // Создаем объект Intent для отправки сообщения
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The body is a newline, the title, a newline, the prayer text and then the
        // prayerSharingUrl string, appended with no separator after the text.
        sharingIntent.setType("text/plain");
        String shareBody =  "\n" + prayerTitle + "\n" + prayerText + getString(R.string.prayerSharingUrl);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, prayerTitle);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser makes the system show an app picker each time instead of reusing a default
        // share target.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharingCreateChooser)));
    }

    // Обработчик события нажатия на кнопку "Вверх" или "Назад"
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same path as the back button.
            case android.R.id.home:
                // переходим на главную страницу
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Возврат на главную страницу MainActivity (Активити)
    @Override
    public void onBackPressed(){
        // Переходим в главную активити с флагом "FLAG_ACTIVITY_CLEAR_TOP", чтобы
        // вернуться на выстроенную ранее главную страницу, закрыв активити поверх неё
        Intent intent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it, including this one, are finished and the existing MainActivity is brought to
        // the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
