package com.braroria.sqlite;

import java.sql.SQLException;

/**
 * 提交事务工具类，可在sqlite对象dao处理中达到回滚效果
 * 只在抛出SQLException时回滚数据，
 * 异常触发点需在事务操作的地方触发。
 */
public interface OnInTransaction {

	/**
	 * 输出DBHelper接口，返回事务操作
	 * @param helper 执行事务的数据库帮助类
	 * @throws SQLException 可返回事务异常
	 */
	public void onTransaction(DBHelper helper) throws SQLException;

}
