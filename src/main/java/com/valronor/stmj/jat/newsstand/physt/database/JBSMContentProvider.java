/*
 * Serves the app's local SQLite tables through Android's content-provider interface. A static
 * UriMatcher turns the path of each request URI into an integer code. Each of update, insert,
 * query and delete switches on that code to pick a table name; query can instead run SQL supplied
 * by the caller or built elsewhere. Writes use the database from the DBHelper fetched in onCreate
 * and then notify observers of the request URI, and query registers a notification URI on each
 * cursor so those notices can reach it. applyBatch runs a list of operations in one transaction by
 * calling back into these methods, and writes slower than one second are logged with a stack
 * trace.
 */
package com.valronor.stmj.jat.newsstand.physt.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class JBSMContentProvider extends ContentProvider{
	
	/**
	 * Match codes returned by sURIMatcher. Each switch below maps a code to a table name or to a
	 * raw SQL route, and a code with no case in a given switch makes that operation fail with
	 * IllegalArgumentException.
	 */
	private static final int JOURNALS = 10;
	private static final int ARTICLES = 20;
	private static final int ISSUES = 30;
	private static final int JOURNALS_LINK = 40;
	private static final int CONFIG = 50;
	private static final int SOCIETY_LINK = 60;
	private static final int ARTICLES_REFERENCE = 70;
	private static final int ARTICLES_MEDIA = 80;
	private static final int ARTICLES_AUTHORS = 90;
	private static final int JOURNALS_JOIN_ISSUES = 100;
	private static final int ARTICLES_JOIN_ISSUES = 110;
	private static final int ISSUE_JOIN_ARTICLE = 120;
	private static final int ARTICLE_DATE = 130;
	private static final int AIP_DATE = 150;
	private static final int ISSUE_DATE = 140;
	private static final int AIM_AND_SCOPE = 160;
	private static final int EDITORS = 170;
	private static final int FILE_SIZE = 180;
	private static final int ARTICLE_SEARCH_INFO = 210;
	private static final int ARTICLE_SEARCH_ID = 220;
	private static final int ARTICLE_JOIN_MEDIA = 230;	
	private static final int NEW_AIP_COUNT = 240;
	private static final int HIGHLIGHT = 260;
	private static final int ANNOUNCEMENT = 270;
	private static final int NOTES = 271;
	private static final int ACCESS_CONTROLLER = 272;
	private static final int LICENSE = 280;
	private static final int ARTICLES_JOIN_FILE_SIZE = 290;
	private static final int AUTHENTICATION = 281;
    private static final int TOP_ARTICLES = 300;
    private static final int DATES = 301;
    private static final int OPEN_ACCESS = 302;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int FEED_ENTERIES = 304;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int JOURNAL_THEMES = 306;
    private static final int APP_THEME = 307;
    private static final int SEARCH_HISTORY = 308;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;
    private static final int USERS = 311;
    private static final int JOURNAL_USER = 312;
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;

	/**
	 * Filled once in the static block. match returns UriMatcher.NO_MATCH (-1) for any path that
	 * was not registered, and every switch sends that value to its default branch.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Threshold in milliseconds for the slow-operation logging in update, insert and delete. Only
	 * a duration strictly above it is logged, so 1000 ms exactly is silent and 1001 ms is logged.
	 */
	private static final long LONG_TIME = 1000;
	
	/**
	 * Assigned in onCreate and read by every data method, so onCreate must run before them. Each
	 * call, queries included, asks it for a writable database.
	 */
	private DBHelper mDbHelper;

	public JBSMContentProvider() {

	}

	static {
		// Every path is registered as exact text with no "#" or "*" wildcard. A URI with an id
		// appended, such as .../journal/5, therefore matches nothing and reaches the default
		// branch.
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "journal", JOURNALS);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "article", ARTICLES);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "issue", ISSUES);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "journal_link",
				JOURNALS_LINK);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "config", CONFIG);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "society_link",
				SOCIETY_LINK);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "section", ARTICLES_REFERENCE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "article_media_type",
				ARTICLES_MEDIA);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "author", ARTICLES_AUTHORS);
		sURIMatcher
				.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);
		sURIMatcher
				.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);
		// UriMatcher compares path segments split on slashes, so this whole join text, spaces
		// included, must arrive as one segment to reach ISSUE_JOIN_ARTICLE.
		sURIMatcher
				.addURI(
						"com.valronor.stmj.jat.newsstand.physt.database.provider",
						"IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID",
						ISSUE_JOIN_ARTICLE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "article_date",ARTICLE_DATE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "aip_date",AIP_DATE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "issue_date",ISSUE_DATE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "aim_and_scope",AIM_AND_SCOPE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "editors_and_board",EDITORS);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "file_size",FILE_SIZE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "article_search_info",ARTICLE_SEARCH_INFO);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "article_search_id",ARTICLE_SEARCH_ID);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "article_count_media",ARTICLE_JOIN_MEDIA);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "ArticleJoinJournalTbl",ARTICLE_JOIN_JOURNAL);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "ArticleJoinJournalTbl",ARTICLE_JOIN_MEDIA_JOURNAL);	
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "new_aip_table", NEW_AIP_COUNT);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "highlight_object", HIGHLIGHT);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "announcements", ANNOUNCEMENT);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "notes_additional_info", NOTES);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "access_controller", ACCESS_CONTROLLER);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "license", LICENSE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);
		sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "AuthenticationTbl", AUTHENTICATION);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","top_articles",TOP_ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","dates",DATES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","open_access",OPEN_ACCESS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","feed_central_app",FEED_CENTRAL_APP);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","feed_entries",FEED_ENTERIES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","feed_central_journal",FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","journal_themes",JOURNAL_THEMES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","app_theme",APP_THEME);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","search_history",SEARCH_HISTORY);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","users",USERS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider","journal_user",JOURNAL_USER);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.physt.database.provider", "parallel_download", PARALLEL_DOWNLOAD_TABLE);


	}

	/**
	 * Updates the rows of the table chosen from the URI code with values, limited by selection and
	 * selectionArgs, and returns the count from SQLiteDatabase.update. A null selection updates
	 * every row of that table. The join and raw-SQL codes that query accepts, such as
	 * ARTICLES_JOIN_ISSUES or NOTES, have no case here and throw.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		// Start time for the slow-update log at the end of the method.
		long startTime = System.currentTimeMillis();
		int uriType = sURIMatcher.match(uri);

		int rowsUpdated = 0;
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		String sTable = null;
		switch (uriType) {

		case JOURNALS:
			sTable = "journal";
			break;

		case ARTICLES:
			sTable = "article";
			break;

		case ISSUES:
			sTable = "issue";
			break;

		case JOURNALS_LINK:
			sTable = "journal_link";
			break;

		case CONFIG:
			sTable = "config";
			break;

		case SOCIETY_LINK:
			sTable = "society_link";
			break;

		case ARTICLES_REFERENCE:
			sTable = "section";
			break;

		case ARTICLES_MEDIA:
			sTable = "article_media_type";
			break;

		case ARTICLES_AUTHORS:
			sTable = "author";
			break;

		case ARTICLE_DATE:
			sTable = "article_date";
			break;
			
		case DATES:
			sTable = "dates";
			break;
			
		case AIM_AND_SCOPE:
			sTable = "aim_and_scope";
			break;
			
		case EDITORS:
			sTable = "editors_and_board";
			break;
			
		case FILE_SIZE:
			sTable = "file_size";
			break;

		case NEW_AIP_COUNT:
			sTable = "new_aip_table";
			break;

		case HIGHLIGHT:
			sTable = "highlight_object";
			break;
			
		case ANNOUNCEMENT:
			sTable = "announcements";
			break;
			
		case LICENSE:
			sTable = "license";
			break;
			
		case AUTHENTICATION:
			sTable = "AuthenticationTbl";
			break;
            
        case TOP_ARTICLES:
            sTable = "top_articles";
            break;
            
        case OPEN_ACCESS:
            sTable = "open_access";
            break;

		case FEED_CENTRAL_APP:
			sTable = "feed_central_app";
			break;

		case FEED_ENTERIES:
			sTable = "feed_entries";
			break;

		case FEED_CENTRAL_JOURNAL:
			sTable = "feed_central_journal";
			break;

		case JOURNAL_THEMES:
			sTable = "journal_themes";
			break;

		case APP_THEME:
			sTable = "app_theme";
			break;

		case SEARCH_HISTORY:
			sTable = "search_history";
			break;

		case USERS:
			sTable = "users";
			break;

		case JOURNAL_USER:
			sTable = "journal_user";
			break;

		case SEQUENTIAL_DOWNLOAD_TABLE:
			sTable = "sequential_download";
			break;

		case PARALLEL_DOWNLOAD_TABLE:
			sTable = "parallel_download";
			break;

		// An unmatched path, or a code with no table in this switch, ends the call here before any
		// row is touched.
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

     	if(sTable.equals("aim_and_scope")){
			rowsUpdated = sqlDB.update(
                    "aim_and_scope", values, selection,
                    selectionArgs);
		}
     	else if(sTable.equals("editors_and_board")){
			rowsUpdated = sqlDB.update(
                    "editors_and_board", values, selection,
                    selectionArgs);
		}
		else
		{
			rowsUpdated = sqlDB.update(sTable, values, selection, selectionArgs);
		}		

		// Observers of the request URI are told of a change even when rowsUpdated is 0, because
		// the count is not checked first.
		getContext().getContentResolver().notifyChange(uri, null);
		long endTime = System.currentTimeMillis();
		long myTime = endTime - startTime;

		// For example, a start of 10000 and an end of 11250 give 1250 ms, which is above
		// LONG_TIME, so both debug lines are written.
		if (myTime > LONG_TIME) {
			// This Exception is never thrown. It is handed to Log.d only so that the log shows the
			// stack of the caller that made the slow update.
			Exception e = new Exception();
			Log.d("DbDebug", "Long executing update, took "
					+ myTime + " ms");
			// Filling in the stack trace
			Log.d("DbDebug",
					"Update: uri:" + uri + ", selection: " + selection, e);
		}

		return rowsUpdated;
	}

	/**
	 * Inserts one row into the table chosen from the URI code and returns a relative URI built
	 * from the request's last path segment and the new row id. Most tables use CONFLICT_REPLACE,
	 * so a row that clashes on a unique or primary key replaces the stored one. The announcements,
	 * license, article and file_size tables use CONFLICT_IGNORE, so the stored row stays.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Start time for the slow-insert log.
		long startTime = System.currentTimeMillis();
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		long id = 0;
		String sTable = null;
		switch (uriType) {
		case JOURNALS:
			sTable = "journal";
			break;
		case ARTICLES:
			sTable = "article";
			break;
		case ISSUES:
			sTable = "issue";
			break;
		case JOURNALS_LINK:
			sTable = "journal_link";
			break;
		case CONFIG:
			sTable = "config";
			break;
		case SOCIETY_LINK:
			sTable = "society_link";
			break;
		case ARTICLES_REFERENCE:
			sTable = "section";
			break;
		case ARTICLES_MEDIA:
			sTable = "article_media_type";
			break;
		case ARTICLES_AUTHORS:
			sTable = "author";
			break;
		case ARTICLE_DATE:
			sTable = "article_date";
			break;
		case DATES:
			sTable = "dates";
			break;
		case AIM_AND_SCOPE:
			sTable = "aim_and_scope";
			break;
		case EDITORS:
			sTable = "editors_and_board";
			break;
		case FILE_SIZE:
			sTable = "file_size";
			break;

		case NEW_AIP_COUNT:
			sTable = "new_aip_table";
			break;
		case HIGHLIGHT:
			sTable = "highlight_object";
			break;

		case ANNOUNCEMENT:
			sTable = "announcements";
			break;

		case LICENSE:
			sTable = "license";
			break;
			
		case AUTHENTICATION:
			sTable = "AuthenticationTbl";
			break;
            
        case TOP_ARTICLES:
            sTable = "top_articles";
            break;
            
        case OPEN_ACCESS:
            sTable = "open_access";
            break;

		case FEED_CENTRAL_APP:
			sTable = "feed_central_app";
			break;

		case FEED_ENTERIES:
			sTable = "feed_entries";
			break;

		case FEED_CENTRAL_JOURNAL:
			sTable = "feed_central_journal";
			break;

		case JOURNAL_THEMES:
			sTable = "journal_themes";
			break;

		case APP_THEME:
			sTable = "app_theme";
			break;

		case SEARCH_HISTORY:
			sTable = "search_history";
			break;

		case USERS:
			sTable = "users";
			break;

		case JOURNAL_USER:
			sTable = "journal_user";
			break;

		case SEQUENTIAL_DOWNLOAD_TABLE:
			sTable = "sequential_download";
			break;

		case PARALLEL_DOWNLOAD_TABLE:
			sTable = "parallel_download";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

     	if(sTable.equals("aim_and_scope")){
			id = sqlDB.insertWithOnConflict(
                    "aim_and_scope", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
     	else if(sTable.equals("editors_and_board")){
			id = sqlDB.insertWithOnConflict(
                    "editors_and_board", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		else if (sTable.equals("announcements") || sTable.equals("license")
				|| sTable.equals("article") || sTable.equals("file_size")) {
			// existing rows in these tables are kept
			id = sqlDB.insertWithOnConflict(
                    sTable, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
		}
		else{
			id = sqlDB.insertWithOnConflict(sTable, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		
		// Notification is sent even when CONFLICT_IGNORE skipped the row and nothing changed.
		getContext().getContentResolver().notifyChange(uri, null);
		long endTime = System.currentTimeMillis();
		long myTime = endTime - startTime;

		// Uses the same strict one-second test as update; the logged uriType shows which switch
		// case handled the slow call.
		if (myTime > LONG_TIME) {
			Exception e = new Exception();
			Log.d("DbDebug", "Long executing insert, took "
					+ myTime + " ms");
			Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: "
					+ uriType, e);

		}
		// The result has no scheme or authority. A new article row with id 42 gives "article/42".
		// When CONFLICT_IGNORE skips a clashing row, insertWithOnConflict returns -1, so the same
		// call gives "article/-1".
		return Uri.parse(uri.getLastPathSegment() + "/" + id);
	}

	@Override
	public String getType(Uri uri) {

		return null;
	}

	/**
	 * Only fetches the shared helper; no database is opened here. Each data method asks the helper
	 * for the database when it runs.
	 */
	@Override
	public boolean onCreate() {

		mDbHelper = DBHelper.getInstance(getContext());
		return false;
	}

	/**
	 * Returns a cursor by one of three routes: a plain table query built from projection,
	 * selection, selectionArgs and sortOrder; a distinct query on feed_entries; or rawQuery, where
	 * selection holds the whole SQL statement and selectionArgs is not bound. Any exception,
	 * including IllegalArgumentException for an unknown URI, is caught and printed, and null is
	 * returned. Callers must therefore check for null rather than catch.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
        try{
            int uriType = sURIMatcher.match(uri);
            // A writable handle is requested even for reads, matching the other data methods.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            String sTable = null;
            switch (uriType) {
                case JOURNALS:
                    sTable = "journal";
                    break;
                case ARTICLES:
                    sTable = "article";
                    break;
                case ISSUES:
                    sTable = "issue";
                    break;
                case JOURNALS_LINK:
                    sTable = "journal_link";
                    break;
                case CONFIG:
                    sTable = "config";
                    break;
                case SOCIETY_LINK:
                    sTable = "society_link";
                    break;
                case ARTICLES_REFERENCE:
                    sTable = "section";
                    break;
                case ARTICLES_MEDIA:
                    sTable = "article_media_type";
                    break;
                case ARTICLES_AUTHORS:
                    sTable = "author";
                    break;
                case ARTICLE_DATE:
                    sTable = "article_date";
                    break;
                case DATES:
                    sTable = "dates";
                    break;
                case AIM_AND_SCOPE:
                    sTable = "aim_and_scope";
                    break;
                case EDITORS:
                    sTable = "editors_and_board";
                    break;
                case NEW_AIP_COUNT:
                    sTable = "new_aip_table";
                    break;
                case HIGHLIGHT:
                    sTable = "highlight_object";
                    break;
                case ANNOUNCEMENT:
                    sTable = "announcements";
                    break;
                case NOTES:
                    // Returns straight from the switch, so this cursor gets no notification URI
                    // and is not refreshed by later notifyChange calls.
                    cursor = db.rawQuery(selection, null);
                    return cursor;
                case LICENSE:
                    sTable = "license";
                    break;
                case AUTHENTICATION:
                    sTable = "AuthenticationTbl";
                    break;
                case TOP_ARTICLES:
                    sTable = "top_articles";
                    break;
                case OPEN_ACCESS:
                    sTable = "open_access";
                    break;
                case FEED_CENTRAL_APP:
                    sTable = "feed_central_app";
                    break;
                case FEED_ENTERIES:
                    // Distinct rows, with no group, having or limit. sTable stays null, so the
                    // plain table query below is skipped and only the notification step applies.
                    cursor = db.query(true, "feed_entries", projection, selection, selectionArgs, null, null, sortOrder, null);
                    break;
                case FEED_CENTRAL_JOURNAL:
                    sTable = "feed_central_journal";
                    break;
                case JOURNAL_THEMES:
                    sTable = "journal_themes";
                    break;
                case APP_THEME:
                    sTable = "app_theme";
                    break;
                case SEARCH_HISTORY:
                    sTable = "search_history";
                    break;
                case USERS:
                    sTable = "users";
                    break;
                case JOURNAL_USER:
                    sTable = "journal_user";
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    sTable = "sequential_download";
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    sTable = "parallel_download";
                    break;
                // FILE_SIZE is a plain table in update, insert and delete, but reads of it go
                // through the raw SQL the caller puts in selection.
                case ACCESS_CONTROLLER:
                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                case ARTICLES_JOIN_ISSUES:
                case FILE_SIZE:
                case ARTICLE_SEARCH_INFO:
                case ARTICLE_SEARCH_ID:
                case ARTICLE_JOIN_MEDIA:
                case ARTICLES_JOIN_FILE_SIZE:
                    // the selection holds the complete SQL statement for these URIs
                    cursor = db.rawQuery(selection, null);
                    break;
                case JOURNALS_JOIN_ISSUES:
                    // The statement comes from DatabaseQueries, so the caller's projection,
                    // selection and sortOrder are not used.
                    cursor = db.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    break;
                case ISSUE_JOIN_ARTICLE:
                    // performing a join query, passing the constructed query
                    // using the raw query instead of query to perform a LEFT JOIN
                    cursor = db.rawQuery(selection, null);
                    // Registered on the issue table URI, so a change notified for that URI reaches
                    // this cursor. The early return skips the second switch, which would otherwise
                    // register again.
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.IssueTable.CONTENT_URI);
                    return cursor;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // Only the table cases set sTable; the raw-query and distinct cases have already
            // filled cursor.
            if (sTable != null) {
                cursor = db.query(sTable, projection, selection,
                        selectionArgs, null, null, sortOrder);
            }
            // Chooses which URI's change notifications reach the cursor. Article join and search
            // reads watch ArticleTable's URI, and the journal-issue join watches JournalsTable's
            // URI. Everything else watches the request URI itself, which is the URI that update,
            // insert and delete notify when they write through the same path.
            switch (uriType) {
                case ARTICLE_JOIN_MEDIA:
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.ArticleTable.CONTENT_URI);
                    break;
                case ARTICLES_JOIN_ISSUES:
                case ARTICLE_SEARCH_INFO:
                    cursor.setNotificationUri(getContext().getContentResolver(),
                            JBSMContract.ArticleTable.CONTENT_URI);
                    break;
                default:
                    if (uriType == JOURNALS_JOIN_ISSUES) {
                        cursor.setNotificationUri(getContext().getContentResolver(),
                                JBSMContract.JournalsTable.CONTENT_URI);
                    } else {
                        cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                    break;
            }
			return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}

	/**
	 * Deletes the rows that match selection from the table chosen by the URI code and returns the
	 * count from SQLiteDatabase.delete. A null selection removes every row. Codes with no case
	 * here, such as the join codes or NOTES, throw IllegalArgumentException.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		long startTime = System.currentTimeMillis();
		SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
		int uriType = sURIMatcher.match(uri);

		int rowsDeleted = 0;
		String sTable = null;
		switch (uriType) {
		case JOURNALS:
			sTable = "journal";
			break;

		case ARTICLES:
			sTable = "article";
			break;

		case ISSUES:
			sTable = "issue";
			break;

		case JOURNALS_LINK:
			sTable = "journal_link";
			break;

		case CONFIG:
			sTable = "config";
			break;

		case SOCIETY_LINK:
			sTable = "society_link";
			break;

		case ARTICLES_REFERENCE:
			sTable = "section";
			break;

		case ARTICLES_MEDIA:
			sTable = "article_media_type";
			break;

		case ARTICLES_AUTHORS:
			sTable = "author";
			break;

		case ARTICLE_DATE:
			sTable = "article_date";
			break;
			
		case AIM_AND_SCOPE:
			sTable = "aim_and_scope";
			break;
			
		case EDITORS:
			sTable = "editors_and_board";
			break;
			
		case FILE_SIZE:
			sTable = "file_size";
			break;

		case NEW_AIP_COUNT:
			sTable = "new_aip_table";
			break;

		case HIGHLIGHT:
			sTable = "highlight_object";
			break;
			
		case ANNOUNCEMENT:
			sTable = "announcements";
			break;
			
		case LICENSE:
			sTable = "license";
			break;
			
		case AUTHENTICATION:
			sTable = "AuthenticationTbl";
			break;
            
        case TOP_ARTICLES:
            sTable = "top_articles";
            break;
			
        case DATES:
            sTable = "dates";
            break;
            
        case OPEN_ACCESS:
            sTable = "open_access";
            break;

		case FEED_CENTRAL_APP:
			sTable = "feed_central_app";
			break;

		case FEED_ENTERIES:
			sTable = "feed_entries";
			break;

		case FEED_CENTRAL_JOURNAL:
			sTable = "feed_central_journal";
			break;

		case JOURNAL_THEMES:
			sTable = "journal_themes";
			break;

		case APP_THEME:
			sTable = "app_theme";
			break;

		case SEARCH_HISTORY:
			sTable = "search_history";
			break;

		case SEQUENTIAL_DOWNLOAD_TABLE:
			sTable = "sequential_download";
			break;

		case PARALLEL_DOWNLOAD_TABLE:
			sTable = "parallel_download";
			break;

		case USERS:
			sTable = "users";
			break;

		case JOURNAL_USER:
			sTable = "journal_user";
			break;
        
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

		// sTable is non-null here because each code without a table has already thrown in the
		// default branch.
		rowsDeleted = sqlDB.delete(sTable, selection, selectionArgs);

		// Observers are notified even when rowsDeleted is 0.
		getContext().getContentResolver().notifyChange(uri, null);

		long endTime = System.currentTimeMillis();
		long myTime = endTime - startTime;

		// Same strict one-second threshold and caller-stack logging as update and insert.
		if (myTime > LONG_TIME) {
			Exception e = new Exception();
			Log.d("DbDebug", "Long executing delete, took "
					+ myTime + " ms");
			Log.d("DbDebug",
					"Delete: uri:" + uri + ", uritype: " + uriType, e);
		}
		return rowsDeleted;

	}

	/**
	 * Applies the operations in list order inside one transaction. Each
	 * ContentProviderOperation.apply calls back into insert, update or delete on this provider and
	 * receives the earlier results, so a later operation can use an earlier one's outcome by
	 * index. If any operation throws, setTransactionSuccessful is skipped, endTransaction rolls
	 * back all of the batch's work, and the exception reaches the caller.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		final int numOperations = operations.size();
		// Sized to the number of operations. Slot i is filled after operation i runs, so a back
		// reference can only point to a lower index.
		final ContentProviderResult[] results = new ContentProviderResult[numOperations];
		// The called write methods join this transaction only if their own getWritableDatabase
		// calls return this same database object. Each of their notifyChange calls fires before
		// the transaction commits.
		db.beginTransaction();
		try {
			for (int i = 0; i < numOperations; i++) {
				results[i] = operations.get(i).apply(this, results, i);
			}
			// Reached only when every operation returned, so the commit is all or nothing.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}
}
