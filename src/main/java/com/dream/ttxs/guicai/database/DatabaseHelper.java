/*
 * Owns the local SQLite file guicai.db and its four tables, and gives the rest of the app generic
 * insert, update, delete and query calls in which a DataType picks the table through getTableName.
 * Every write runs in its own transaction and swallows exceptions, so failures show up only as a
 * -1 or unchanged return value. Most writes close the database when they finish, and the next call
 * reopens it through getWritableDatabase or getReadableDatabase. Query methods hand back open
 * cursors, which the caller must close.
 */
package com.dream.ttxs.guicai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dream.ttxs.guicai.utils.LogUtils;

/**
 * 本地数据库
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * devices that already have the file.
	 */
	private final static String DATABASE_NAME = "guicai.db";
	private final static int DATABASE_VERSION = 2;

	/**
	 * 表名
	 */
	private final String ORDER_TABLE = "order_consult";
	/**
	 * Table names resolved by getTableName; renaming one creates a new empty table on the next
	 * onCreate and leaves the old rows behind.
	 */
	private final String STRATEGY_FILE_DOWNLOAD_TABLE = "strategy_file_download";
	private final String RECHARGE_FAIL_TABLE = "recharge_fail";
	private final String COVER_TABLE = "cover";
	/**
	 * 创建订单本地表
	 */
	private final String CREATE_ORDER_TABLE = "CREATE TABLE IF NOT EXISTS " + ORDER_TABLE + "(" + Store.OrderColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ Store.OrderColumns.USER_ID + " TEXT ," + Store.OrderColumns.ORDER_ID + " TEXT UNIQUE," +
			Store.OrderColumns.PAY_WAY + " TEXT ," + Store.OrderColumns.ONLINE_PAY_TOOL + " TEXT ," + Store.OrderColumns.TIME +
			" TEXT ," + Store.OrderColumns.ONLINE_PAY_MONEY + " TEXT ," + Store.OrderColumns.REMAIN_MONEY + " TEXT)";
	/**
	 * {@link Store.StrategyFileDownloadColumns}
	 */
	private final String CREATE_STRATEGY_FILE_DOWNLOAD_TABLE = "CREATE TABLE IF NOT EXISTS " + STRATEGY_FILE_DOWNLOAD_TABLE + "(" +
			Store.StrategyFileDownloadColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ Store.StrategyFileDownloadColumns.USER_ID + " TEXT ," + Store.StrategyFileDownloadColumns.STRATEGY_ID + " TEXT UNIQUE," +
			Store.StrategyFileDownloadColumns.CONSULT_ID + " TEXT ," + Store.StrategyFileDownloadColumns.LABEL + " TEXT ," + Store.StrategyFileDownloadColumns.TIME +
			" TEXT ," + Store.StrategyFileDownloadColumns.TITLE + " TEXT ," + Store.StrategyFileDownloadColumns.DOCUMENT_TYPE + " TEXT ," +
			Store.StrategyFileDownloadColumns.URL + " TEXT NOT NULL)";
	/**
	 * {@link Store.RechargeFailColumns}
	 */
	private final String CREATE_RECHARGE_FAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + RECHARGE_FAIL_TABLE + "(" +
			Store.RechargeFailColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ Store.RechargeFailColumns.USER_ID + " TEXT ," + Store.RechargeFailColumns.MONEY + " TEXT," +
			Store.RechargeFailColumns.TIME + " TEXT)";
	/**
	 * {@link Store.CoverColumns}
	 */
	private final String CREATE_COVER_TABLE = "CREATE TABLE IF NOT EXISTS " + COVER_TABLE + "(" +
			Store.CoverColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ Store.CoverColumns.IMAGE_URL + " TEXT NOT NULL," +
			Store.CoverColumns.START_TIME + " TEXT," +
			Store.CoverColumns.END_TIME + " TEXT," +
			Store.CoverColumns.TIME + " TEXT)";



	/**
	 * 进入该数据库的唯一点
	 * 
	 * @param mContext
	 */
	public DatabaseHelper(Context mContext) {
		// The null factory means default cursors; the file is opened lazily on the first
		// getWritableDatabase or getReadableDatabase call.
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 注意：不要使用break关键字，使代码达到通用性
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is created in its own try block so one failing statement does not stop the
		// rest, and IF NOT EXISTS makes rerunning the method harmless.
		try {
			db.execSQL(CREATE_ORDER_TABLE);
			LogUtils.logDebug("***create order table");

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(CREATE_STRATEGY_FILE_DOWNLOAD_TABLE);
			LogUtils.logDebug("***create strategy file download table");
		} catch (Exception e) {
		}
		try {
			db.execSQL(CREATE_RECHARGE_FAIL_TABLE);
			LogUtils.logDebug("***create recharge fail table");
		} catch (Exception e) {
		}

		try {
			db.execSQL(CREATE_COVER_TABLE);
			LogUtils.logDebug("***create cober table");
		} catch (Exception e) {
		}


		final int version = DATABASE_VERSION;

		switch (version) {
			case 2:
			case 3:
			case 4:
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only adds tables that are missing; an existing table keeps its old schema
		// because CREATE TABLE IF NOT EXISTS skips it, so new columns are never added this way.
		onCreate(db);
	}

	private void autoSetBookstoreDatabase(SQLiteDatabase db) {

	}

	/**
	 * 删除记录
	 * 
	 * @param bookstoreDataType
	 * @param id
	 */
	public void delete(DataType bookstoreDataType, int id) {
		// The id is bound as text, so id 5 becomes the argument "5" matched against _id; on any
		// exception the transaction rolls back without reporting.
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete(getTableName(bookstoreDataType), " _id = ? ",
					new String[] { Integer.toString(id) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * A null whereClause deletes every row of the chosen table.
	 */
	public void delete(DataType bookstoreDataType, String whereClause,
                       String[] whereArgs) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.delete(getTableName(bookstoreDataType), whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close(); //当数据库不再使用时，关闭数据库
		}
	}

	/**
	 * 更新SQLite数据库
	 * 
	 * @param bookstoreDataType
	 * @param id
	 * @param values
	 */
	public void update(DataType bookstoreDataType, int id,
			ContentValues values) {
		// Unlike the other writes, this update leaves the database open and returns nothing, so
		// callers cannot tell whether a row matched.
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.update(getTableName(bookstoreDataType), values,
					"_id = ? ", new String[] { Integer.toString(id) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @return The number of rows affected
	 */
	public int update(DataType bookstoreDataType, ContentValues values,
			String where, String[] selectionArgs) {
		// Stays -1 when the update throws, which separates a failure from 0 matched rows.
		int retval = -1;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			retval = db.update(getTableName(bookstoreDataType), values, where,
					selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close(); //当数据库不再使用时，关闭数据库
		}
		return retval;
	}
	
	public long insert(DataType bookstoreDataType, ContentValues values) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so callers test for a
		// value greater than 0.
		long retval = -1;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			retval = db.insert(getTableName(bookstoreDataType), null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
			db.close(); 
		}
		return retval;
	}

	/**
	 * 使用条件语句查询数据
	 * 
	 * @param bookstoreDataType
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return
	 */
	public Cursor query(DataType bookstoreDataType, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// The returned cursor is left open for the caller to close; closing the database here
		// would invalidate it.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(getTableName(bookstoreDataType), null,
				selection, selectionArgs, groupBy, having, orderBy);

		return cursor;
	}

	public Cursor query(DataType bookstoreDataType, String whereCase) {
		SQLiteDatabase db = getReadableDatabase();
		// whereCase is pasted verbatim after WHERE, so it must be a complete condition; "userId =
		// 'a'" yields select * from order_consult where userId = 'a' for ORDER.
		Cursor cursor = db.rawQuery("select * from " + getTableName(bookstoreDataType) + " where " + whereCase, null);
		return cursor;
	}


	public Cursor queryAll(DataType bookstoreDataType) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + getTableName(bookstoreDataType), null);
		return cursor;
	}

	public Cursor queryByPage(DataType bookstoreDataType, int count, int offset) {
		SQLiteDatabase db = getReadableDatabase();
		// No ORDER BY is given, so page contents follow SQLite's natural order; count 10 with
		// offset 20 returns the 21st to 30th rows.
		Cursor cursor = db.rawQuery("select * from " + getTableName(bookstoreDataType) + " Limit " + String.valueOf(count) + " Offset " + String.valueOf(offset), null);
		return cursor;
	}

	public Cursor queryByPageWithUser(DataType bookstoreDataType, String userId, int count, int offset) {
		SQLiteDatabase db = getReadableDatabase();
		// userId 作为参数绑定，null 时不匹配任何记录
		String userCondition = userId == null ? " where userId = null" : " where userId = ?";
		String[] userArgs = userId == null ? null : new String[] { userId };
		// Only the order, strategy-download and recharge-fail tables have a userId column; COVER
		// has none, so the query fails for it. For "u1", count 10 and offset 0 this runs "...
		// where userId = ? Limit 10 Offset 0" with the argument "u1".
		Cursor cursor = db.rawQuery("select * from " + getTableName(bookstoreDataType) + userCondition + " Limit " + String.valueOf(count) + " Offset " + String.valueOf(offset), userArgs);
		return cursor;
	}

	/**
	 * 自定义查找属性
	 * 
	 * @param bookstoreDataType
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param orderBy
	 * @return
	 */
	public Cursor query(DataType bookstoreDataType, String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		// A null columns array selects all columns; there is no grouping or having clause.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(getTableName(bookstoreDataType), columns,
				selection, selectionArgs, null, null, orderBy);
		return cursor;
	}

	/**
	 * 
	 * @param bookstoreDataType
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 *            Not applied to the query.
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public Cursor query(DataType bookstoreDataType, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String orderBy, String limit) {
		// limit is raw LIMIT text; "5" caps the result at five rows.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(getTableName(bookstoreDataType), columns,
				selection, selectionArgs, null, null, orderBy, limit);
		return cursor;
	}

	/**
	 * 获取表名
	 * 
	 * @param bookstoreDataType
	 * @return
	 */
	private String getTableName(DataType bookstoreDataType) {
		// Each of the four constants maps to a table; a null argument throws a
		// NullPointerException at the switch.
		String retval = null;
		switch (bookstoreDataType) {
		case ORDER:
			retval = ORDER_TABLE;
			break;
		case STRATEGY_FILE_DOWNLOAD:
			retval = STRATEGY_FILE_DOWNLOAD_TABLE;
			break;
		case RECHARGE_FAIL:
			retval = RECHARGE_FAIL_TABLE;
			break;
		case COVER:
			retval = COVER_TABLE;
			break;
		}
		return retval;
	}

}
