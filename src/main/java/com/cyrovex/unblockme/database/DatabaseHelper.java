/*
 * Installs a prebuilt SQLite database shipped in the app's assets and opens it. createDataBase
 * copies the asset into the app's databases folder when no file of that name exists yet, and
 * openDataBase then opens that file into a static handle that close releases along with the
 * helper's own. Version 1 is passed to SQLiteOpenHelper, and onCreate and onUpgrade leave the
 * schema to the copied file.
 */
package com.cyrovex.unblockme.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used both as the database file name and as the asset name that copyDatabase reads.
     */
    public static String DATABASE_NAME = "UBMeSaga";
    private static String databasePath = "";
    private static SQLiteDatabase database;
    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        // The folder SQLiteOpenHelper uses. The path is static, so the latest constructor's context
        // decides where every instance reads and writes.
        DatabaseHelper.databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        this.context = context;
    }

    private boolean databaseExists() {
        File file = new File(databasePath + DATABASE_NAME);
        return file.exists();
    }

    // Copies the prebuilt database from the assets into the databases folder.
    private void copyDatabase() throws IOException {
        InputStream input = context.getAssets().open(DATABASE_NAME);
        OutputStream output = new FileOutputStream(databasePath + DATABASE_NAME);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        input.close();
    }

    public void createDataBase() throws IOException {
        if (!databaseExists()) {
            // Opening and closing through the helper first lets SQLiteOpenHelper create the
            // databases folder and a file, which the copy then overwrites.
            this.getReadableDatabase();
            this.close();
            try {
                copyDatabase();
            } catch (IOException e) {
                // A copy failure becomes an Error, so a caller's IOException handling never sees
                // it.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    public boolean openDataBase() {
        // CREATE_IF_NECESSARY makes an empty database when the file is missing, so createDataBase
        // must run first to get the prebuilt content.
        database = SQLiteDatabase.openDatabase(
                databasePath + DATABASE_NAME,
                null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        return database != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public synchronized void close() {
        // Closes the static handle from openDataBase as well as any database opened through
        // SQLiteOpenHelper.
        if (database != null) {database.close();}
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
