/*
 * Plays bonus mode through one running MIDlet, with the tests run in name order and each one
 * continuing from the level, screen and saved rows the one before left. Bonus progress is read
 * back from saved row 10 as four values, which the assertions use as level, running score, coins
 * and a trailing zero. Instead of playing, the tests write the screen's fields (issued questions,
 * score, hits, the reward flag, the timer's limit) and then wait for the game loop to move to the
 * next level or state. frames(22) or frames(42) lets a new level get past its opening frames
 * before fields are forced.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Bonus mode, 20 levels that cycle the three games on the coins, and the final win, through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BonusTest extends GameHost {

	@BeforeClass
	public static void chooseBonusMode() throws Exception {
		startAtMenu();
		// RIGHT on the main menu switches the mode, and settings[6] set to 1 selects bonus mode.
		press(RIGHT);
		assertEquals(1, screen.model.settings[6]);
	}

	/**
	 * Reads the saved record each time, so the assertions check what was stored, not only the
	 * fields in memory.
	 */
	static int[] bonus() {
		return screen.model.loadRow(10);
	}

	@Test
	public void a_theFirstStartBeginsBonusModeAtOnceWithGameOneAndItsClearLevelsUpToGameTwo() throws Exception {
		press(FIRE);
		waitForState(6);
		assertTrue(GameScreen2.twoToOne);
		assertEquals(0, GameScreen2.level);
		assertEquals(1, screen.model.settings[5]);
		assertEquals(4, screen.model.settings[1]);
		assertEquals("level 1 plays row " + GameData.L3_TABLE[0], GameData.L3_TABLE[0], screen.miniLevel);
		frames(22);
		// In bonus mode the first level clears only once L1_REWARD[0][0] plus twice
		// L1_REWARD[0][2] questions are opened; setting both counters to that quota and adding one
		// more item triggers the clear.
		int quota = GameData.L1_REWARD[0][0] + 2 * GameData.L1_REWARD[0][2];
		screen.questionsIssued = quota;
		screen.Sum_Turtle_Open = quota;
		screen.report = 40;
		screen.addTurtle(0);
		waitFor("game 2", () -> GameScreen2.level == 1, 10000);
		// The 40 points scored in game 1 arrive in the coin slot, while the running score stays 0.
		assertArrayEquals("level 2, the score on the coins", new int[] {1, 0, 40, 0}, bonus());
		assertTrue("coins and cost are shown first", screen.pauseable);
		assertEquals(GameData.L2_COST[GameData.L3_TABLE[1]][1], screen.m2_ballsLeft);
		frames(42);
		assertFalse(screen.pauseable);
		assertEquals(1, screen.phase);
	}

	@Test
	public void b_reachingTheGoalInGameTwoAddsTheScoreTakesTheCostAndStartsGameThree() throws Exception {
		int[] cost = GameData.L2_COST[GameData.L3_TABLE[1]];
		screen.m2_ballsLeft = 1;
		// A score equal to cost[4] with one ball left makes the next throw reach the goal.
		screen.report = cost[4];
		press(FIRE);
		waitFor("the goal reached", () -> screen.clear, 10000);
		int report = screen.report;
		waitFor("game 3", () -> GameScreen2.level == 2, 15000);
		// The coins drop by cost[0] and the running score takes game 2's final score.
		assertArrayEquals(new int[] {2, report, 40 - cost[0], 0}, bonus());
		assertTrue(screen.pauseable);
		assertEquals(GameData.L3_SETTING[GameData.L3_TABLE[2]][1], screen.set_m3_Ball);
	}

	@Test
	public void c_reachingTheGoalInGameThreeLevelsUpToGameOne() throws Exception {
		int[] setting = GameData.L3_SETTING[GameData.L3_TABLE[2]];
		int[] before = bonus();
		frames(42);
		// One hit at offset 0 adds 2, lifting the score from setting[2] - 1 to setting[2] + 1,
		// which the assertion below adds to the running score.
		screen.report = setting[2] - 1;
		screen.num_m3_Hit = 1;
		screen.prizeOffset = 0;
		screen.rewarding = true;
		waitFor("game 1", () -> GameScreen2.level == 0, 10000);
		assertArrayEquals(new int[] {3, before[1] + setting[2] + 1, before[2] - setting[0], 0}, bonus());
	}

	@Test
	public void d_missingTheGoalEndsBonusModeTheTotalEntersRankingRowZeroAndNoResume() throws Exception {
		int total = bonus()[1];
		frames(22);
		// A limit of 1000 makes the level's timer run out almost at once, so the goal is missed.
		screen.miniTimer.limit = 1000;
		waitForState(7);
		assertEquals(4, GameScreen2.selectPage);
		assertFalse(screen.resumeable);
		assertEquals(total, screen.model.scores[0][0]);
		assertEquals(0, bonus()[1]);
	}

	@Test
	public void e_laterTheSelectPageContinuesOrAsksBeforeANewGame() throws Exception {
		press(FIRE);
		waitForState(6);
		// Level 4 is game 1 again, since the levels cycle through the three games.
		assertEquals("continue at level 4", 0, GameScreen2.level);
		frames(22);
		toMenu();
		moveTo(2);
		press(FIRE);
		waitForState(7);
		assertEquals(4, GameScreen2.selectPage);
		// DOWN then FIRE opens the yes-or-no page 8; FIRE on its first choice returns to page 4,
		// and the later RIGHT before FIRE picks the other choice, which starts over with a zeroed
		// row.
		press(DOWN);
		press(FIRE);
		assertEquals("new game: yes or no", 8, GameScreen2.selectPage);
		press(FIRE);
		assertEquals("no goes back", 4, GameScreen2.selectPage);
		press(FIRE);
		press(RIGHT);
		press(FIRE);
		waitForState(6);
		assertArrayEquals(new int[] {0, 0, 0, 0}, bonus());
	}

	@Test
	public void f_theTwentiethLevelIsGameThreeOnAllTheCoinsAndItsClearIsTheFinalWin() throws Exception {
		// Level 19 is the twentieth level; the saved score of 1500 is what the final total builds
		// on.
		screen.model.saveData[3][0] = 19;
		screen.model.saveData[3][1] = 1500;
		screen.model.saveData[3][2] = 600;
		frames(22);
		toMenu();
		play(0);
		assertEquals(2, GameScreen2.level);
		assertEquals("all the coins", 300, screen.set_m3_Ball);
		frames(42);
		screen.report = 300;
		screen.num_m3_Hit = 1;
		screen.prizeOffset = 0;
		screen.rewarding = true;
		waitForState(8);
		// 1500 plus the score of 300 plus 2 for one hit at offset 0.
		assertEquals(1500 + 302, screen.model.scores[0][0]);
		assertEquals(0, screen.model.settings[5]);
		// The win screen's image depends on the saved score: gifts2.png while it is below 2000,
		// gifts3.png once it is raised to 2000.
		waitFor("the win screen below 2000", () -> GameScreen.imageCache.containsKey("gifts2.png"), 3000);
		screen.model.saveData[3][1] = 2000;
		waitFor("the win screen from 2000", () -> GameScreen.imageCache.containsKey("gifts3.png"), 3000);
		waitForState(2);
	}
}
