/*
 * Tests the content provider only through the application's ContentResolver. It covers plain
 * insert, query, update and delete on the journal table, and selection arguments on two key-value
 * tables. It also covers what an insert with an existing key does in each table, the raw SQL and
 * join URIs, batch atomicity and unknown URIs. rows() flattens cursors to strings, and
 * TestSupport.resetDatabase after each test gives the next one an empty database.
 */
package com.valronor.stmj.jat.newsstand.physt.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valronor.stmj.jat.newsstand.physt.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void leaveNextTestAnEmptyDatabase() throws ReflectiveOperationException {
        TestSupport.resetDatabase();
    }

    /**
     * Serves tables without a contract class; uri("config") is BASE_CONTENT_URI followed by
     * /config.
     */
    private static Uri uri(String path) {
        return Uri.withAppendedPath(JBSMContract.BASE_CONTENT_URI, path);
    }

    /**
     * Takes keys and values in turn: values("id", "1", "value", "old") puts id=1 and value=old,
     * and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(String... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** The rows of a cursor, each as its columns joined by '|'. */
    private static String rows(Cursor cursor) {
        // Two journal rows come out as "j1|Optics;j2|Lasers;". Every column is read as a string,
        // and the cursor is closed here.
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            String[] columns = new String[cursor.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = cursor.getString(i);
            }
            rows.append(String.join("|", columns)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    private String journals() {
        // Sorted by journal_id so the expected strings do not hinge on storage order.
        return rows(resolver.query(JBSMContract.JournalsTable.CONTENT_URI, null, null, null, "journal_id"));
    }

    @Test
    public void insertQueryUpdateAndDeleteTouchOnlyTheSelectedRows() {
        Uri inserted = resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j1", "journal_title", "Optics"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j2", "journal_title", "Lasers"));
        // The provider is expected to return the table path and the new rowid, without the content
        // scheme and authority.
        assertEquals("journal/1", inserted.toString());
        // Projection and selection are both honored: only j2 comes back, with its two columns.
        assertEquals("j2|Lasers;", rows(resolver.query(JBSMContract.JournalsTable.CONTENT_URI,
                new String[]{"journal_id", "journal_title"}, "journal_id = ?", new String[]{"j2"}, null)));

        // update returns how many rows it changed, and j2 keeps its title.
        assertEquals(1, resolver.update(JBSMContract.JournalsTable.CONTENT_URI, values("journal_title", "Photonics"),
                "journal_id = ?", new String[]{"j1"}));
        assertEquals("j1|Photonics;j2|Lasers;", journals());

        // delete likewise returns 1 and leaves j1 in place.
        assertEquals(1, resolver.delete(JBSMContract.JournalsTable.CONTENT_URI, "journal_id = ?", new String[]{"j2"}));
        assertEquals("j1|Photonics;", journals());
    }

    @Test
    public void aimAndScopeAndEditorsUpdatesBindTheSelectionArgs() {
        for (String table : Arrays.asList("aim_and_scope", "editors_and_board")) {
            resolver.insert(uri(table), values("id", "1", "value", "old"));
            resolver.insert(uri(table), values("id", "2", "value", "old"));
            // The table name is the assertion message, so a failure names the table. Only row 2
            // changes, which shows the ? is bound to "2".
            assertEquals(table, 1, resolver.update(uri(table), values("value", "new"), "id = ?", new String[]{"2"}));
            assertEquals(table, "1|old;2|new;", rows(resolver.query(uri(table), null, null, null, "id")));
        }
    }

    @Test
    public void insertMeetingAnExistingKeyKeepsTheOldRowInIgnoreTablesAndReplacesItElsewhere() {
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a1", "IssueID", "i1", "article_title", "old"));
        // This inserts the same article_id again; the expected result keeps the first title, so
        // article ignores the second insert.
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a1", "IssueID", "i1", "article_title", "new"));
        assertEquals("a1|i1|old;", rows(resolver.query(JBSMContract.ArticleTable.CONTENT_URI, null, null, null, null)));

        // Each table gets id 1 twice, first with old and then with new.
        for (String table : Arrays.asList("announcements", "license", "file_size", "config", "aim_and_scope")) {
            resolver.insert(uri(table), values("id", "1", "value", "old"));
            resolver.insert(uri(table), values("id", "1", "value", "new"));
        }
        // announcements and license are expected to keep the first row, like article.
        for (String kept : Arrays.asList("announcements", "license")) {
            assertEquals(kept, "1|old;", rows(resolver.query(uri(kept), null, null, null, null)));
        }
        // file_size is queried with a statement of its own
        assertEquals("1|old;", rows(resolver.query(uri("file_size"), null, "SELECT * FROM file_size", null, null)));
        // config and aim_and_scope are expected to hold the second value, so their inserts replace
        // the old row.
        for (String replaced : Arrays.asList("config", "aim_and_scope")) {
            assertEquals(replaced, "1|new;", rows(resolver.query(uri(replaced), null, null, null, null)));
        }
    }

    @Test
    public void rawSqlUrisRunTheSelectionAndTheJournalIssueJoinRunsItsOwnStatement() {
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j1", "journal_title", "Optics"));
        resolver.insert(JBSMContract.JournalsTable.CONTENT_URI, values("journal_id", "j2", "journal_title", "Lasers"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "i1", "journal_id", "j1", "issue_title", "Vol 1"));
        resolver.insert(JBSMContract.IssueTable.CONTENT_URI, values("issue_id", "i2", "journal_id", "j1", "issue_title", "Vol 2"));
        resolver.insert(JBSMContract.ArticleTable.CONTENT_URI, values("article_id", "a1", "IssueID", "i2", "article_title", "Waves"));

        // For article_search_info the selection is run as the whole statement; a1 belongs to i2,
        // which gives Waves with Vol 2.
        assertEquals("Waves|Vol 2;", rows(resolver.query(uri("article_search_info"), null,
                "SELECT article_title, issue_title FROM article JOIN issue ON issue.issue_id = article.IssueID", null, null)));
        // The join URI needs no arguments. The inner join leaves out j2, which has no issues, and
        // rows are ordered by journal, then issue.
        assertEquals("j1|Optics|i1|Vol 1;j1|Optics|i2|Vol 2;",
                rows(resolver.query(uri("JournalJoinIssuesTbl"), null, null, null, null)));
    }

    @Test
    public void applyBatchAppliesAllOperationsOrNone() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(JBSMContract.JournalsTable.CONTENT_URI)
                .withValues(values("journal_id", "j1", "journal_title", "Optics")).build());
        batch.add(ContentProviderOperation.newUpdate(JBSMContract.JournalsTable.CONTENT_URI)
                .withValues(values("journal_title", "Photonics")).withSelection("journal_id = ?", new String[]{"j1"}).build());
        // Index 1 is the update's result, which counts one changed row.
        assertEquals(1, (int) resolver.applyBatch(JBSMContract.BASE_CONTENT_URI.getAuthority(), batch)[1].count);
        assertEquals("j1|Photonics;", journals());

        batch.clear();
        batch.add(ContentProviderOperation.newDelete(JBSMContract.JournalsTable.CONTENT_URI).build());
        // The unknown URI makes the second operation throw; the journal surviving the first delete
        // shows that the whole batch is rolled back.
        batch.add(ContentProviderOperation.newDelete(uri("no_such_table")).build());
        assertThrows(IllegalArgumentException.class,
                () -> resolver.applyBatch(JBSMContract.BASE_CONTENT_URI.getAuthority(), batch));
        assertEquals("j1|Photonics;", journals());
    }

    @Test
    public void unknownUriIsRefusedByEveryOperationAndQueriesAsNull() {
        Uri unknown = uri("no_such_table");
        // query answers an unknown URI with null, while the writes below throw.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("id", "1")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("id", "1"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }
}
