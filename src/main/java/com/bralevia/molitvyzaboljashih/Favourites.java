package com.bralevia.molitvyzaboljashih;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists prayers whose favourites column contains YES in any letter case. The chosen prayer opens
 * after an interstitial ad.
 */
public class Favourites extends AppCompatActivity {

    ArrayList<String> valuesListView = new ArrayList<>();
    /**
     * Maps each title to its _id for the click handler. Titles are the keys, so if two rows share
     * a title after newline removal, the later row's id wins and both entries open that prayer.
     */
    Map<String, Integer> valuesPrayerID = new HashMap<>();
    private InterstitialAd mInterstitial;
    DatabaseHelper myDbHelper;
    SQLiteDatabase      database;
    /**
     * Set on the first tap and cleared in onResume, so taps made while the ad loads or shows start
     * nothing.
     */
    boolean isStartActivity = false;
    Cursor catCursor;
    int prayerID;
    String prayerTitle;

    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //добавляем флаг, чтобы в данном activity дисплей не гасился
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // All matching rows are copied into memory and the database is closed within onCreate, so
        // the list never depends on an open cursor.
        myDbHelper=new DatabaseHelper(this);

        myDbHelper.openDataBase();

        // общение с базой через объект SQLiteDatabase
        database = myDbHelper.getWritableDatabase();

        // делаем запрос: SQL-запрос
        catCursor =  database.rawQuery("SELECT * FROM podpynkt WHERE UPPER(favourites) LIKE '%YES%'", null);

        // ставим курсор на первую строку выборки
        catCursor.moveToFirst();

        // если выборка не пуста
        if (catCursor.moveToFirst()) {
            // перемещаемся по курсору до конца
            while (!catCursor.isAfterLast()) {
                // удаляем по регулярке из строки все переносы, чтобы отобразить на дисплее заголовок как в базе данных
                prayerTitle = catCursor.getString(catCursor.getColumnIndex("namemolitva")).replaceAll("\n", "");
                // Titles are stored without line breaks, which is the form the adapter later sends
                // to databaseChanged.
                valuesListView.add(prayerTitle);
                prayerID = catCursor.getInt(catCursor.getColumnIndex("_id"));
                valuesPrayerID.put(prayerTitle, prayerID);
                catCursor.moveToNext();
            }
        }
        else Log.d("mLog", "База данных не найдена");
        catCursor.close();

        // Закрываем подключение
        database.close();
        myDbHelper.close();

        // Определить ListView и привязать к адаптеру
        ListView listView = findViewById(R.id.favourites_list_view);
        final FavoritesArrayAdapter adapter = new FavoritesArrayAdapter(this, valuesListView);
        listView.setAdapter(adapter);

        // Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // adapter.getItem reads the current list, so after a deletion the position still maps
            // to the title that is shown, and the title maps to its id.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Если activity уже запущена, ничего не делаем на нажатие items, если нет то работаем
                if (!isStartActivity) {
                    // узнаем id молитвы в HashMap по выбранному элементу
                    int prayerID = valuesPrayerID.get(adapter.getItem(position));

                    // Указываем нужную activity: MolitvyScrollingActivity
                    intent = new Intent(Favourites.this, MolitvyScrollingActivity.class);

                    // Добавляем в Intent новые данные
                    intent.putExtra("INDEX", prayerID);

                    // Активити открыта только в одном экземпляре, активити на вершине стека (сверху)
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Запускаем activity через показ рекламы
                    startMyActivity(intent);

                    // Отмечаем, что activity запускается
                    isStartActivity = true;
                }
            }
        });

    }

    // Метод запуска activity его реклама при успехе, а также при неудаче.
    public void startMyActivity(final Intent newintent) {

        // A null intent starts nothing, yet the caller still sets isStartActivity. Each call
        // creates a new InterstitialAd, so every tap loads its own ad.
        if (newintent != null) {
            // создать InterstitialAd
            mInterstitial = new InterstitialAd(this);

            // передать adUnitId, созданный ранее
            mInterstitial.setAdUnitId(getString(R.string.BLOCK_ID));

            // загрузить межстраничный баннер
            AdRequest adRequest = new AdRequest.Builder().build();
            // The next screen starts only from onAdFailedToLoad or onAdClosed, so navigation waits
            // until the ad either fails or is dismissed.
            mInterstitial.loadAd(adRequest);

            // обработать показ рекламы и переход на следующую активность
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitial.isLoaded()) {
                        // показать баннер
                        mInterstitial.show();

                    }
                }
                // В случае ошибки загрузки баннера переходим на следующую активность
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    startActivity(newintent);
                }

                // обрабатываем закрытие баннера и переход на следующую активность
                @Override
                public void onAdClosed() {
                    startActivity(newintent);
                }
            });
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * As in AllProgram, Back starts MainActivity with CLEAR_TOP instead of finishing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * This also runs when returning from the prayer screen or the ad, which re-enables taps.
     */
    public void onResume() {
        super.onResume();
        // сбрасываем флаг запуска при возвращении на этот экран
        isStartActivity = false;

    }

}
