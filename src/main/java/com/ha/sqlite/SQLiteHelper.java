/*
 * Keeps one SQLite helper per database name. The helper builds its tables from a Config of tables
 * and typed fields, and runs select, insert, update, delete and raw SQL on them, reading rows back
 * as Bundles. getInstance/with pick or create the helper. Every operation opens the database
 * through a reference-counted open method and releases it through the matching close in the same
 * call. The database is really closed only when the count drops back to zero. Write work runs
 * inside a transaction, and exceptions are printed rather than thrown, so callers learn of failure
 * only through null or missing results.
 */
package com.ha.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppConfig;
import com.ha.HungryAppSdk;
import com.ha.data.StaticString;
import com.ha.util.HaLog;
import com.ha.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <h2>Sqlite helper</h2>
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * These codes equal Android's Cursor.FIELD_TYPE_* values, so they can be compared directly
     * with Cursor.getType in select.
     */
    private static final int FIELD_TYPE_NULL = 0;
    private static final int FIELD_TYPE_INTEGER = 1;
    private static final int FIELD_TYPE_FLOAT = 2;
    private static final int FIELD_TYPE_STRING = 3;
    private static final int FIELD_TYPE_BLOB = 4;
    /**
     * Cache of helpers keyed by Config.dbName, created lazily in with().
     */
    private static HashMap<String, SQLiteHelper> instanceMap;
    Config mConfig;
    private SQLiteDatabase mWritableDatabase;
    private SQLiteDatabase mReadableDatabase;
    /**
     * Number of callers currently holding the writable database. The value 1 triggers the real
     * open and 0 triggers the real close.
     */
    private AtomicInteger mWritableOpenCounter = new AtomicInteger();
    private AtomicInteger mReadableOpenCounter = new AtomicInteger();

    private SQLiteHelper(Context context, Config config) {
        super(context.getApplicationContext(), config.dbName, null, config.dbVersion);
        mConfig = config;
    }

    /**
     * 1. calendarDBUse 설정되어있을 경우 mHungryAppSdkConfig안의 sqliteHelperConfig에 Calendar sqlite를 add합니다.<br>
     * 2. calendarDBUse 설정안되어있고 SqliteHelperConfig가 null이 아니면 해당 SqliteHelperConfig생성<br>
     * 3. calendarDBUse 설정안되어있고 SqliteHelperConfig가 null이면 오류 발생
     */
    public static SQLiteHelper getInstance(Context context) {
        if (HungryAppSdk.config == null)
            throw new IllegalArgumentException("HungryAppSdk.config == null");

        // With the calendar flag set, a calendar table is appended to the app's own tables, or it
        // becomes the only table of a version-1 "Default_DB". The app's Config object is changed
        // in place.
        if (HungryAppConfig.calendarDBUse) {
            Config config = HungryAppSdk.config.getSQLiteHelperConfig();
            Config.Table table = new Config.Table(
                    StaticString.DB_CALENDER,
                    new Config.Table.Field("idx", "TEXT PRIMARY KEY "),
                    new Config.Table.Field("title", "TEXT"),
                    new Config.Table.Field("message", "TEXT"),
                    new Config.Table.Field("link", "TEXT"),
                    new Config.Table.Field("push_time", "TEXT")
            );

            if (config != null) {
                // Copying into a new array one slot longer keeps the app's tables first. For
                // example, 2 configured tables become 3, with the calendar table at index 2.
                Config.Table[] tables = new Config.Table[config.tables.length + 1];
                System.arraycopy(config.tables, 0, tables, 0, config.tables.length);
                tables[tables.length - 1] = table;
                config.tables = tables;
            } else {
                config = new Config("Default_DB", 1, table);
            }
            // If a helper already exists for this dbName, with() returns it, and the calendar
            // table added here only counts if it was present when that helper was first created.
            return with(context, config);
        } else {
            if (HungryAppSdk.config.getSQLiteHelperConfig() == null)
                throw new IllegalArgumentException("HungryAppSdk.getSqliteHelperConfig() 구현 후 사용해주세요.");
            return with(context, HungryAppSdk.config.getSQLiteHelperConfig());
        }
    }

    @Deprecated
    static SQLiteHelper getInstance(Context context, Config config) {
        return with(context, config);
    }

    /**
     * config의 dbName별로 instance를 하나만 생성하여 반환합니다. config나 dbName이 null이면 null을 반환합니다.
     */
    static SQLiteHelper with(Context context, Config config) {
        if (config == null || config.dbName == null)
            return null;

        if (instanceMap == null)
            instanceMap = new HashMap<>();

        // The first call for a dbName decides the helper's Config for good. Later calls with the
        // same name get the cached helper and their Config is ignored, even if its tables or
        // version differ.
        if (instanceMap.get(config.dbName) == null) {
            SQLiteHelper sqLiteHelper = new SQLiteHelper(context, config);
            instanceMap.put(config.dbName, sqLiteHelper);
            return sqLiteHelper;
        }
        return instanceMap.get(config.dbName);

    }

    /**
     * Config에 저장된 table, field 정보로 테이블을 생성합니다.
     */
    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        // Builds one "create table if not exists" statement per table from each field's name and
        // raw type string. For example, fields idx "TEXT PRIMARY KEY " and title "TEXT" give
        // "create table if not exists T (idx TEXT PRIMARY KEY , title TEXT);".
        for (Config.Table table : mConfig.tables) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("create table if not exists " + table.name + " (");
            boolean isFirstField = true;
            for (Config.Table.Field field : table.fields) {
                if (!isFirstField)
                    stringBuilder.append(", ");
                stringBuilder.append(field.name + " " + field.type);
                // Switches the flag off after the first field, so every later field is preceded by
                // a comma.
                isFirstField = isFirstField ? false : isFirstField;
            }
            String sql = stringBuilder.append(");").toString();
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every configured table and rebuilds it, so all rows in those
        // tables are lost on upgrade.
        for (Config.Table table : mConfig.tables)
            db.execSQL("drop table if exists " + table.name + ";");
        onCreate(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, write-ahead logging is turned off before the database is
            // opened.
            db.disableWriteAheadLogging();
        }
    }

    synchronized SQLiteDatabase openWriteableDb() {
        // Only the first concurrent opener calls getWritableDatabase; nested callers reuse the
        // stored handle. If opening throws, the counter has still been incremented and the earlier
        // handle, possibly null, is returned. Callers therefore call closeWriteableDb even on null
        // to keep the count balanced.
        if (mWritableOpenCounter.incrementAndGet() == 1) {
            try {
                mWritableDatabase = getWritableDatabase();
            } catch (SQLiteDatabaseLockedException e) {
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return mWritableDatabase;
    }

    synchronized void closeWriteableDb() {
        // Closes the handle only when the last holder releases it. Each call must pair with
        // exactly one earlier openWriteableDb.
        if (mWritableOpenCounter.decrementAndGet() == 0) {
            if (mWritableDatabase != null) {
                mWritableDatabase.close();
            }
        }
    }

    synchronized SQLiteDatabase openReadableDatabase() {
        // Same reference counting as the writable pair, kept with a separate counter and handle.
        if (mReadableOpenCounter.incrementAndGet() == 1) {
            try {
                mReadableDatabase = getReadableDatabase();
            } catch (SQLiteDatabaseLockedException e) {
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return mReadableDatabase;
    }

    synchronized void closeReadableDatabase() {
        if (mReadableOpenCounter.decrementAndGet() == 0) {
            if (mReadableDatabase != null) {
                mReadableDatabase.close();
            }
        }
    }

    private int getType(Cursor cursor, int columnIndex) {
        return cursor.getType(columnIndex);
    }

    /**
     * table의 모든 데이터 select query
     */
    public synchronized ArrayList<Bundle> select(String table) {
        return select(table, null);
    }

    /**
     * table의 조건에 맞는 데이터 select query
     */
    public synchronized ArrayList<Bundle> select(String table, String condition) {
        // The condition is appended verbatim after the table name, so it must carry its own
        // "where" keyword, unlike delete and update, which add it. An empty or null condition
        // selects all rows.
        SQLiteDatabase db = openReadableDatabase();
        // A null handle means opening failed. The count is released and null is returned, while a
        // query error still returns the rows read so far.
        if (db == null) {
            closeReadableDatabase();
            return null;
        }

        ArrayList<Bundle> result = new ArrayList<>();

        String whereClause = (TextUtils.isEmpty(condition)) ? "" : condition;
        String sql = "select * from " + table + " " + whereClause;
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                Bundle bundle = new Bundle();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // NULL columns match no case, so they are left out of the Bundle entirely
                    // rather than stored as null.
                    switch (getType(cursor, i)) {
                        case FIELD_TYPE_STRING:
                            bundle.putString(cursor.getColumnName(i), cursor.getString(i));
                            break;
                        case FIELD_TYPE_FLOAT:
                            bundle.putDouble(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case FIELD_TYPE_INTEGER:
                            long longValue = cursor.getLong(i);
                            // An integer is stored as int when narrowing keeps its value, and as
                            // long otherwise. For example, 42 goes in with putInt, while
                            // 3000000000 gives a different int after the cast and goes in with
                            // putLong.
                            if (longValue == (int) longValue)
                                bundle.putInt(cursor.getColumnName(i), (int) longValue);
                            else
                                bundle.putLong(cursor.getColumnName(i), longValue);
                            break;
                        case FIELD_TYPE_BLOB:
                            bundle.putByteArray(cursor.getColumnName(i), cursor.getBlob(i));
                            break;
                    }
                }
                result.add(bundle);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            closeReadableDatabase();
        }
        return result;
    }

    /**
     * table에 column데이터를 insert query
     */
    public synchronized void insert(String table, ContentValues contentValues) {
        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<>();
        contentValuesArrayList.add(contentValues);
        insert(table, contentValuesArrayList);
    }

    /**
     * table에 column데이터를 insert query
     */
    public synchronized void insert(String table, ArrayList<ContentValues> contentValuesList) {
        // A null or empty list returns before the database is opened, so the counter is left
        // untouched.
        if (contentValuesList == null || contentValuesList.size() == 0)
            return;

        SQLiteDatabase db = openWriteableDb();
        if (db == null) {
            closeWriteableDb();
            return;
        }
        try {
            // All rows go in one transaction. SQLiteDatabase.insert reports a failed row by
            // returning -1 rather than throwing, and that return is ignored, so the remaining rows
            // are still committed.
            db.beginTransaction();
            for (ContentValues contentValues : contentValuesList)
                db.insert(table, null, contentValues);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached. An exception
            // thrown while inserting therefore rolls back every row of this call.
            db.endTransaction();
            closeWriteableDb();
        }
    }

    /**
     * sql query 실행
     *
     * @param sql query문
     */
    public synchronized void doQuery(String sql) {
        doQuery(new String[]{sql});
    }

    /**
     * sql query들을 하나의 transaction으로 실행
     *
     * @param sqls sql query문
     */
    public synchronized void doQuery(String... sqls) {
        if (sqls == null || sqls.length == 0)
            return;

        SQLiteDatabase db = openWriteableDb();
        if (db == null) {
            closeWriteableDb();
            return;
        }

        // Each statement's exception is caught inside the loop and the transaction is still marked
        // successful. With {"A", "bad", "B"}, A and B are committed even though the middle one
        // fails.
        db.beginTransaction();
        for (String sql : sqls) {
            try {
                db.execSQL(sql);
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeWriteableDb();
    }

    /**
     * table의 모든 데이터 delete query
     */
    public synchronized void delete(String table) {
        delete(table, null);
    }

    /**
     * table의 조건에 맞는 데이터 delete query
     */
    public synchronized void delete(String table, String condition) {
        SQLiteDatabase db = openWriteableDb();
        if (db == null) {
            closeWriteableDb();
            return;
        }

        String whereClause = "";
        // A condition that, after trimming, starts with the word "where" in any letter case is
        // used as it is. Anything else gets " where " put in front. For example, "id = 3" becomes
        // " where id = 3", while "WHERE id = 3" is kept.
        if (TextUtils.isEmpty(condition)) {
            whereClause = "";
        } else if (!condition.trim().matches("(?is)where\\b.*")) {
            whereClause = " where " + condition;
        } else {
            whereClause = condition;
        }

        try {
            db.execSQL("DELETE FROM " + table + " " + whereClause + ";");
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            closeWriteableDb();
        }
    }

    /**
     * table의 데이터 업데이트 수행 (값은 문자열로 저장)
     *
     * @param updateData 변경할 값, column명과 해당 column의 string값
     * @param condition  where 문에 들어갈 조건
     */
    public synchronized void update(String table, Hashtable<String, String> updateData, String condition) {
        // A null map returns without touching the database. An empty map still produces an "update
        // ... set" statement with nothing after "set", which SQLite rejects, and doQuery only
        // prints that error.
        if (updateData == null)
            return;

        String whereClause = "";
        if (TextUtils.isEmpty(condition)) {
            whereClause = "";
        } else if (!condition.trim().matches("(?is)where\\b.*")) {
            whereClause = " where " + condition;
        } else {
            whereClause = condition;
        }

        ArrayList<String> setValues = new ArrayList<>();
        for (String key : updateData.keySet()) {
            // Only the values are quoted and escaped by sqlEscapeString, for example a'b becomes
            // 'a''b'. Column names, the table and the condition are inserted raw. Every value
            // becomes a SQL string literal, whatever the column's type.
            setValues.add(key + " = " + DatabaseUtils.sqlEscapeString(updateData.get(key)));
        }
        String sql = "update " + table + " set " + TextUtil.join(", ", setValues.toArray(new String[0])) + " " + whereClause;

        // Runs through doQuery, so the statement gets its own transaction and the write counter is
        // opened and released in there.
        doQuery(sql);
        HaLog.i("update " + table + " end");
    }

    /**
     * table의 데이터 단일 업데이트 수행
     *
     * @param table      테이블 명
     * @param updateData 변경할 ContentValues 와 조건에 맞는 whereQuery를 가지고 있는 updateData
     */
    public synchronized void update(String table, UpdateData updateData) {
        ArrayList<UpdateData> updateDataArrayList = new ArrayList<>();
        updateDataArrayList.add(updateData);
        update(table, updateDataArrayList);
    }

    /**
     * table의 데이터 리스트 일괄 업데이트 수행
     *
     * @param table          테이블 명
     * @param updateDataList 변경할 ContentValues 와 조건에 맞는 whereQuery를 가지고 있는 updateData의 list들
     */
    public synchronized void update(String table, ArrayList<UpdateData> updateDataList) {
        SQLiteDatabase db = openWriteableDb();
        if (db == null) {
            closeWriteableDb();
            return;
        }

        // One transaction covers the whole list. A row whose update throws is skipped and the
        // others still commit. A null whereQuery updates every row of the table, as
        // SQLiteDatabase.update does.
        db.beginTransaction();
        for (SQLiteHelper.UpdateData updateData : updateDataList) {
            try {
                db.update(table, updateData.values, updateData.whereQuery, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeWriteableDb();
    }

    /**
     * Pairs new column values with a raw where clause, without the "where" keyword and without
     * bound arguments, for the batch update.
     */
    public static class UpdateData {
        public ContentValues values;
        public String whereQuery;

        public UpdateData(ContentValues values, String whereQuery) {
            this.values = values;
            this.whereQuery = whereQuery;
        }
    }

    /**
     * Describes one database: the file name that also serves as the cache key in with(), the
     * schema version passed to SQLiteOpenHelper, and the tables that onCreate builds and onUpgrade
     * drops.
     */
    public static class Config {
        String dbName;
        int dbVersion;
        Table[] tables;

        public Config(String dbName, int dbVersion, Table... tables) {
            this.dbName = dbName;
            this.dbVersion = dbVersion;
            this.tables = tables;
        }

        public Config(String dbName, int dbVersion, ArrayList<Table> tables) {
            this(dbName, dbVersion, tables.toArray(new Table[0]));
        }

        /**
         * A table name and its fields in declaration order, which becomes the column order of the
         * create statement.
         */
        public static class Table {
            String name;
            Field[] fields;

            public Table(String name, Field... fields) {
                this.name = name;
                this.fields = fields;
            }

            public Table(String name, ArrayList<Field> fields) {
                this(name, fields.toArray(new Field[0]));
            }

            /**
             * The type string is written into the create statement exactly as given, so it can
             * include constraints such as PRIMARY KEY.
             */
            public static class Field {
                public static final String TYPE_TEXT = "TEXT";
                public static final String TYPE_INTEGER = "INTEGER";
                public static final String TYPE_REAL = "REAL";
                /**
                 * Same value as TYPE_REAL, because SQLite's floating-point storage class is REAL.
                 */
                public static final String TYPE_FLOAT = "REAL";
                public static final String TYPE_BLOB = "BLOB";
                /**
                 * A complete column definition that can be used as a field type for an
                 * auto-numbered row id.
                 */
                public static final String TYPE_AUTO_INCREMENT = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";

                String name;
                String type;

                public Field(String name, String type) {
                    this.name = name;
                    this.type = type;
                }
            }
        }
    }
}
