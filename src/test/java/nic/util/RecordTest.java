/*
 * Runs Record against a fresh on-disk database: db/ is deleted, the store opened, and a table
 * created, filled with three rows, one updated and one deleted before the two left are selected.
 * Results are read by column index, column name and row index, with null past the last row or
 * column and for a table that does not exist.
 */
package nic.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The database lands under db/ of the working directory, which Surefire sets to target/.
 */
public class RecordTest {

	@Test
	public void createInsertUpdateDeleteAndSelect() {
		Resource.deleteDir(new File("db"));
		Record record = new Record("test", "sa", "");
		record.open();
		assertTrue(new File("db").isDirectory());
		record.create("PLAYERS", "(ID INT, NAME VARCHAR(20), SCORE INT)");
		// The row tuples come in two strings, the first ending in a comma, and must join into one
		// value list.
		record.insert("PLAYERS", "(ID, NAME, SCORE)", "(1, 'ann', 10), (2, 'bob', 20),", "(3, 'cid', 30)");
		record.update("PLAYERS", "SCORE = 25", "WHERE ID = 2");
		record.delete("PLAYERS", "WHERE ID = 1");

		Record.Table table = record.select("PLAYERS", "*", "ORDER BY ID");
		assertEquals(3, table.columns.size());
		// Indices count from 0: column 1 is NAME and row 1 is the second row left, ID 3.
		assertEquals("NAME", table.getColumnName(1));
		assertEquals(Arrays.asList("bob", "cid"), table.getDataAtColumn(1));
		assertEquals(Arrays.asList(25, 30), table.getDataAtColumn("SCORE"));
		assertEquals(Arrays.asList(3, "cid", 30), table.getDataAtRow(1));
		assertNull(table.getDataAtRow(2));
		assertNull(table.getColumnName(3));
		assertEquals("TYPE SCROLL INSENSITIVE", record.getScrollType());

		assertNull(record.select("MISSING", "*", ""));
		record.close();
	}
}
