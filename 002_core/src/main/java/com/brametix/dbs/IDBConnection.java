package com.brametix.dbs;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A source of connections to one of the program's databases.
 */
public interface IDBConnection {

	/** The databases; their names go into web URLs as {@code dbType}. */
	enum DBType {
		/** The program's own database (see {@link AMDB}). */
		AMDB
	}

	/**
	 * @return a new connection; the caller closes it
	 */
	Connection getConnection() throws SQLException;
}
