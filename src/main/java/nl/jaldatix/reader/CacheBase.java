/*
 * A SQLite store held as a single process-wide instance. newInstance registers the Pinpoints and
 * Settings table definitions and then opens the writable database, which makes SQLiteOpenHelper
 * call onCreate or onUpgrade as needed. The definitions kept in _columns drive table creation, the
 * drop on upgrade, and truncation, so a table exists only if it was registered before
 * initDatabase. Instance methods run raw SQL or ContentValues operations on the one open database.
 * Static helpers fetch the single instance and store, list or count pinpoints per magazine page.
 */
package nl.jaldatix.reader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.jaldatix.reader.objects.Pinpoint;

public class CacheBase extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and recreates every
	 * registered table and discards its rows.
	 */
	private static final int DATABASE_VERSION = 2;
	private HashMap<String, String> _columns = new HashMap<String, String>();
	private static CacheBase mInstance = null;
	private SQLiteDatabase _database;
	
	protected CacheBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Once an instance exists, the given context is ignored and the first one stays in use.
	 */
	public static CacheBase getInstance(Context context) {
		return hasInstance() ? mInstance : newInstance(context);
	}
	
	/**
	 * Always builds a new instance and replaces any existing one.
	 */
	public static CacheBase newInstance(Context context) {
		mInstance = new CacheBase(context, "ImageReader", null, DATABASE_VERSION);
		// Registration must come before initDatabase, because onCreate reads _columns while
		// getWritableDatabase runs.
		mInstance.registerCreateTable("Pinpoints", "MagazineID TEXT, Page TEXT");
		mInstance.registerCreateTable("Settings", "Name TEXT PRIMARY KEY, Value TEXT");
		mInstance.initDatabase();
		return mInstance;
	}
	
	public static boolean hasInstance() {
		return mInstance != null;
	}
	
	public void registerCreateTable(String tableName, String columns) {
		_columns.put(tableName, columns);
	}

	/**
	 * Opens the writable database, creating or upgrading it when needed.
	 */
	public void initDatabase() {
		_database = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAll(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only registered tables are dropped, and each is then created again empty by onCreate.
		for(Iterator<Map.Entry<String, String>> it = _columns.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> values = it.next();
			String cacheName = values.getKey();
			Log.d("Dropping table: ", cacheName);
			db.execSQL("DROP TABLE IF EXISTS " + cacheName);
		}
		
		onCreate(db);
	}

	
	/**
	 * Runs the SQL with no bound arguments; the caller must close the returned cursor.
	 */
	public Cursor query(String query) {
		return _database.rawQuery(query, null);
	}
	
	/**
	 * SQLiteDatabase.replace returns -1 on failure, which is logged here, not thrown.
	 */
	public void replace(String cacheName, ContentValues values) {
		long ret = _database.replace(cacheName, null, values);
		if(ret < 0) {
			Log.e("An error may have occurred!", "With this: " + cacheName);
		}
	}
	
	public long insert(String cacheName, ContentValues values) {
		long ret = _database.insert(cacheName, null, values);
		if(ret < 0) {
			Log.e("An error may have occurred!", "With this: " + cacheName);
		}
		
		return ret;
	}
	
	/**
	 * Returns the number of rows removed; whereArgs fill the ? placeholders in order.
	 */
	public int delete(String cacheName, String whereClause, String ... whereArgs) {
		return _database.delete(cacheName, whereClause, whereArgs);
	}
	
	public String getSetting(String name) {
		String ret = null;
		// Uses a bound argument and returns null when no row has that name.
		Cursor cc = _database.rawQuery("SELECT Value FROM Settings WHERE Name = ?", new String[] { name });
		if(cc!=null) {
			if(cc.moveToFirst()) {
				ret = cc.getString(0);
			}
			cc.close();
		}
		
		return ret;
	}
	
	/**
	 * Because Name is the primary key, replace deletes the conflicting row first, so writing a
	 * name twice leaves one row with the latest value.
	 */
	public void setSetting(String name, String value) {
	    ContentValues tmpSettings = new ContentValues();
	    
	    tmpSettings.put("Name", name);
	    tmpSettings.put("Value", value);
	    	    
	    replace("Settings", tmpSettings);
	}
	
	/**
	 * Get any number of key's and values out of this database.
	 * 
	 * @param htmlCacheTable table to read from
	 * @param sQuery WHERE clause of the query
	 * @return one map of column name to value per row
	 */
	public ArrayList<HashMap<String,String>> getKeyValues(String htmlCacheTable, String sQuery) {
		// sQuery is placed after WHERE as it stands, so it must be a complete condition such as
		// "Name = 'x'". Every column is read as a string.
		Cursor c = query("SELECT * FROM " + htmlCacheTable + " WHERE " + sQuery);
		ArrayList<HashMap<String,String>> r = new ArrayList<HashMap<String,String>>();
		
		if(c != null && c.moveToFirst()) {
			do {
				HashMap<String, String> keyVals = new HashMap<String, String>();
				for(int col=0; col < c.getColumnCount(); col++) {
					String colName = c.getColumnName(col);
					String colVal = c.getString(col);
					
					keyVals.put(colName, colVal);
				}
				
				r.add(keyVals);
			} while(c.moveToNext());
		}
		
		if(c != null)
			c.close();
		
		return r;
	}
	
	/**
	 * Plain CREATE TABLE fails if the table already exists, so this runs only on a fresh database
	 * or after dropAll.
	 */
	private void createAll(SQLiteDatabase db) {
		for(Iterator<Map.Entry<String, String>> it = _columns.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> values = it.next();
			String cacheName = values.getKey();
			String columnsCreate = values.getValue();
			Log.d("Creating table: ", "CREATE TABLE " + cacheName + "(" + columnsCreate + "); ");
			db.execSQL("CREATE TABLE " + cacheName + "(" + columnsCreate + "); ");
		}
	}
	
	/**
	 * Clears one caching table
	 * 
	 * @param tableName, String containing a name of the table to truncate.
	 */
	public void truncateTable(String tableName) {
		// tableName must have been registered, since its stored column list is reused to recreate
		// the table.
		String columnQuery = _columns.get(tableName);
		Log.d("Dropping and creating table", tableName + ": " + columnQuery);
		_database.execSQL("DROP TABLE IF EXISTS " + tableName);
		_database.execSQL("CREATE TABLE " + tableName + "(" + columnQuery + "); ");
	}
	
	public void dropAll(SQLiteDatabase db) {
		for(Iterator<Map.Entry<String, String>> it = _columns.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> values = it.next();
			String cacheName = values.getKey();
			Log.d("Dropping table: ", cacheName);
			db.execSQL("DROP TABLE IF EXISTS " + cacheName);
		}
	}

	/**
	 * Clears all caching tables.
	 */
	public void truncateAll() {
		dropAll(_database);
		createAll(_database);
	}
	
	/**
	 * Pinpoints has no key, so pinning the same page twice stores two rows, and unpinning deletes
	 * every row that matches. The numbers are stored in TEXT columns, and the delete compares them
	 * as strings.
	 */
	public static void setPinpoint(Context context, long magId, int page, boolean pinpoint) {
		CacheBase mInstance = CacheBase.getInstance(context);
		if(pinpoint) {
			ContentValues val = new ContentValues();
			val.put("MagazineID", magId);
			val.put("Page", page);
			mInstance.insert("Pinpoints", val);
		} else {
			String mag = Long.toString(magId);
			String pag = Integer.toString(page);
			mInstance.delete("Pinpoints", "MagazineID = ? and Page = ?", mag, pag);
		}
		
		// log the current table contents
		Log.e("New Database", "results:");
        // After each change, every row is written to the log, MagazineID first and then Page.
        Cursor cur = mInstance.query("select * from Pinpoints");
        cur.moveToFirst();
        
        while (cur.isAfterLast() == false) {
                Log.e(">>>>", cur.getString(0) + " - " + cur.getString(1));
                cur.moveToNext();
        }
        cur.close();
	}
	
	public static void getPinpoints(Context context, long magId, ArrayList<Pinpoint> pinpoints) {
		CacheBase mInstance = CacheBase.getInstance(context);
        Cursor cur = mInstance.query("select * from Pinpoints where MagazineID = " + magId);
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
                // Column 0 is MagazineID and column 1 is Page, matching the registered column
                // order. Both are parsed back from text.
                pinpoints.add(new Pinpoint(Long.valueOf(cur.getString(0)), Integer.valueOf(cur.getString(1))));
                cur.moveToNext();
        }
        cur.close();
	}
	
	public static boolean hasPinpoint(Context context, long magId, int page) {
		CacheBase mInstance = CacheBase.getInstance(context);
		// count(*) always returns exactly one row, so moveToFirst succeeds even when there is no
		// match.
		Cursor cur = mInstance.query("select count(*) from Pinpoints where MagazineID = " + magId + " and Page = " + page);
		cur.moveToFirst();
        int count= cur.getInt(0);
        cur.close();
        if(count > 0)
        	return true;
        
        return false;
	}
	
}
