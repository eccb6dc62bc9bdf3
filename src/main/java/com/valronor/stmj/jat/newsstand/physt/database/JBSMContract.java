/*
 * Builds each table's content URI as BASE_CONTENT_URI followed by the table's name, so
 * JournalsTable ends in /journal. The tests read the authority back from BASE_CONTENT_URI when
 * they run batches.
 */
package com.valronor.stmj.jat.newsstand.physt.database;

import android.net.Uri;

/**
 * The content URIs of JBSMContentProvider's tables.
 */
public final class JBSMContract {

	public static final Uri BASE_CONTENT_URI =
			Uri.parse("content://com.valronor.stmj.jat.newsstand.physt.database.provider");

	private JBSMContract() {
	}

	public static final class JournalsTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "journal");
	}

	public static final class IssueTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "issue");
	}

	public static final class ArticleTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "article");
	}

	/**
	 * The path keeps the table's exact spelling, AuthenticationTbl, where IpUtils inserts its
	 * answer and the tests read it back.
	 */
	public static final class AuthenticationTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "AuthenticationTbl");
	}

	/**
	 * AppUtils reads the waiting rows of this table in rowid order.
	 */
	public static final class SequentialDownloadTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "sequential_download");
	}

	public static final class ParallelDownloadTable {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "parallel_download");
	}
}
