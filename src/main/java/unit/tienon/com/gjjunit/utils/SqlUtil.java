/*
 * Keeps the code dictionary as one SQLite table of text columns: seqno, name, code and dictType.
 * saveWorkBooks replaces the whole table in one transaction. The lookups translate between code
 * and name within a dictionary type. The list queries return a type's names or codes sorted by
 * seqno. Each public method closes the helper when done, so every call reopens the database.
 */
package unit.tienon.com.gjjunit.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import unit.tienon.com.gjjunit.entity.WorkBook;

/**
 * 数据字典: the code dictionary downloaded at start-up, kept in the app's SQLite database.
 */
public class SqlUtil {
    private static final String DB_NAME = "gjj_dictionary.db";
    private static final String TABLE = "work_book";
    private DictionaryHelper helper;

    public SqlUtil(Context context) {
        // The application context keeps the long-lived helper from holding on to an activity.
        helper = new DictionaryHelper(context.getApplicationContext());
    }

    /**
     * Replaces the stored dictionary with the downloaded rows; totalNum is the row count the
     * server announced.
     */
    public void saveWorkBooks(ArrayList<WorkBook> workBooks, String totalNum) {
        // A mismatch is only logged, and the rows are saved anyway: 120 rows against "121" warn
        // and store 120.
        if (!String.valueOf(workBooks.size()).equals(totalNum)) {
            Log.w("SqlUtil", "dictionary rows " + workBooks.size() + " of " + totalNum);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and inserts take effect together; an exception before
        // setTransactionSuccessful rolls back and keeps the old dictionary.
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (WorkBook book : workBooks) {
                ContentValues values = new ContentValues();
                values.put("seqno", book.getSeqno());
                values.put("name", book.getName());
                values.put("code", book.getCode());
                values.put("dictType", book.getDictType());
                // insert returns -1 instead of throwing on failure, so such a row is simply
                // missing.
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /** The name of a code in a dictionary type, or "" when there is none. */
    public String getNameByCode(String code, String dictType) {
        return queryOne("name", "code", code, dictType);
    }

    /** The code of a name in a dictionary type, or "" when there is none. */
    public String getCodeByName(String name, String dictType) {
        return queryOne("code", "name", name, dictType);
    }

    /** The names of a dictionary type, in its order; position i matches getCodesByType's i. */
    public ArrayList<String> getNamesByType(String dictType) {
        return queryColumn("name", dictType);
    }

    public List<String> getCodesByType(String dictType) {
        return queryColumn("code", dictType);
    }

    private String queryOne(String column, String keyColumn, String key, String dictType) {
        // Limited to one row; a null key is searched as "" and matches only empty values.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{column},
                keyColumn + " = ? AND dictType = ?", new String[]{key == null ? "" : key, dictType},
                null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
            helper.close();
        }
    }

    private ArrayList<String> queryColumn(String column, String dictType) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{column},
                "dictType = ?", new String[]{dictType}, null, null, "CAST(seqno AS INTEGER), seqno");
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            helper.close();
        }
        return values;
    }

    private static class DictionaryHelper extends SQLiteOpenHelper {
        DictionaryHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which does nothing yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (seqno TEXT, name TEXT, code TEXT, dictType TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
