/*
 * Plays game 2 through one running MIDlet, the tests running in name order and sharing the
 * screen's phase, balls, score and strip speed. A thrown ball flies from a hand up a straight line
 * to the scrolling strip, and whether it scores depends on where the strip stands when the ball
 * arrives. throwAtStrip sets the strip's offset so that it reaches a chosen value on arrival,
 * which makes the score predictable. When the balls are spent, the scoreboard opens, and its first
 * item leads to the prize draw, whose tier is chosen from the saved total.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game 2, balls thrown at the scrolling strip, and the prize draw after it, through the real MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTwoTest extends GameHost {

	@BeforeClass
	public static void startGameTwo() throws Exception {
		startAtMenu();
		play(1);
		assertEquals(1, GameScreen2.level);
		assertEquals("choose the balls first", 0, screen.phase);
	}

	/** Throws from the hand and waits until that ball has scored or come back. */
	static void throwBall(int hand) throws InterruptedException {
		// RIGHT moves the selection until it stands on the hand.
		while (screen.index != hand) {
			press(RIGHT);
		}
		press(FIRE);
		assertTrue(screen.m2_shooting[hand]);
		// The hand's flag stays set until the ball has scored or come back.
		waitFor("the ball to land", () -> !screen.m2_shooting[hand], 10000);
	}

	@Test
	public void a_aBallThrownFromAHandFliesUpTheLineToTheStrip() throws Exception {
		press(FIRE);
		assertEquals(1, screen.phase);
		// FIRE in phase 0 takes the first choice, 15 balls, and settings[7] in row 11 records
		// choice 0.
		assertEquals(15, screen.m2_ballsLeft);
		assertEquals(0, screen.model.loadRow(11)[7]);
		press(RIGHT);
		press(FIRE);
		assertTrue(screen.m2_shooting[1]);
		assertEquals(14, screen.m2_ballsLeft);
		Point start = GameData.ballStart[1], end = GameData.ballEnd[1];
		int highest = start.y;
		while (screen.m2_shooting[1] && !screen.ball_backable[1]) {
			Point ball = screen.m2_ballPos[1];
			int x = ball.x, y = ball.y;
			// x moves in proportion to how far y has climbed from start.y toward end.y, with
			// integer division; halfway up, x is start.x plus half of end.x - start.x.
			assertEquals("on the line from the hand to the strip", start.x + (start.y - y) * (end.x - start.x) / (start.y - end.y), x);
			highest = Math.min(highest, y);
			Thread.sleep(5);
		}
		// The highest point sampled must come within 20 pixels of the strip's line.
		assertTrue(highest < end.y + 20);
		assertTrue("it reached the strip: it scored or bounced back", screen.ball_fallen[1] || screen.ball_backable[1]);
	}

	/** Throws from hand 0 so that the strip stands at the given offset when the ball arrives (19 frames later). */
	static void throwAtStrip(int arrival) throws InterruptedException {
		// Another ball in flight would change the timing of this throw.
		waitFor("no ball in flight", () -> !screen.m2_shooting[0] && !screen.m2_shooting[1], 10000);
		screen.tick_2 = 0; // no speed-up while the ball flies
		// The strip moves by change per frame, so with change 1 and an arrival of 40 the offset
		// starts at 21 and stands at 40 after the 19 frames.
		screen.scrollSpeed = arrival - 19 * screen.change;
		throwBall(0);
	}

	@Test
	public void b_aBallScoresTenCentredOnAPanelFiveNearOneAndOtherwiseBouncesBack() throws Exception {
		assertEquals(1, screen.change);
		int report = screen.report;
		// Offset 40 puts the ball in the middle of a panel for 10; offset 47 is near one for 5;
		// offset 10 scores nothing and the ball bounces back.
		throwAtStrip(40);
		assertEquals(report + 10, screen.report);
		assertEquals(10, screen.getScore[0]);
		throwAtStrip(47);
		assertEquals(report + 15, screen.report);
		assertEquals(5, screen.getScore[0]);
		throwAtStrip(10);
		assertEquals(report + 15, screen.report);
		assertFalse(screen.ball_fallen[0]);
	}

	@Test
	public void c_theStripSpeedsUpInSteps() throws Exception {
		int change = screen.change;
		// A tick of 178 lies just before a step, so the banner shows, the speed goes up by one,
		// and the tick starts again below 20.
		screen.tick_2 = 178;
		waitFor("the speed-up banner", () -> screen.change_1, 2000);
		waitFor("the next step", () -> screen.change == change + 1, 3000);
		assertTrue(screen.tick_2 < 20);
	}

	@Test
	public void d_theRightSoftKeyGoesToTheMenuOnlyWithNoBallInFlight() throws Exception {
		// A ball is in the air, so SOFT_RIGHT is ignored and the game stays in state 6.
		press(FIRE);
		press(SOFT_RIGHT);
		assertEquals(6, GameScreen2.current_state);
		waitFor("the ball to land", () -> !screen.m2_shooting[0] && !screen.m2_shooting[1], 10000);
		toMenu();
		assertTrue(screen.resumeable);
		moveTo(1);
		press(FIRE);
		waitForState(6);
		assertEquals(1, screen.phase);
	}

	@Test
	public void e_whenTheBallsAreSpentTheScoreEntersTheRankingAndTheTotalAndTheScoreboardOpens() throws Exception {
		int total = screen.model.saveData[1][1];
		// With one ball left, the throw that follows spends the last ball, and then the scoreboard
		// opens.
		screen.m2_ballsLeft = 1;
		throwAtStrip(40);
		int report = screen.report;
		assertTrue(report > 0);
		waitFor("the scoreboard", () -> screen.phase == 2, 5000);
		// Ranking row 2 takes the score of a 15-ball round; the saved total gains it both in
		// memory and in row 8 of the record store.
		assertEquals("row 2: 15 balls", report, screen.model.scores[2][0]);
		assertEquals(total + report, screen.model.saveData[1][1]);
		assertEquals(total + report, screen.model.loadRow(8)[1]);
	}

	@Test
	public void f_theScoreboardsSecondItemGoesBackToTheMenuWithResume() throws Exception {
		press(DOWN);
		assertEquals(1, screen.index);
		press(FIRE);
		waitForState(2);
		assertTrue(screen.resumeable);
		moveTo(1);
		press(FIRE);
		waitForState(6);
		assertEquals("a new round starts with the choice of balls", 0, screen.phase);
		// Selection 1 in phase 0 picks 45 balls and records choice 1 in settings[7].
		while (screen.index != 1) {
			press(RIGHT);
		}
		press(FIRE);
		assertEquals(45, screen.m2_ballsLeft);
		assertEquals(1, screen.model.loadRow(11)[7]);
	}

	@Test
	public void g_theScoreboardsFirstItemOpensThePrizeDrawAndATotalAboveTheFirstTierWinsAGift() throws Exception {
		screen.m2_ballsLeft = 1;
		// The throw at offset 10 misses, so the 45-ball ranking row gets a score of 0.
		throwAtStrip(10);
		waitFor("the scoreboard", () -> screen.phase == 2, 5000);
		assertEquals("row 3: 45 balls", 0, screen.model.scores[3][0]);
		// A total of 120 falls in the first tier.
		screen.model.saveData[1][1] = 120;
		while (screen.index != 0) {
			press(UP);
		}
		press(FIRE);
		waitForState(9);
		// For the first frames of state 9 the gifts are shown and no result is set; 2 then means a
		// gift was won.
		frames(20);
		assertEquals("the gifts pass first", 0, GameScreen2.testResult);
		waitFor("the draw", () -> GameScreen2.testResult != 0, 3000);
		assertEquals(2, GameScreen2.testResult);
		assertTrue("First Prize", GameScreen2.giftNo >= 0 && GameScreen2.giftNo < 5);
		// A key pressed before the 30 frames have passed is ignored, so the state stays at 9.
		press(FIRE);
		assertEquals("keys wait 30 frames", 9, GameScreen2.current_state);
		frames(32);
		press(FIRE);
		waitForState(2);
		assertEquals("the total is cleared", 0, screen.model.loadRow(8)[1]);
	}

	static void draw(int total) throws InterruptedException {
		screen.model.saveData[1][1] = total;
		// Opens the draw directly, without playing a round, and then waits out the 30 frames
		// before FIRE is accepted.
		screen.setState(9);
		waitFor("the draw", () -> GameScreen2.testResult != 0, 5000);
		frames(32);
		press(FIRE);
		waitForState(2);
	}

	@Test
	public void h_theTiersOfThePrizeDraw() throws Exception {
		draw(160);
		assertTrue("Top Prize", GameScreen2.giftNo >= 5 && GameScreen2.giftNo < 10);
		draw(420);
		assertEquals("Grand Prize", 10, GameScreen2.giftNo);
		// 420 leaves 120, so a grand prize takes 300 from the total.
		assertEquals("reduced by the top tier", 120, screen.model.saveData[1][1]);
		draw(50);
		// A total of 50 wins nothing and stays as it was.
		assertEquals("sorry", 1, GameScreen2.testResult);
		assertEquals(50, screen.model.saveData[1][1]);
	}
}
