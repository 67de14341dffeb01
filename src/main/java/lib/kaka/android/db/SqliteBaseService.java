package lib.kaka.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.lang.SystemException;

import org.apache.commons.io.IOUtils;

/**
 * application base sqlite service class, using template design pattern.
 * 
 */
public abstract class SqliteBaseService {
	protected static final String GET_LAST_INSERT_ROWID_SQL = "select last_insert_rowid()";

	/**
	 * the transaction context.
	 * 
	 * 
	 */
	public interface TransactionBlock {
		void doInTransaction(SQLiteDatabase database);
	}

	/**
	 * map a record in database to the object.
	 * 
	 * 
	 * @param <T>
	 */
	public static abstract class RowMapper<T> {
		/**
		 * map the row record to the object. if the query has more than one
		 * record, this method is called once for each record.
		 * 
		 * @param cursor
		 *            cursor positioned on the record
		 * @param rowNum
		 *            the number of row
		 * 
		 * @return T the object will be mapped
		 */
		public abstract T mapRow(Cursor cursor, int rowNum);

		protected String getString(Cursor cursor, String columnName) {
			String ret = cursor.getString(cursor.getColumnIndex(columnName));
			if (ret != null && ret.equalsIgnoreCase("null")) {
				ret = null;
			}
			return ret;
		}

		protected int getInt(Cursor cursor, String columnName) {
			return cursor.getInt(cursor.getColumnIndex(columnName));
		}

		protected boolean getBoolean(Cursor cursor, String columnName) {
			return cursor.getInt(cursor.getColumnIndex(columnName)) != 0;
		}

		protected float getFloat(Cursor cursor, String columnName) {
			return cursor.getFloat(cursor.getColumnIndex(columnName));
		}

		protected double getDouble(Cursor cursor, String columnName) {
			return cursor.getDouble(cursor.getColumnIndex(columnName));
		}

		protected long getLong(Cursor cursor, String columnName) {
			return cursor.getLong(cursor.getColumnIndex(columnName));
		}

		protected short getShort(Cursor cursor, String columnName) {
			return cursor.getShort(cursor.getColumnIndex(columnName));
		}
	}

	private Context context;
	private int databaseVersion = 1;

	public SqliteBaseService(Context context) {
		this.context = context;
	}

	public void setDatabaseVersion(int version) {
		this.databaseVersion = version;
	}

	/**
	 * get the first one by query. will be return null if no one can be mapped.
	 * 
	 * 
	 * @param sql
	 *            the sql string
	 * @param mapper
	 *            the RowMaper for object mapping
	 * @return
	 */
	protected <T> T get(String sql, RowMapper<T> mapper) {
		return this.get(sql, null, mapper);
	}

	protected <T> T get(SQLiteDatabase database, String sql, RowMapper<T> mapper) {
		return this.get(database, sql, null, mapper);
	}

	/**
	 * get the first one by query. will be return null if no one can be mapped.
	 * 
	 * 
	 * @param sql
	 *            the sql string
	 * @param params
	 *            sql parameters
	 * @param mapper
	 *            the RowMaper for object mapping
	 * @return
	 */
	protected <T> T get(String sql, String[] params, RowMapper<T> mapper) {
		SQLiteDatabase database = this.getSQLiteDatabase(false);
		try {
			return this.get(database, sql, params, mapper);
		} catch (Exception e) {
			throw new SystemException(e);
		} finally {
			database.close();
		}
	}

