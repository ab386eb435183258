/*
 * Builds the prayer database on first open by running the SQL script from the app's assets, one
 * statement at a time, and otherwise just opens the existing file. openDataBase asks
 * SQLiteOpenHelper for a writable database. That call runs onCreate only when the file does not
 * exist yet, and onCreate reads the whole script through readScript before splitting it.
 */
package com.bralevia.molitvyzaboljashih;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Помощник БД молитв: при первом открытии создает базу по скрипту assets/molitvy.sql
 * (таблицы zagolovok и podpynkt), затем открывает тот же файл базы.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "molitvy.db";
    private static final String DB_SCRIPT = "molitvy.sql";
    private final Context context;

    public DatabaseHelper(Context context) {
        // The version is fixed at 1, so onUpgrade is never called and a database already on the
        // device keeps its contents even if the script changes.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    // Открывает БД, при первом запуске создавая ее из скрипта.
    public void openDataBase() {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Команды скрипта разделены ";" в конце строки.
        for (String statement : readScript().split(";\\s*\n")) {
            // The split leaves blank pieces, such as the one after the final ';'. They are
            // skipped, because execSQL is given only real statements.
            if (!statement.trim().isEmpty()) db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String readScript() {
        try (InputStream in = context.getAssets().open(DB_SCRIPT)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("База данных не найдена: " + DB_SCRIPT, e);
        }
    }
}
