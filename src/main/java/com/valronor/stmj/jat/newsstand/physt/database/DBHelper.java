/*
 * Creates the schema behind JBSMContentProvider the first time the database is opened: six tables
 * with their own columns, plus one id/value table for each name in KEY_VALUE_TABLES. getInstance
 * hands out one shared helper.
 */
package com.valronor.stmj.jat.newsstand.physt.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database and creates the tables that JBSMContentProvider serves.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jbsm.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Tables that hold plain key and value rows.
	 */
	private static final String[] KEY_VALUE_TABLES = {"journal_link", "config", "society_link",
			"section", "article_media_type", "author", "article_date", "dates", "aim_and_scope",
			"editors_and_board", "file_size", "new_aip_table", "highlight_object", "announcements",
			"license", "top_articles", "open_access", "feed_central_app", "feed_entries",
			"feed_central_journal", "journal_themes", "app_theme", "search_history", "users",
			"journal_user"};

	private static DBHelper sInstance;

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads asking at once still get one helper; keeping the
	 * application context means the static field holds no activity.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so these statements shape
		// a fresh install only.
		db.execSQL("CREATE TABLE journal (journal_id TEXT PRIMARY KEY, journal_title TEXT)");
		db.execSQL("CREATE TABLE issue (issue_id TEXT PRIMARY KEY, journal_id TEXT, issue_title TEXT)");
		db.execSQL("CREATE TABLE article (article_id TEXT PRIMARY KEY, IssueID TEXT, article_title TEXT)");
		db.execSQL("CREATE TABLE AuthenticationTbl (auth_type TEXT PRIMARY KEY, is_authenticated INTEGER)");
		// Status defaults to 0, which is DownloadInfo.STATUS_WAITING, so a row inserted with just
		// its url is waiting and AppUtils.handleNetworkOperations picks it up.
		db.execSQL("CREATE TABLE sequential_download (url TEXT PRIMARY KEY, file_path TEXT, status INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE parallel_download (url TEXT PRIMARY KEY, file_path TEXT, status INTEGER DEFAULT 0)");
		for (String table : KEY_VALUE_TABLES) {
			db.execSQL("CREATE TABLE " + table + " (id TEXT PRIMARY KEY, value TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
