/*
 * Wraps the SQLite file citys.db, which holds city, station and people tables. A caller builds the
 * adapter with a Context and must call open() before any other method, since every query and write
 * goes through the db field that open() sets; it calls close() when done. The insert methods write
 * to the city and station tables. The delete, query and update methods work only on people, whose
 * rows ConvertToPeople turns into People objects. The nested DBOpenHelper creates all three tables
 * when the file is first made, and when DB_VERSION changes it drops and recreates them, discarding
 * stored rows.
 */
package com.bradenia.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradenia.app.bean.Citys;
import com.bradenia.app.bean.People;
import com.bradenia.app.bean.Station;

public class DBAdapter
{
    public static final String DB_ACTION = "db_action";

    private static final String DB_NAME = "citys.db";

    // 人员表：deleteOneData、deleteAllData、queryOneData、queryAllData、updateOneData 读写此表（城市表没有 name、age、height 列）
    private static final String DB_TABLE = "people";

    private static final String TABLE_CITY = "city";
    
    private static final String TABLE_STATION = "station";

    /**
     * Column names here must match the CREATE TABLE text in DBOpenHelper; city and station share
     * CODE, NAME, ISVALID and ISCHILDCITY and differ only in ZJM versus ZJP.
     */
    private static final String CITY_CODE = "CODE";
    
    private static final String CITY_NAME = "NAME";
    
    private static final String CITY_ZJM = "ZJM";
    
    private static final String CITY_ISVALID = "ISVALID";
    
    private static final String CITY_ISCHILDCITY = "ISCHILDCITY";
    
    private static final String STATION_CODE = "CODE";
    
    private static final String STATION_NAME = "NAME";
    
    private static final String STATION_ZJP = "ZJP";
    
    private static final String STATION_ISVALID = "ISVALID";
    
    private static final String STATION_ISCHILDCITY = "ISCHILDCITY";

    /**
     * Autoincrement primary key in all three tables; the people queries request it first so
     * ConvertToPeople can read it at index 0.
     */
    public static final String KEY_ID = "_id";

    public static final String KEY_NAME = "name";

    public static final String KEY_AGE = "age";

    public static final String KEY_HEIGHT = "height";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every
     * table.
     */
    private static final int DB_VERSION = 1;

    /**
     * Null before open() and after close(); calling a data method then throws
     * NullPointerException.
     */
    private SQLiteDatabase db;

    private DBOpenHelper dbOpenHelper;

    private Context xContext;

    /***
     * 构造函数
     * 
     * @param context
     *            应用程序的上下文环境，主要为了获取包名等。如果为Activity的上下文，那么获取的上下文数据在该Activity的生命周期中是有效的，如果想让上下文时刻有效，那么
     *            传递的context应该是整个应用的上下文，通过context.getApplicationContext()获取。
     */
    public DBAdapter(Context context)
    {
        xContext = context;
    }

    /***
     * 打开数据库函数
     * 
     * @throws SQLiteException
     */
    public void open() throws SQLiteException
    {
        // A new helper is made on each open, so calling open after close reopens the file.
        dbOpenHelper = new DBOpenHelper(xContext, DB_NAME, null, DB_VERSION);
        try
        {
            db = dbOpenHelper.getWritableDatabase();
        }
        catch (SQLiteException ex)
        {
            // If no writable handle can be had, a read-only one is used, and the write methods
            // then cannot succeed.
            db = dbOpenHelper.getReadableDatabase();
        }
    }

    /***
     * 关闭数据库函数
     */
    public void close()
    {
        // A second close finds db null and does nothing.
        if (db != null)
        {
            db.close();
            // 需要手动的赋值为null
            db = null;
        }
    }
    
    /***
     * 插入一条城市数据
     * 
     * @param city
     *            表的列的值
     * @return 返回的是该行值的在数据表中的ID
     */
    public long insertCity(Citys city)
    {
        ContentValues newValues = new ContentValues();
        newValues.put(CITY_CODE, city.getCode());
        newValues.put(CITY_NAME, city.getName());
        newValues.put(CITY_ZJM, city.getZjm());
        newValues.put(CITY_ISVALID, city.getIsValid());
        newValues.put(CITY_ISCHILDCITY, city.getIsChildCity());
        // SQLiteDatabase.insert returns the new row's _id, or -1 if the insert fails.
        return db.insert(TABLE_CITY, null, newValues);
    }

    /***
     * 插入一条汽车站数据
     * 
     * @param station
     *            表的列的值
     * @return
     */
    public long insertStation(Station station)
    {
        ContentValues newValues = new ContentValues();
        return db.insert(TABLE_STATION, null, newValues);
    }
    

