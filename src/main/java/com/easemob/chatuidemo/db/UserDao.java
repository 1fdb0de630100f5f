/*
 * Stores chat contacts in a contacts table of the app's local database, reached through
 * DatabaseHelper. saveContactList rewrites the whole table inside one transaction, so readers see
 * either the old list or the new one.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.List;

/**
 * 环信联系人表，存在应用的本地数据库里
 */
public class UserDao {

	private static final String TABLE_NAME = "contacts";
	private static final String COLUMN_NAME_ID = "username";
	private static final String COLUMN_NAME_NICK = "nick";
	private static final String COLUMN_NAME_HEADER = "header";

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_NAME_ID + " TEXT PRIMARY KEY, " + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)";

	private final DatabaseHelper databaseHelper;

	public UserDao(Context context) {
		databaseHelper = new DatabaseHelper(context);
	}

	/**
	 * 保存联系人列表，替换原有的
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// The table is created here on demand, so a save works even when DatabaseHelper has
			// never created it.
			db.execSQL(CREATE_TABLE);
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace rather than insert: two users with the same username leave one row, and
				// the later one wins.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
