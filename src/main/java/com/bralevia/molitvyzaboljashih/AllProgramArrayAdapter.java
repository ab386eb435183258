/*
 * Builds each row of the app list: a label from the array passed in, plus an icon loaded with
 * Glide from a drawable named in myProgImage at the same position.
 */
package com.bralevia.molitvyzaboljashih;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class AllProgramArrayAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] values;
    /**
     * Copy of the activity's labels, used only to check the row text before an icon is loaded.
     */
    String[] myProg = { "Заговоры",  "Котизмики",  "Антистресс",  "Пенсионка",  "Фуд-Тест", "Кнопкодав", "МолитвыОК"};
    /**
     * Drawable resource names, matched to the labels by index.
     */
    String[] myProgImage = { "zagovorinadengi",  "kotizmiki",  "kach",  "pensionka",  "foodtest", "knopkodav", "pomolis"};

    public AllProgramArrayAdapter(Context context, String[] values) {
        super(context, R.layout.molitvy_scrolling_rowlayout, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.molitvy_scrolling_rowlayout, parent, false);
        TextView textView = rowView.findViewById(R.id.label);
        ImageView imageView = rowView.findViewById(R.id.icon);
        textView.setText(values[position]);

        // Меняем картинку в зависимости от текста
        String s = values[position];
        // getIdentifier returns 0 if no drawable has that name.
        int resID = context.getResources().getIdentifier(myProgImage[position], "drawable", context.getPackageName());
        // The icon loads only when the shown label starts with myProg at the same index. For
        // example, at position 0 the label "Заговоры" matches, so the "zagovorinadengi" drawable
        // is used; a reordered input array would leave that row without an icon.
        if (s.startsWith(myProg[position])) {
            Glide.with(context).load(resID).into(imageView);
        }
        return rowView;
    }
}
