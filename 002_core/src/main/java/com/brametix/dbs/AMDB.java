/*
 * DAOs are static singletons that reach the database through the package helpers query and update.
 * Each call opens a fresh connection from the single AMDB instance, binds the parameters by
 * position, and closes the connection, statement and result set before it returns. getConnection
 * compares the file with the last one whose schema was built. For a transaction, a caller takes
 * connection() and passes it to the update overload that leaves closing to the caller.
 */
package com.brametix.dbs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.SQLiteDataSource;

/**
 * The program's own database: the SQLite file {@value #FILE_NAME} in the data folder, which the
 * system property {@value #DATA_PROPERTY} names (default: ".brametix" in the user's home). The
 * setting is read for every connection. The schema (schema.sql beside this class) is created on
 * first use. The DAOs may be called from any thread; each call uses its own connection.
 */
public class AMDB implements IDBConnection {

	public static final String DATA_PROPERTY = "brametix.data";
	public static final String FILE_NAME = "amdb.db";

	private static final AMDB INSTANCE = new AMDB();
	private static final FolderDB FOLDER_DB = new FolderDB();
	private static final FavSiteDB FAV_SITE_DB = new FavSiteDB();
	private static final MyGroupDB MY_GROUP_DB = new MyGroupDB();
	private static final MovieFileDB MOVIE_FILE_DB = new MovieFileDB();
	private static final MediaFileDB MEDIA_FILE_DB = new MediaFileDB();
	private static final ActorDB ACTOR_DB = new ActorDB();
	private static final MediaDB MEDIA_DB = new MediaDB();
	private static final ImageFileDB IMAGE_FILE_DB = new ImageFileDB();

	/** The database file whose schema has been created. */
	private String created;

	private AMDB() {
	}

	public static FolderDB getFolderDB() {
		return FOLDER_DB;
	}

	public static FavSiteDB getFavSiteDB() {
		return FAV_SITE_DB;
	}

	public static MyGroupDB getMyGroupDB() {
		return MY_GROUP_DB;
	}

	public static MovieFileDB getMovieFileDB() {
		return MOVIE_FILE_DB;
	}

	public static MediaFileDB getMediaFileDB() {
		return MEDIA_FILE_DB;
	}

	public static ActorDB getActorDB() {
		return ACTOR_DB;
	}

	public static MediaDB getMediaDB() {
		return MEDIA_DB;
	}

	public static ImageFileDB getImageFileDB() {
		return IMAGE_FILE_DB;
	}

	/**
	 * @return the folder that holds the database file
	 */
	public static File getDataFolder() {
		String folder = System.getProperty(DATA_PROPERTY);
		// An unset or blank property falls back to the home folder. For example, with no property
		// set the folder is ~/.brametix and the file is ~/.brametix/amdb.db.
		return folder == null || folder.isBlank() ? new File(System.getProperty("user.home"), ".brametix") : new File(folder);
	}

	/**
	 * Synchronized so two threads cannot build the schema or change created at the same time.
	 */
	@Override
	public synchronized Connection getConnection() throws SQLException {
		File file = new File(getDataFolder(), FILE_NAME);
		SQLiteDataSource dataSource = new SQLiteDataSource();
		dataSource.setUrl("jdbc:sqlite:" + file.getPath());
		// The schema is built when the file is missing or differs from the one last built, for
		// example after the data property points somewhere else.
		if (!file.exists() || !file.getPath().equals(created)) {
			file.getParentFile().mkdirs();
			// The schema runs on its own connection, which is closed before the connection
			// returned to the caller is opened.
			try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
				for (String sql : schema()) {
					statement.execute(sql);
				}
			}
			// Recorded only after every statement has succeeded, so a build that fails is tried
			// again on the next call.
			created = file.getPath();
		}
		return dataSource.getConnection();
	}

	private static List<String> schema() throws SQLException {
		try (InputStream in = AMDB.class.getResourceAsStream("schema.sql")) {
			List<String> statements = new ArrayList<>();
			// Whole lines that start with -- are removed and the rest is split on ';', so the
			// script may hold a semicolon only as a statement end.
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";")) {
				if (!sql.isBlank()) {
					statements.add(sql.trim());
				}
			}
			return statements;
		} catch (IOException | NullPointerException e) {
			throw new SQLException("schema.sql not readable", e);
		}
	}

	/** Reads one row. */
	interface Row<T> {
		T read(ResultSet rs) throws SQLException;
	}

	static Connection connection() throws SQLException {
		return INSTANCE.getConnection();
	}

	/**
	 * Reads every row into the list before the connection closes; a query with no rows gives an
	 * empty list.
	 */
	static <T> List<T> query(String sql, Row<T> row, Object... params) throws SQLException {
		try (Connection connection = connection(); PreparedStatement statement = prepare(connection, sql, params);
				ResultSet rs = statement.executeQuery()) {
			List<T> list = new ArrayList<>();
			while (rs.next()) {
				list.add(row.read(rs));
			}
			return list;
		}
	}

	static int update(String sql, Object... params) throws SQLException {
		try (Connection connection = connection()) {
			return update(connection, sql, params);
		}
	}

	/**
	 * Leaves the connection open for the caller, so several updates can share one transaction.
	 */
	static int update(Connection connection, String sql, Object... params) throws SQLException {
		try (PreparedStatement statement = prepare(connection, sql, params)) {
			return statement.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter positions count from 1.
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	/** For DAO methods that throw no checked exception. */
	static IllegalStateException failed(SQLException e) {
		return new IllegalStateException("AMDB: " + e.getMessage(), e);
	}
}