	/**
	 * get the first one by query on the given database. will be return null if
	 * no one can be mapped.
	 * 
	 * 
	 * @param database
	 *            the SQLiteDatabase
	 * @param sql
	 *            the sql string
	 * @param params
	 *            sql parameters
	 * @param mapper
	 *            the RowMaper for object mapping
	 * @return
	 */
	protected <T> T get(SQLiteDatabase database, String sql, String[] params, RowMapper<T> mapper) {
		Cursor cursor = database.rawQuery(sql, params);
		try {
			return cursor.moveToNext() ? mapper.mapRow(cursor, 0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * get the first int value.
	 * 
	 * @param sql
	 *            the sql string
	 * @param arguments
	 *            sql parameters
	 * @param defaultValue
	 *            value will be return if not exist
	 * @param mapper
	 *            RowMaper for Integer
	 * @return
	 */
	protected int getIntResult(String sql, String[] arguments, int defaultValue, RowMapper<Integer> mapper) {
		SQLiteDatabase database = this.getSQLiteDatabase(false);
		try {
			return this.getIntResult(database, sql, arguments, defaultValue, mapper);
		} catch (Exception e) {
			throw new SystemException(e);
		} finally {
			database.close();
		}
	}

	/**
	 * get the first int value.
	 * 
	 * @param database
	 *            the SQLiteDatabase
	 * @param sql
	 *            the sql string
	 * @param arguments
	 *            sql parameters
	 * @param defaultValue
	 *            value will be return if not exist
	 * @param mapper
	 *            RowMaper for Integer
	 * @return
	 */
	protected int getIntResult(SQLiteDatabase database, String sql, String[] arguments, int defaultValue, RowMapper<Integer> mapper) {
		Cursor cursor = database.rawQuery(sql, arguments);
		try {
			Integer result = null;
			try {
				result = cursor.moveToNext() ? mapper.mapRow(cursor, 0) : null;
				if (result != null) {
					defaultValue = result.intValue();
				}
			} catch (Exception e) {
				throw new SystemException(e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return defaultValue;
	}

	protected <T> List<T> query(String sql, RowMapper<T> mapper) {
		return this.query(sql, null, mapper);
	}

	/**
	 * query records.
	 * 
	 * @param sql
	 *            sql string
	 * @param arguments
	 *            String[] sql argument
	 * @param mapper
	 *            data mapper
	 * @return List of records
	 */
	protected <T> List<T> query(String sql, String[] arguments, RowMapper<T> mapper) {
		SQLiteDatabase database = this.getSQLiteDatabase(false);
		try {
			return this.query(database, sql, arguments, mapper);
		} catch (Exception e) {
			throw new SystemException(e);
		} finally {
			database.close();
		}
	}

	protected <T> List<T> query(SQLiteDatabase database, String sql, String[] arguments, RowMapper<T> mapper) {
		int row = 0;
		final List<T> list = new ArrayList<T>();
		Cursor cursor = database.rawQuery(sql, arguments);
		try {
			try {
				while (cursor.moveToNext()) {
					list.add(mapper.mapRow(cursor, row++));
				}
			} catch (Exception e) {
				throw new SystemException(e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * execute the insert,update,delete sql statements which doesn't have any
	 * result returned.
	 * 
	 * @param sql
	 *            the sql string
	 * @param args
	 *            String[] sql argument
	 */
	protected synchronized void execute(String sql, String... args) {
		SQLiteDatabase database = this.getSQLiteDatabase(true);
		try {
			this.execute(database, sql, args);
		} catch (Exception e) {
			throw new SystemException(e);
		} finally {
			database.close();
		}
	}
	
	protected synchronized void execute(SQLiteDatabase database, String sql, String... args) {
		database.execSQL(sql, args);
	}

	/**
	 * execute the closure blocks in sqlite transactions.
	 * 
	 * @param block
	 *            the closure code
	 */
	protected void executeInTransaction(SqliteBaseService.TransactionBlock block) {
		if (block != null) {
			SQLiteDatabase database = this.getSQLiteDatabase(true);
			database.beginTransaction();
			try {
				block.doInTransaction(database);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				throw new SystemException(e);
			} finally {
				database.endTransaction();
				database.close();
			}
		}
	}

	public void onCreate(SQLiteDatabase database) {
		// This method can be overrided.
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// This method can be overrided.
	}

	/**
	 * get database path string.
	 * 
	 * @return path string
	 */
	protected abstract String getDatabasePath();


	/**
	 * copy database from the assets folder to system. In most circumstances ,
	 * the database in assets folder has the same name to the system database.
	 * 
	 * @param dbName
	 * 
	 * @return full path of database
	 */
	protected String copyDatabaseFromAssetsToSystemFolder(String dbName) {
		return this.copyDatabaseFromAssetsToSystemFolder(dbName, dbName);
	}

	/**
	 * copy database from the assets folder to system.
	 * 
	 * @param dbNameInAssets
	 *            the name of database in the assets folder.
	 * @param dbNameInSystemFolder
	 *            the name of database in the system database folder.
	 * 
	 * @return full path of database
	 */
	protected String copyDatabaseFromAssetsToSystemFolder(String dbNameInAssets, String dbNameInSystemFolder) {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = this.context.getAssets().open(dbNameInAssets);
			File folder = this.getSystemDatabaseFolder(context, true);
			if (!folder.exists()) {
				folder.mkdir();
			}
			File file = new File(folder, dbNameInSystemFolder);
			output = new FileOutputStream(file);
			IOUtils.copy(input, output);
			input.close();
			output.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			throw new SystemException(e);
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		}
	}

	/**
	 * get the folder of application database saved on external storage.
	 * 
	 * @param context
	 * @param returnExternalFolderIfHas
	 *            create the folder if it does not exist
	 * @return
	 */
	protected File getSystemDatabaseFolder(Context context, boolean returnExternalFolderIfHas) {
		String path = String.format("%s/Android/data/%s/databases/", Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName());
		File folder = new File(path);
		if (returnExternalFolderIfHas && !folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	private class ForwardingDbHelper extends SQLiteOpenHelper {

		public ForwardingDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			SqliteBaseService.this.onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			SqliteBaseService.this.onUpgrade(db, oldVersion, newVersion);
		}

	}

	private SqliteHelper dbHelper;

	private class SqliteHelper extends SQLiteOpenHelper {

		public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			SqliteBaseService.this.onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			SqliteBaseService.this.onUpgrade(db, oldVersion, newVersion);
		}

	}

	/**
	 * get sqlite database, falling back to a readable one if it cannot be
	 * opened for writing.
	 */
	private SQLiteDatabase getSQLiteDatabase(boolean writable) {
		if (dbHelper == null) {
			dbHelper = new SqliteHelper(this.context, this.getDatabasePath(), null, this.databaseVersion);
		}
		SQLiteDatabase database = null;
		if (writable == false) {
			database = dbHelper.getReadableDatabase();
		} else {
			try {
				database = dbHelper.getWritableDatabase();
			} catch (Exception e) {
				database = dbHelper.getReadableDatabase();
			}
		}
		return database;
	}

	public class SingleIntegerValueRowMaper extends RowMapper<Integer> {

		@Override
		public Integer mapRow(Cursor cursor, int rowNum) {
			return cursor.getInt(0);
		}

	}

	protected int getLastInsertRowId(SQLiteDatabase database) {
		return this.get(database, GET_LAST_INSERT_ROWID_SQL, new SingleIntegerValueRowMaper());
	}
}
