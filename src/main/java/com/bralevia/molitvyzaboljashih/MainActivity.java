package com.bralevia.molitvyzaboljashih;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExpandableListView для отображения списка заголовков, при открытии заголовка появляется список его пунктов,
 * при нажатии на компонент дочернего списка открывается следующая активность с текстом выбранного пункта.
 * При нажатии на заголовок "Другие приложения" открывается активность с информацией о других программах.
 * Имеет кнопку поиска с раскрывающейся строкой поиска, кнопку "Избранное" и меню с пунктами "О Программе" и "Конфиденциальность".
 * Перед переходом на другую активность показывает межстраничную рекламу от Admob.
 */
public class MainActivity extends AppCompatActivity {
    DatabaseHelper myDbHelper;
    Cursor mainCursor;
    SQLiteDatabase database;
    SimpleCursorTreeAdapter sctAdapter;
    ExpandableListView elvMain;

    // Присваиваем значение переменной с false на true при запуске другой активности по нажатию на компонент списка.
    boolean isStartActivity = false;

    String[] groupFrom = {"namemolitva"};
    int[] groupTo = {android.R.id.text1};
    String[] childFrom = {"namemolitva"};
    int[] childTo = {android.R.id.text1};

    boolean flagSearchOpen = true;
    String search_saveInstanceState = null;

    ArrayList<String> groupsName = new ArrayList<>(); //Массив для хранения названий заголовков.
    Map<Integer, ArrayList<String>> groupsItem = new HashMap<>(); //Ассоциативный массив для хранения ArrayList(дочерних пунктов) с индексом родительского заголовка.

    int tempPosition = 0; // Временная переменная для хранения последнего нажатого родительского компонента.

    Intent intent = null; // Переменная для перехода на другую активность.

    static final String STATE_NEW_TEXT = "new_text";
    static final String STATE_SEARCH = "state_search";

    // Переменная для хранения временного значения groupsItem при перевороте экрана.
    static final String STATE_CHILD_TEXT = "child_text";

    /**
     * Переменная для хранения данных о последнем наборе раскрытых
     * заголовков ExpandableListView.
     */
    private long[] expandedIds;

    private InterstitialAd mInterstitial; // межстраничный рекламный блок от Admob.

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // позволяет программе не выключать экран при неактивности на вкладке.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        myDbHelper = new DatabaseHelper(this);
        myDbHelper.openDataBase();
        database = myDbHelper.getReadableDatabase();

        // Взаимодействуем с таблицей zagolovok (Заголовков).
        mainCursor = database.query("zagolovok", null, null, null, null, null, null);

        // Проверяем наличие сохраненных данных в savedInstanceState. Если есть то используем их.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_SEARCH))
                flagSearchOpen = savedInstanceState.getBoolean(STATE_SEARCH);

            if (savedInstanceState.containsKey(STATE_NEW_TEXT)) {
                search_saveInstanceState = savedInstanceState.getString(STATE_NEW_TEXT);

                if (search_saveInstanceState != null) {
                    mainCursor.close();
                    // Upper-casing both the column and the typed text makes the match ignore case.
                    // For example, the text "ab" becomes the bound argument "%AB%" and matches any
                    // title that contains it. Binding through ? keeps quotes in the typed text
                    // from breaking the SQL.
                    mainCursor = database.rawQuery("SELECT * FROM zagolovok WHERE UPPER(namemolitva) LIKE ?",
                            new String[]{"%" + search_saveInstanceState.toUpperCase() + "%"});
                }
            }

