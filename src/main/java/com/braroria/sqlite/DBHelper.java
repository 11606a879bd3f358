package com.braroria.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.braroria.utils.MyApp;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

/**
 * 基于ormlite框架的数据库帮助类，支持通过OnInTransaction执行事务
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	// 数据库的版本号

	private static final int VERSION = 1;

	private OnInTransaction onInTransaction = null;

	public DBHelper(String databaseName) throws SQLException {
		// 使用应用上下文
		// databaseName 数据库文件路径，游标工厂为null
		// databaseVersion 当前应用的数据库版本
		super(MyApp.getAppContext(), databaseName, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource conn) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource conn,
			int oldVersion, int newVersion) {
		// oldVersion 旧版本数据库
		// newVersion 新版本数据库
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * 如果有多个表一块插入才回滚的事件模型，可使用此方法
	 * @param onInTransaction 事务代码块封装
	 */
	public void setOnInTransaction(OnInTransaction onInTransaction) {
		// Only one callback is held. A later call replaces it, and commitTransaction runs
		// whichever was set last.
		this.onInTransaction = onInTransaction;
	}

	/**
	 * 直接在操作代码中使用此方法
	 * @throws SQLException SQL语句异常
	 * @return 返回正确性
	 */
	public boolean commitTransaction() throws SQLException {
		// Returns false only when the callback or the commit throws SQLException, and that case is
		// rolled back. Any other exception goes to the caller, while finally still restores
		// auto-commit and releases the connection, which leaves the helper's database open.
		boolean success = true;
		DatabaseConnection conn = getConnectionSource().getReadWriteConnection();
		try {
			// With auto-commit off, all DAO work done inside the callback is committed or rolled
			// back as one unit.
			conn.setAutoCommit(false);// set to false (not commit db using this
			// connection)

			onInTransaction.onTransaction(this);// 执行你的操作dao...

			conn.commit(null);
		} catch (SQLException e) {
			if (conn != null)
				conn.rollback(null);
			success = false;
		} finally {
			if (conn != null) {
				conn.setAutoCommit(true);// set to true (commit db using this
				// connection)
				getConnectionSource().releaseConnection(conn);
			}
		}
		return success;
	}

}
