/*
 * Plays game 1 through one running MIDlet, the tests running in name order and each continuing
 * from the level, score and timer the one before left. sinkAnItem drives a single answer: it
 * starts tile 0, fills it with an item, opens it with tile 1 and hammers it, waiting after each
 * key for the tile state (2, 3, 6, 9) that the next key needs. Some tests answer by play and
 * others force the counters of issued and opened questions, the timer's limit or the saved level,
 * then wait for the clear, the game over or a state change. The saved totals are checked both in
 * memory and in the record store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game 1, the tiles and the questions, played through the real MIDlet in the headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOneTest extends GameHost {

	@BeforeClass
	public static void startGameOne() throws Exception {
		startAtMenu();
		play(0);
		assertEquals("a game never played starts at once", 0, GameScreen2.level);
	}

	/**
	 * Polls the tile's state, since the game loop changes it on its own thread after a key has
	 * been handled.
	 */
	static void waitForTile(final int tile, final int state) throws InterruptedException {
		waitFor("tile " + tile + " in state " + state, () -> screen.miniState[tile] == state, 15000);
	}

	static void cursorTo(int tile) throws InterruptedException {
		// RIGHT moves the tile cursor one step at a time until it stands on the tile.
		while (screen.cursorTile != tile) {
			press(RIGHT);
		}
	}

	/** Fills tile 0 with an item of the kind (keys 2 to 6), opens it with tile 1 and hammers it down, with FIRE. */
	static void sinkAnItem(int kind) throws InterruptedException {
		sinkAnItem(kind, FIRE, FIRE, FIRE);
	}

	/** The same with the given keys to start a tile, to open the filled one and to hammer it. */
	static void sinkAnItem(int kind, int start, int open, int hammer) throws InterruptedException {
		cursorTo(0);
		press(start);
		waitForTile(0, 2);
		// Digit key codes are consecutive, so kind 0 presses 2 and kind 4 presses 6.
		press(Canvas.KEY_NUM2 + kind);
		waitForTile(0, 3);
		cursorTo(1);
		press(start);
		waitForTile(1, 2);
		press(open);
		// Starting tile 1 and pressing the open key makes the filled tile 0 reach state 6, the
		// state that the hammer needs.
		waitForTile(0, 6);
		cursorTo(0);
		press(hammer);
		waitForTile(0, 9);
	}

	@Test
	public void a_theRightItemAnswersAQuestionForTenPointsAndANewQuestion() throws Exception {
		assertTrue(screen.miniTimer.isPaused());
		frames(22);
		assertFalse("the timer starts at the 20th frame", screen.miniTimer.isPaused());
		// litPixels paints onto a blank image; no lit pixel means nothing else is drawn there.
		assertEquals("no test mode: nothing drawn over the game", 0, litPixels());
		press(Canvas.KEY_POUND);
		assertEquals("no test mode: # skips nothing", 0, screen.miniLevel);
		int kind = screen.questions[0];
		sinkAnItem(kind);
		press(FIRE);
		// After FIRE a right answer shows state 10; the wrong item in test e gives 11.
		assertEquals(10, screen.miniState[0]);
		waitForTile(0, 0);
		assertEquals(10, screen.report);
		assertEquals(1, screen.Sum_Turtle_Open);
		// Counted after one answer, issued questions reach 7, so the answered slot, found through
		// answerSlot[0], holds a new question.
		assertEquals("a new question takes the answered one's slot", 7, screen.questionsIssued);
		assertTrue(screen.questions[screen.answerSlot[0]] >= 0);
	}

	@Test
	public void b_theRightSoftKeyGoesToTheMenuAndResumeContinuesTheLevelAndItsTimer() throws Exception {
		int miniLevel = screen.miniLevel;
		int report = screen.report;
		toMenu();
		assertTrue(screen.resumeable);
		// Read after leaving, so the ten menu frames that follow must not add to it.
		long elapsed = screen.miniTimer.elapsed;
		frames(10);
		assertEquals("the timer stands while in the menu", elapsed, screen.miniTimer.elapsed);
		moveTo(1);
		press(FIRE);
		waitForState(6);
		frames(10);
		assertEquals(miniLevel, screen.miniLevel);
		assertEquals(report, screen.report);
		assertTrue("the timer goes on", screen.miniTimer.elapsed > elapsed);
	}

	@Test
	public void c_theTimerStopsWhileTheScreenIsHiddenAndGoesOnWhenShown() throws Exception {
		Form call = new Form("call");
		Game.display.setCurrent(call);
		waitFor("the game hidden", () -> !screen.isShown(), 5000);
		// The pause lets the game loop see that the screen is hidden before elapsed is sampled.
		Thread.sleep(300);
		long elapsed = screen.miniTimer.elapsed;
		Thread.sleep(1000);
		assertEquals(elapsed, screen.miniTimer.elapsed);
		Game.display.setCurrent(screen);
		waitFor("the game shown", () -> screen.isShown(), 5000);
		frames(5);
		assertTrue(screen.miniTimer.elapsed > elapsed);
		// The upper bound shows the second spent hidden was not counted.
		assertTrue(screen.miniTimer.elapsed < elapsed + 1500);
	}

	@Test
	public void d_clearingTheLevelSavesTheNextLevelAndTheTotalWithTheTimeBonus() throws Exception {
		int quota = GameData.L1_REWARD[0][0];
		// One open below the quota, so the next right answer clears the level.
		screen.questionsIssued = quota;
		screen.Sum_Turtle_Open = quota - 1;
		sinkAnItem(screen.questions[0]);
		press(FIRE);
		waitFor("the level clear", () -> screen.clear, 5000);
		// Taken while clear is set: the level's score plus L1_REWARD[0][3] minus the seconds used
		// is what the next level's save must hold.
		int expected = screen.report + GameData.L1_REWARD[0][3] - screen.miniTimer.getSeconds();
		waitFor("the next level", () -> !screen.clear, 10000);
		assertEquals(1, screen.model.saveData[0][0]);
		assertEquals(expected, screen.model.saveData[0][1]);
		// Row 7 of the record store holds save row 0.
		assertArrayEquals(screen.model.saveData[0], screen.model.loadRow(7));
		assertEquals(1, screen.miniLevel);
		assertEquals(0, screen.report);
	}

	@Test
	public void e_aWrongItemCostsFivePointsAndAScoreBelowZeroEndsTheGame() throws Exception {
		frames(22);
		// Keys 1, 7 and 8 do the same as FIRE when starting, opening and hammering.
		sinkAnItem(4, Canvas.KEY_NUM1, Canvas.KEY_NUM7, Canvas.KEY_NUM8);
		press(FIRE);
		assertEquals("kind 4 is never asked on level 2", 11, screen.miniState[0]);
		press(FIRE);
		waitForTile(0, 0);
		// The wrong item takes 5 from a score of 0, and the score below zero ends the game.
		assertEquals(-5, screen.report);
		assertTrue(screen.over);
		// The saved total minus the 5 lost is what enters ranking row 1, after which the saved
		// total in row 7 is cleared.
		int total = screen.model.saveData[0][1] - 5;
		waitForState(7);
		assertEquals("game 1's select page", 1, GameScreen2.selectPage);
		assertEquals(total, screen.model.scores[1][0]);
		assertEquals(0, screen.model.loadRow(7)[1]);
	}

	@Test
	public void f_theGameIsOverWhenTheTimeRunsOut() throws Exception {
		// FIRE on game 1's select page continues at the saved level 1, not from the start.
		press(FIRE);
		waitForState(6);
		assertEquals("continue", 1, screen.miniLevel);
		frames(22);
		// A limit of 1000 makes the timer expire within the 3 s wait.
		screen.miniTimer.limit = 1000;
		waitFor("the time to run out", () -> screen.over, 3000);
		assertTrue(screen.miniTimer.isExpired());
		waitForState(7);
	}

	@Test
	public void g_afterLevelTwentyTheWinScreenAndTheTotalEntersTheRanking() throws Exception {
		press(FIRE);
		waitForState(6);
		// Level 19 makes the level being played the twentieth and last.
		screen.model.saveData[0][0] = 19;
		screen.model.saveData[0][1] = 900;
		frames(22);
		// An open count of 100 with one more item added meets any quota and clears the last level.
		screen.Sum_Turtle_Open = 100;
		screen.addTurtle(0);
		waitForState(8);
		assertEquals(900 + GameData.L1_REWARD[0][3] - screen.miniTimer.getSeconds(), screen.model.scores[1][0]);
		assertEquals(0, screen.model.settings[2]);
		assertFalse(screen.resumeable);
		waitForState(2);
	}
}
