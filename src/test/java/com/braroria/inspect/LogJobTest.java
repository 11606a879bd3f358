/*
 * Checks log.db3 through raw read-only queries: rows written by MyLog carry MyApp's current user,
 * Login.clearLog trims the table, and a DBHelper transaction leaves its helper open.
 */
package com.braroria.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braroria.inspect.impls.Login;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.LogInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyApp;
import com.braroria.utils.MyConstant;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;

/** Log rows in log.db3, trimmed at each login. */
public class LogJobTest extends AppTestBase {

	/**
	 * Opens the database read-only for each query and returns the first row's columns as strings;
	 * the query must return at least one row.
	 */
	private static String[] row(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MyConstant.DB_LOG, null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			String[] values = new String[c.getColumnCount()];
			for (int i = 0; i < values.length; i++) {
				values[i] = c.getString(i);
			}
			return values;
		} finally {
			db.close();
		}
	}

	@Test
	public void rowsCarryTheUserAndLoginTrimsToTheLimit() throws Exception {
		launch(company(COMPANY_ID));
		// The user is set on MyApp before logging, and each row copies it from there.
		MyApp.getInstance().UserId = "100001";
		MyApp.getInstance().UserName = "张伟";
		for (int i = 0; i < 12; i++) {
			MyLog.error("row " + i);
		}
		String[] first = row("SELECT UserId, UserName, Level, Content FROM Log ORDER BY LogId LIMIT 1");
		assertEquals("100001|张伟|E|row 0", String.join("|", first));

		new Login().clearLog();
		// five kept, plus the line that tells of the clean-up
		assertEquals("6", row("SELECT COUNT(*) FROM Log")[0]);
		// The five kept out of twelve are rows 7 to 11, so row 7 is now the oldest by LogId.
		assertEquals("row 7", row("SELECT Content FROM Log ORDER BY LogId LIMIT 1")[0]);
	}

	@Test
	public void aTransactionLeavesItsHelperOpen() throws Exception {
		launch(null);
		DBHelper helper = new DBHelper(MyConstant.DB_LOG);
		Dao<LogInfo, ?> dao = helper.getDao(LogInfo.class);
		long before = dao.countOf();
		// The callback inserts one row inside the transaction; after the commit the same dao still
		// counts it, which shows the helper is still open.
		helper.setOnInTransaction(h -> dao.create(new LogInfo()));
		assertTrue(helper.commitTransaction());
		assertEquals(before + 1, dao.countOf());
		helper.close();
	}
}
