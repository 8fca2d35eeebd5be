/*
 * Checks the ranking and the saved rows of ScoreTable on the running MIDlet's screen. One test
 * fills a ranking row and checks its order and what it lets in; the other writes a score, a save
 * row and a setting, then opens a new table on the same record store and reads them back.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ranking and the saved rows in the phone's record store. */
public class ScoreTableTest extends GameHost {

	@BeforeClass
	public static void startTheHost() throws Exception {
		start();
	}

	@Test
	public void addScoreKeepsARowSortedAndLetsInOnlyABetterScoreThanItsLast() {
		// The array lengths and the record count asserted below match six ranking rows of five
		// scores, four save rows of four values, and nine settings.
		ScoreTable table = new ScoreTable(screen, 6, 5, 4, 4, 9);
		table.open();
		int[] scores = {30, 50, 10, 40, 20};
		for (int i = 0; i < scores.length; i++) {
			table.addScore(2, scores[i]);
		}
		assertArrayEquals(new int[] {50, 40, 30, 20, 10}, table.scores[2]);
		// 10 only ties the last score and 5 is lower, so neither gets in.
		table.addScore(2, 10);
		table.addScore(2, 5);
		assertArrayEquals("not better than the last", new int[] {50, 40, 30, 20, 10}, table.scores[2]);
		// 35 goes between 40 and 30, and 10 falls off the end.
		table.addScore(2, 35);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, table.scores[2]);
		// Ranking row 2 is stored as record 3, one past its index.
		assertArrayEquals("saved in the row's record", table.scores[2], table.loadRow(3));
	}

	@Test
	public void openReadsBackTheRankingProgressAndSettingsRecords() throws Exception {
		ScoreTable table = new ScoreTable(screen, 6, 5, 4, 4, 9);
		table.open();
		table.addScore(5, 99);
		// With six ranking rows, record 9 is save row 2.
		table.saveRow(table.rowCount + 2 + 1, new int[] {3, 120, 7, 25});
		table.saveSetting(8, 1);
		ScoreTable reopened = new ScoreTable(screen, 6, 5, 4, 4, 9);
		reopened.open();
		assertEquals(99, reopened.scores[5][0]);
		assertArrayEquals(new int[] {3, 120, 7, 25}, reopened.saveData[2]);
		assertEquals(1, reopened.settings[8]);
		assertEquals(9, reopened.settings.length);
		RecordStore store = RecordStore.openRecordStore("3in1NightM", false);
		assertEquals("6 ranking rows, 4 save rows, 1 settings row", 11, store.getNumRecords());
		// A ranking row is stored as its scores in text, separated by commas.
		assertEquals("0,0,0,0,0", new String(store.getRecord(1)));
		store.closeRecordStore();
	}
}
