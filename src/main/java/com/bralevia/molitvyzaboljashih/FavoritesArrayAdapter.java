package com.bralevia.molitvyzaboljashih;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows favourite prayer titles, each with a delete icon. Confirming a delete clears the favourite
 * mark in the database and removes the title from the list.
 */
public class FavoritesArrayAdapter extends ArrayAdapter<String> {

    private final Context context;
    /**
     * This is the same list object the caller passed in, so removals here also change the caller's
     * list.
     */
    private final ArrayList<String> values;
    private int itemPosition = 0;

    public FavoritesArrayAdapter(Context context, ArrayList<String> values) {
        super(context, R.layout.item_favorites_layout, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.item_favorites_layout, parent, false);
        TextView textView = rowView.findViewById(R.id.textItemFavorites);
        ImageView imageView = rowView.findViewById(R.id.imageItemFavorites);
        textView.setText(values.get(position));

        // Меняем картинку в зависимости от текста
        String s = values.get(position);
        // Every row gets the same delete icon, whatever the title.
        int resID = context.getResources().getIdentifier("ic_item_delete", "drawable", context.getPackageName());
        if (s.startsWith(s)) {
            Glide.with(context).load(resID).into(imageView);
        }

        // Присваиваем картинке тэг
        imageView.setTag(R.string.image_view_tag, position);

        // назначаем слушатель
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 0;
                if (v.getTag(R.string.image_view_tag) != null) {
                    position = (int) v.getTag(R.string.image_view_tag);
                }
                // вызываем функцию удаления молитвы
                dialogDeletePrayer(position);
            }
        });

        return rowView;
    }


    // диалоговое окно для удаления молитвы
    private void dialogDeletePrayer (int position)  {

        // выбираем позицию удаляемого items
        itemPosition = position;

        // Создаем билдер и передаем контекст со стилем диалога
        AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper
                (context,R.style.AlertDialogCustomForFavorites));

        // Настраиваем заголовок диалога, не дает закрыть окно по кнопке back, сообщение, иконку.
        adb.setTitle(R.string.titleDeletePrayerDialog)
                .setCancelable(false)
                .setMessage(R.string.messageDeletePrayerDialog)
                .setPositiveButton(R.string.buttonTextYes, new DialogInterface.OnClickListener() {
                    // itemPosition is read when Yes is pressed, not when the dialog was opened,
                    // and each new dialog overwrites it. The database is updated before the list
                    // entry is removed because the lookup needs the title.
                    public void onClick(DialogInterface dialog, int which) {

                        // удаляем молитву из базы и из избранного
                        databaseChanged(values.get(itemPosition));
                        // Later rows shift down by one, and notifyDataSetChanged redraws them at
                        // their new positions.
                        values.remove(itemPosition);

                        // обновляем содержимое listview
                        notifyDataSetChanged();

                    }
                })
                .setNegativeButton(R.string.buttonTextNo, null);

        // Выбираем иконку диалогу и меняем ее цвет
        Drawable icon = ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert).mutate();
        // The icon was mutated above so the filter tints only this copy, not the drawable shared
        // through resources. With the colour as both multiplier and addition, a channel of 128
        // turns a white pixel into 255 (clamped) and a black pixel into 128.
        int textColor = ContextCompat.getColor(context, R.color.colorDialogDeletePrayer);
        icon.setColorFilter(new LightingColorFilter(textColor, textColor));
        adb.setIcon(icon);

        // Создаем AlertDialog
        AlertDialog ad = adb.create();

        // Не дает закрыть окно диалога нажав рядом с ним
        ad.setCanceledOnTouchOutside(false);

        // И сразу вызываем диалог
        ad.show();

    }

    @Override
    public int getCount() {
        // The size is read from the list directly, so it follows removals made in this adapter.
        return values.size();
    }

    @Override
    public String getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after a removal and never identify a prayer.
        return position;
    }

    /**
     * Opens its own helper on every call and closes it before returning.
     */
    void databaseChanged(String title)  {
        // ищем молитву по названию, получаем Cursor
        DatabaseHelper myDbHelper;
        Cursor c;
        String prayerTitle;

        // Raw-запросы
        myDbHelper = new DatabaseHelper(context);
        myDbHelper.openDataBase();

        // общение с базой через объект SQLiteDatabase
        SQLiteDatabase database = myDbHelper.getWritableDatabase();

        // формируем строку с заголовком для SQL-запроса, а также с помощью регулярки убираем переносы
        prayerTitle = title.replaceAll("\n", "").toUpperCase();
        // The title is wrapped in % so it matches any row whose uppercased name contains it. The
        // update reuses the same args, so every matching row loses its favourite mark, not just
        // one. A % or _ inside the title also acts as a wildcard.
        String[] args = new String[]{"%" + prayerTitle + "%"};

        // Выбираем из podpynkt записи, которые удовлетворяют условию
        c = database.rawQuery("SELECT * FROM podpynkt WHERE UPPER(namemolitva) LIKE ?", args);

        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        c.moveToFirst();

        // если запись найдена
        if (c.moveToFirst()) {

            // записываем в изменения ничего, чтобы убрать избранное
            ContentValues cv = new ContentValues();
            // An empty value no longer contains YES, so Favourites stops listing the row.
            cv.put("favourites", "");

            // обновляем по названию молитвы
            String clause = "UPPER(namemolitva)" + " LIKE ?";
            database.update("podpynkt", cv, clause, args);

        } else Log.d("mLog", "База данных не найдена");

        // Закрываем Cursor
        c.close();


        // Закрываем подключение
        database.close();
        myDbHelper.close();

    }

}
