/*
 * Shows a list of the publisher's other apps and opens the chosen one's store page in any app that
 * handles the link. The list labels come from myProgram and the links from myProgUrl, and both are
 * read at the same row position. The options menu offers favourites, app info and a privacy policy
 * dialog. Both Back and the action bar's up arrow start MainActivity with FLAG_ACTIVITY_CLEAR_TOP
 * instead of just finishing this screen.
 */
package com.bralevia.molitvyzaboljashih;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class AllProgram extends AppCompatActivity {

    /**
     * Parallel to myProgUrl: entry i here is the label of the app whose link is myProgUrl[i], so
     * both arrays must keep the same length and order.
     */
    String[] myProgram = { "Заговоры",  "Котизмики",  "Антистресс",  "Пенсионка",  "Фуд-Тест", "Кнопкодав", "МолитвыОК"};
    String[] myProgUrl = { "https://play.google.com/store/apps/details?id=com.bralevia.zagovorinadengi", "https://play.google.com/store/apps/details?id=com.bralevia.kotizmiki", "https://play.google.com/store/apps/details?id=com.bralevia.kach", "https://play.google.com/store/apps/details?id=com.bralevia.pensionka", "https://play.google.com/store/apps/details?id=com.bralevia.foodtest", "https://play.google.com/store/apps/details?id=com.bralevia.knopkodav", "https://play.google.com/store/apps/details?id=com.bralevia.pomolis"};
    /**
     * Shared field reused only by the favourites menu action; onBackPressed builds its own local
     * Intent.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_program);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //добавляем флаг, чтобы в данном activity дисплей не гасился
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Определить ListView и привязать к адаптеру
        ListView listView = findViewById(R.id.listView2);
        // The adapter draws each label with an icon looked up by the same position, so it relies
        // on receiving this array in this order.
        AllProgramArrayAdapter adapter = new  AllProgramArrayAdapter(this, myProgram);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked row's position indexes myProgUrl directly, e.g. position 1 opens the
                // second link. A label added without a matching URL would throw
                // ArrayIndexOutOfBoundsException here.
                Uri address = Uri.parse(myProgUrl[position]);
                Intent openlink = new Intent(Intent.ACTION_VIEW, address);
                startActivity(openlink);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // The shared menu resource holds a search item that has no use on this screen, so it is
        // hidden.
        MenuItem search = menu.findItem(R.id.search);
        search.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_favourites:
                intent = new Intent(this, Favourites.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.action_info:
                onRightMenuPressedProgramInfo();
                return true;
            case R.id.action_privacypolicy:
                onRightMenuPressedPrivacyPolicy();
                return true;
            // The up arrow goes through the same MainActivity navigation as the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and clears the
        // activities above it, this one included.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onRightMenuPressedPrivacyPolicy() {

        // добавляем ссылку в TextView
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.action_privacy_policy))
                .setMessage(R.string.action_privacy_policy_info)
                .setPositiveButton(R.string.program_button, null)
                .create();
        // The dialog's message TextView exists only once show() has built the dialog, so the link
        // handling below must come after this call.
        alertDialog.show();
        ((TextView)alertDialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Shows a plain info dialog whose OK button has no listener and only closes it.
     */
    public void onRightMenuPressedProgramInfo() {

        // окно с информацией о программе
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(getString(R.string.action_program_info))
                .setMessage(getString(R.string.program_info))
                .setPositiveButton(getString(R.string.program_button), null)
                .show();
    }

}