            // The saved child lists replace the empty map. Getting this wrong would leave
            // getChildView without data for groups that were open before the screen was rebuilt.
            if (savedInstanceState.containsKey(STATE_CHILD_TEXT))
                groupsItem = (Map<Integer, ArrayList<String>>) savedInstanceState.getSerializable(STATE_CHILD_TEXT);
        }

        // The activity takes over the cursor's lifecycle, so it is closed when the activity is
        // destroyed.
        startManagingCursor(mainCursor);

        elvMain = findViewById(R.id.elvMain);
        sctAdapter = new MyAdapter(this, mainCursor, R.layout.group_layout, groupFrom, groupTo,
                R.layout.item_layout, childFrom, childTo);
        elvMain.setAdapter(sctAdapter);

        // обрабатываем нажатия на компоненты заголовка
        elvMain.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // присваиваем переменной tempPosition позицию последнего нажатого родительского компонента
                tempPosition = groupPosition;

                // добавляем при нажатии на компонент заголовка Другие приложения запуск соответствующей активности с инфо о др.прил.
                if (groupsName.get(groupPosition).equals("Другие приложения") && !isStartActivity) {
                    intent = new Intent(MainActivity.this, AllProgram.class);
                    // CLEAR_TOP closes any activities above the target if it is already on the
                    // stack, instead of stacking a duplicate.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startMyActivity(intent);
                    isStartActivity = true;
                }
                return false;
            }
        });

        // обрабатываем нажатия на компоненты подпунктов
        elvMain.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // isStartActivity blocks a second navigation while an ad is loading or showing.
                // onResume clears it once this screen is back in front.
                if (!isStartActivity) {
                    intent = new Intent(MainActivity.this, MolitvyScrollingActivity.class);

                    // передача в следующую активность идентификатора нажатого дочернего компонента
                    intent.putExtra("INDEX", (int) id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startMyActivity(intent);
                    isStartActivity = true;
                }
                return false;
            }
        });

        // при сворачивании заголовка удаляем его дочерние компоненты из groupsItem,
        // чтобы не хранить их без необходимости
        elvMain.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            // Dropping the list on collapse keeps groupsItem limited to open groups.
            // getChildrenCursor fills it again on the next expand.
            public void onGroupCollapse(int groupPosition) {
                if (groupsItem.get(groupPosition) != null) groupsItem.remove(groupPosition);
            }
        });
    }

    /**
     * Метод для отрисовки строки поиска с помощью компонента SearchView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        final MenuItem myActionMenuItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();

        // The search view is re-expanded only when flagSearchOpen is false and a non-empty query
        // was saved. This restores the user's search after the screen is rebuilt.
        if (!flagSearchOpen && search_saveInstanceState != null && !search_saveInstanceState.isEmpty()) {
            searchView.setQuery(search_saveInstanceState, false);
            searchView.clearFocus();
            searchView.setIconified(false);
        }

        searchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_saveInstanceState = null;
                searchView.setQuery(search_saveInstanceState, false);
            }
        });

        searchView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search goes back to the full, unfiltered table. flagSearchOpen is
                // set to false so a restored menu can expand the search view again.
                groupsName.clear();
                groupsItem.clear();
                stopManagingCursor(mainCursor);
                sctAdapter.changeCursor(null);
                mainCursor = database.query("zagolovok", null, null, null, null, null, null);
                startManagingCursor(mainCursor);
                sctAdapter = new MyAdapter(MainActivity.this, mainCursor, R.layout.group_layout, groupFrom, groupTo,
                        R.layout.item_layout, childFrom, childTo);
                elvMain.setAdapter(sctAdapter);
                flagSearchOpen = false;
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                search_saveInstanceState = newText;

                if (search_saveInstanceState != null) {
                    groupsName.clear();
                    groupsItem.clear();

                    // Each keystroke runs a new filtered query and swaps in a new adapter. The
                    // cached names and children are cleared first so positions stay consistent
                    // with the new cursor. The old adapter's cursors are closed first.
                    stopManagingCursor(mainCursor);
                    sctAdapter.changeCursor(null);
                    mainCursor = database.rawQuery("SELECT * FROM zagolovok WHERE UPPER(namemolitva) LIKE ?",
                            new String[]{"%" + search_saveInstanceState.toUpperCase() + "%"});

                    startManagingCursor(mainCursor);
                    sctAdapter = new MyAdapter(MainActivity.this, mainCursor, R.layout.group_layout, groupFrom, groupTo,
                            R.layout.item_layout, childFrom, childTo);
                    elvMain.setAdapter(sctAdapter);
                }
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    search_saveInstanceState = null;
                    searchView.clearFocus();
                    searchView.setIconified(true);
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Navigation happens only after the ad fails to load or is closed, so a shown ad always comes
     * before the next screen. A null intent does nothing.
     */
    public void startMyActivity(final Intent newintent) {
        // если интент не нулевой(null) то вызываем рекламу
        if (newintent != null) {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getString(R.string.BLOCK_ID));

            final AdRequest request = new AdRequest.Builder().build();
            mInterstitial.loadAd(request);

            mInterstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // isLoaded is checked again before show, since the ad can be used up between
                    // the callback and this call.
                    if (mInterstitial.isLoaded()) mInterstitial.show();
                }

                public void onAdFailedToLoad(int errorCode) {
                    // переходим по интенту
                    startActivity(newintent);
                }

                public void onAdClosed() {
                    // переходим по интенту
                    startActivity(newintent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // закрываем БД и помощник БД после их использования.
        database.close();
        myDbHelper.close();
    }

    /**
     * При нажатии на пункт правого меню "Избранное" запускается соответствующая активность(Избранное),
     * меню включает так же пункты "О программе" и "Конфиденциальность", каждый из них запускает диалоговое окно
     * с соответствующим описанием.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // при нажатии на стрелку возврата в левом углу приложения(в отличии от кнопки Back) вызываем метод
                // возврата на предыдущий экран через нажатие на аппаратную кнопку
                onBackPressed();
                return true;
            case R.id.action_favourites:
                intent = new Intent(this, Favourites.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startMyActivity(intent); // передаем интент в метод startMyActivity, где по нему откроется активность.
                return true;
            case R.id.action_info:
                onRightMenuPressedProgramInfo();
                return true;
            case R.id.action_privacypolicy:
                onRightMenuPressedPrivacyPolicy();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Метод создающий диалоговое окно с информацией о политике конфиденциальности.
     */
    public void onRightMenuPressedPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.action_privacy_policy))
                .setMessage(R.string.action_privacy_policy_info)
                .setPositiveButton(R.string.program_button, null);
        // Создаем объект AlertDialog
        AlertDialog alert = builder.create();
        // Отображаем диалоговое окно
        alert.show();
        // Получаем указатель на TextView
        TextView messageText = alert.findViewById(android.R.id.message);
        // Включаем поддержку ссылок для messageText элемента
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Метод создающий диалоговое окно с информацией о программе.
     */
    public void onRightMenuPressedProgramInfo() {
        new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
                .setTitle(getString(R.string.action_program_info))
                .setMessage(getString(R.string.program_info))
                .setPositiveButton(getString(R.string.program_button), null)
                .show();
    }

    /**
     * Переопределенный метод обработки нажатия на аппаратную кнопку "Назад".
     * Если строка поиска SearchView раскрыта, то сворачивает ее и при наличии текста поиска
     * освобождает groupsItem, иначе появляется диалоговое окно с подтверждением выхода из приложения.
     */
    @Override
    public void onBackPressed() {
        SearchView searchView = findViewById(R.id.search);
        // The search view is collapsed first. The exit dialog appears only when it is already
        // collapsed or was not found.
        if (searchView != null && !searchView.isIconified()) {
            flagSearchOpen = true;

            // Cached child lists are dropped only if a query was active, because they were built
            // for filtered results.
            if (search_saveInstanceState != null) groupsItem.clear();

            search_saveInstanceState = null;
            searchView.clearFocus();
            searchView.setIconified(true);
        } else {
            new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.quitProgramm))
                    .setPositiveButton(getString(R.string.buttonTextYes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface di, int i) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAndRemoveTask();
                            else finish();
                            // The process is ended after finishing, so the app does not stay in
                            // memory in the background. On API 21 and above, the task is also
                            // removed from recents.
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(getString(R.string.buttonTextNo), null)
                    .show();
        }
    }

    /**
     * При возврате на активность снова разрешаем запуск другой активности по нажатию на список.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStartActivity = false;
    }

    // В методах onStart() и onStop() мы восстанавливаем и сохраняем набор раскрытых заголовков списка.
    @Override
    protected void onStart() {
        super.onStart();
        // The expanded groups are restored when the activity returns from stopped without being
        // recreated.
        if (expandedIds != null) restoreExpandedState(expandedIds);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The expanded ids are captured while the adapter still holds the current groups.
        expandedIds = getExpandedIds();
    }

    // Модификация сохранения и восстановления данных
    // о наборе раскрытых заголовков ExpandableListView.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SEARCH, flagSearchOpen);
        outState.putString(STATE_NEW_TEXT, search_saveInstanceState);
        // HashMap is serializable, so the cast holds for the map created in this class.
        outState.putSerializable(STATE_CHILD_TEXT, (Serializable) groupsItem);
        expandedIds = getExpandedIds();
        outState.putLongArray("ExpandedIds", expandedIds);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart, with the ids saved in onSaveInstanceState.
        long[] savedIds = savedInstanceState.getLongArray("ExpandedIds");
        if (savedIds != null) restoreExpandedState(savedIds);
    }

    // Служебный метод для получения id раскрытых заголовков списка.
    private long[] getExpandedIds() {
        ExpandableListAdapter ela = elvMain.getExpandableListAdapter();

        // With no adapter, null is returned, and callers skip restoring.
        if (ela != null) {
            int groupCount = ela.getGroupCount();
            ArrayList<Long> expandedGroupIds = new ArrayList<>();
            for (int groupPos = 0; groupPos < groupCount; groupPos++) {
                if (elvMain.isGroupExpanded(groupPos)) {
                    long groupId = ela.getGroupId(groupPos);
                    expandedGroupIds.add(groupId);
                }
            }
            return toLongArray(expandedGroupIds);
        }
        return null;
    }

    /**
     * Служебный метод для восстановления раскрытого состояния заголовков,
     * id которых содержатся в массиве ids.
     */
    private void restoreExpandedState(long[] ids) {
        // The ids are kept even if no adapter exists yet, so a later onStart can apply them.
        expandedIds = ids;

        if (ids != null) {
            ExpandableListAdapter ela = elvMain.getExpandableListAdapter();

            if (ela != null) {
                for (int i = 0; i < ela.getGroupCount(); i++) {
                    // The scan is linear per group, which is fine for a short list of expanded
                    // ids.
                    if (inArray(ids, ela.getGroupId(i)))
                        elvMain.expandGroup(i);
                }
            }
        }
    }

    // Служебный метод для проверки наличия значения в массиве
    private static boolean inArray(long[] array, long target) {
        for (long currentItem : array) {
            if (currentItem == target) return true;
        }
        return false;
    }

    private static long[] toLongArray(List<Long> longs) {
        long[] ret = new long[longs.size()];
        int i = 0;
        // Unboxing each element would throw if the list held a null. getExpandedIds only adds
        // primitive group ids.
        for (Long value : longs) ret[i++] = value;
        return ret;
    }

    /**
     * Адаптер списка, при создании наполняет массив groupsName.
     */
    class MyAdapter extends SimpleCursorTreeAdapter {

        private final Context context;
        int imageLink;
        Cursor tmp;

        /**
         * The constructor appends every title to the shared groupsName list. Every caller that
         * builds a new adapter clears groupsName first. Otherwise the titles pile up, and
         * positions used by getGroupView and onGroupClick point at the wrong names.
         */
        public MyAdapter(Context context, Cursor curCh, int groupLayout, String[] groupFrom,
                         int[] groupTo, int childLayout, String[] childFrom, int[] childTo) {
            super(context, curCh, groupLayout, groupFrom, groupTo, childLayout, childFrom,
                    childTo);
            this.context = context;

            // Наполняем наш массив заголовками.
            curCh.moveToFirst();
            // The loop leaves the cursor past the last row. The parent class moves it as needed
            // when binding groups.
            while (!curCh.isAfterLast()) {
                String groupName = curCh.getString(curCh.getColumnIndex("namemolitva"));
                groupsName.add(groupName);
                curCh.moveToNext();
            }
        }

        // Метод для отображения каждого компонента из родительского массива заголовков
        // и изменения изображения для каждого элемента списка(открытая или закрытая книга),
        // исходя из состояния родительского списка - открыт или закрыт.
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.group_layout, parent, false);
            }

            TextView imageText = convertView.findViewById(R.id.textGroup);
            imageText.setText(groupsName.get(groupPosition));

            // The "Другие приложения" heading, which onGroupClick opens as a screen, keeps the
            // closed-book image when expanded.
            if (isExpanded && !groupsName.get(groupPosition).equals("Другие приложения")) {
                imageLink = context.getResources().getIdentifier("bibleopen",
                        "drawable", context.getPackageName());
            } else {
                imageLink = context.getResources().getIdentifier("bibleclose",
                        "drawable", context.getPackageName());
            }

            ImageView image = convertView.findViewById(R.id.groupImage);
            Glide.with(context).load(imageLink).into(image);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_layout, parent, false);
            }

            TextView imageText = convertView.findViewById(R.id.textItem);
            // The children for this group come from the list that getChildrenCursor stored. If
            // that key is missing, groupsItem.get returns null and this line throws.
            imageText.setText(groupsItem.get(groupPosition).get(childPosition));

            ImageView image = convertView.findViewById(R.id.itemImage);

            imageLink = context.getResources().getIdentifier("krest",
                    "drawable", context.getPackageName());

            Glide.with(context).load(imageLink).into(image);

            return convertView;
        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            ArrayList<String> children = new ArrayList<>();
            int col_index = groupCursor.getColumnIndex("_id");
            // The group id is an int joined into the WHERE text, so no quoting is needed. The
            // adapter takes ownership of the returned cursor.
            tmp = database.query("podpynkt", null, "id_zagolovok = " + groupCursor.getInt(col_index), null, null, null, null);
            tmp.moveToFirst();
            while (!tmp.isAfterLast()) {
                String childName = tmp.getString(tmp.getColumnIndex("namemolitva"));
                children.add(childName);
                tmp.moveToNext();
            }
            // Children are filed under this group's own position (the adapter moves groupCursor
            // to it), because getChildView later reads groupsItem by groupPosition. Groups opened
            // again after a rotation or a return to this screen are not clicked.
            groupsItem.put(groupCursor.getPosition(), children);
            return tmp;
        }
    }
}