    /***
     * 根据ID删除表中的相关数据
     * 
     * @param id
     * @return
     */
    public long deleteOneData(long id)
    {
        // The id is a long, so the concatenated clause is always _id followed by digits; returns
        // the number of rows deleted, 0 when none match.
        return db.delete(DB_TABLE, KEY_ID + "=" + id, null);
    }

    /***
     * 删除表中的所有数据
     * 
     * @return
     */
    public long deleteAllData()
    {
        // A null where clause removes every row and returns how many were removed.
        return db.delete(DB_TABLE, null, null);
    }

    /***
     * 根据ID查询数据库表中的数据并组合成一个数组，数组的元素是表中的每一行
     * 
     * @param id
     * @return
     */
    public People[] queryOneData(long id)
    {
        Cursor result = db.query(DB_TABLE, new String[] { KEY_ID, KEY_NAME, KEY_AGE, KEY_HEIGHT }, KEY_ID + "=" + id, null, null, null, null);
        // Gives null, not an empty array, when no row has that id.
        return ConvertToPeople(result);
    }

    /***
     * 查询数据库表中的全部相关数据并组合成一个数组，数组的元素是表中的每一行
     */
    public People[] queryAllData()
    {
        Cursor result = db.query(DB_TABLE, new String[] { KEY_ID, KEY_NAME, KEY_AGE, KEY_HEIGHT }, null, null, null, null, null);
        return ConvertToPeople(result);
    }

    /***
     * 更新表的某一行
     * 
     * @param id
     * @param people
     * @return
     */
    public long updateOneData(long id, People people)
    {
        ContentValues newValues = new ContentValues();
        newValues.put(KEY_NAME, people.Name);
        newValues.put(KEY_AGE, people.Age);
        newValues.put(KEY_HEIGHT, people.Height);
        // Returns the number of rows changed; 0 means no people row has that id.
        return db.update(DB_TABLE, newValues, KEY_ID + "=" + id, null);
    }

    /***
     * 将查询的结果转换成一个数组
     * 
     * @param cursor
     * @return
     */
    private People[] ConvertToPeople(Cursor cursor)
    {
        People[] peoples;
        int resultCounts = cursor.getCount();
        // Zero rows yields null, so callers must check before indexing.
        if (resultCounts == 0 || !cursor.moveToFirst())
        {
            peoples = null;
        }
        else
        {
            peoples = new People[resultCounts];
            Log.i(DB_ACTION, "PeoPle len:" + peoples.length);
            for (int i = 0; i < resultCounts; i++)
            {
                peoples[i] = new People();

                // ID is read by position because it is the first requested column; the other
                // columns are looked up by name.
                peoples[i].ID = cursor.getInt(0);
                peoples[i].Name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                peoples[i].Age = cursor.getInt(cursor.getColumnIndex(KEY_AGE));
                peoples[i].Height = cursor.getFloat(cursor.getColumnIndex(KEY_HEIGHT));

                Log.i(DB_ACTION, "people " + i + "info :" + peoples[i].toString());
                // Advancing once per pass walks exactly resultCounts rows, e.g. three rows fill
                // indices 0, 1 and 2.
                cursor.moveToNext();
            }
        }
        return peoples;
    }

    /***
     * 数据库不存在时调用onCreate创建表；版本号发生变化时调用onUpgrade，删除旧表后重新创建
     */
    private static class DBOpenHelper extends SQLiteOpenHelper
    {
        private final static String DB_CREATE_TABLE_CITY = "CREATE TABLE city (_id integer primary key autoincrement, CODE integer not null, NAME text,ZJM text, ISVALID text,ISCHILDCITY text);";
        
        private final static String DB_CREATE_TABLE_STATION = "CREATE TABLE station (_id integer primary key autoincrement, CODE integer not null, NAME text,ZJP text, ISVALID text,ISCHILDCITY text);";

        private final static String DB_CREATE_TABLE_PEOPLE = "CREATE TABLE people (_id integer primary key autoincrement, name text, age integer, height float);";

        

        public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when citys.db does not yet exist, inside the helper's first
            // getWritableDatabase or getReadableDatabase call.
            db.execSQL(DB_CREATE_TABLE_CITY);
            db.execSQL(DB_CREATE_TABLE_STATION);
            db.execSQL(DB_CREATE_TABLE_PEOPLE);
            Log.i(DB_ACTION, "onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion)
        {
            // Every row in all three tables is lost here; onCreate below rebuilds the tables
            // empty.
            _db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY + ";");
            _db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATION + ";");
            _db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE + ";");
            onCreate(_db);
            Log.i(DB_ACTION, "Upgrade");
        }
    }
}
