/*
 * Checks that CopyDatabaseThread puts the city database in place when the file is missing and
 * replaces it when the recorded version code is older. Each time it verifies the city rows and the
 * stored version.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CopyDatabaseThreadTest extends ServerTestCase {

	/**
	 * The path the thread copies to, inside the app's private databases folder.
	 */
	private static final File DB = new File("/data/data/" + MyApplication.PACKAGE_NAME + "/databases/guicai_city.db");

	/** The cities as ChooseCityActivity queries them. */
	private static int cities() {
		SQLiteDatabase sdb = SQLiteDatabase.openOrCreateDatabase(DB.getPath(), null);
		Cursor cursor = sdb.query("region", null, " region_type = 2 ", null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
			sdb.close();
		}
	}

	@Test
	public void copiesTheCityDatabaseWhenAbsentAndAgainWhenItsVersionIsOlder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// MyApplication starts a copy of its own: let it end first
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Joining here keeps the app's own copy from racing the delete and the copy below.
			if (thread instanceof CopyDatabaseThread) {
				thread.join();
			}
		}
		DB.delete();
		new CopyDatabaseThread(app).run();
		assertEquals(13, cities());
		assertEquals(CopyDatabaseThread.DATABASE_ASSET_VERSION, CopyDatabaseThread.getDatabaseVersionCode(app));

		// a copy from an older asset version is replaced
		new FileOutputStream(DB).close();
		// An empty file plus an older version code means only the version check can trigger the
		// second copy, and the city count proves the file was rewritten.
		CopyDatabaseThread.writeDatabaseVersionCode(app, "20150101");
		new CopyDatabaseThread(app).run();
		assertEquals(13, cities());
		assertEquals(CopyDatabaseThread.DATABASE_ASSET_VERSION, CopyDatabaseThread.getDatabaseVersionCode(app));
	}
}
