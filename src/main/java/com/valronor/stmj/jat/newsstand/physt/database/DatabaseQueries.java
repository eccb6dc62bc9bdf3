package com.valronor.stmj.jat.newsstand.physt.database;

/**
 * SQL statements that JBSMContentProvider runs for its join URIs.
 */
public final class DatabaseQueries {

	private DatabaseQueries() {
	}

	/**
	 * @return the journals joined with their issues
	 */
	public static String getQueryForJournalIssueJoin() {
		return "SELECT journal.journal_id, journal.journal_title, issue.issue_id, issue.issue_title"
				+ " FROM journal INNER JOIN issue ON issue.journal_id = journal.journal_id"
				+ " ORDER BY journal.journal_id, issue.issue_id";
	}
}
