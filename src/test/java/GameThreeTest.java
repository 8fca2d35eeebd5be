/*
 * Plays game 3 through one running MIDlet, the tests running in name order and sharing the
 * screen's phase, balls and score. A round goes from choosing the balls (phase 0), through hits
 * that spend balls (1 and 2), stopping the multiplier (3) and the ball's flight (4), back to phase
 * 1; phase 5 is the scoreboard. launch holds FIRE across game frames to charge the spring, while
 * the tests set hits, the multiplier offset, the reward flag or the ball count directly to force
 * an outcome. The saved rows and the ranking are checked at the end.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Game 3, the spring, the ball and the slots, played through the real MIDlet in the headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameThreeTest extends GameHost {

	@BeforeClass
	public static void startGameThree() throws Exception {
		startAtMenu();
		play(2);
		assertEquals(2, GameScreen2.level);
		assertEquals("choose the balls first", 0, screen.phase);
	}

	/** Holds FIRE for the given frames to charge the spring, then lets go. */
	static void launch(int frames) throws InterruptedException {
		// Press and release are sent apart, with frames counted between them, unlike press, so the
		// spring charges for as long as the key is held.
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(FIRE);
		// Waits until the press is handled, so the counted frames all fall while the key is down.
		handled();
		frames(frames);
		display.keyReleased(FIRE);
		handled();
	}

	@Test
	public void a_hitsStopTheMultiplierAndTheLaunchedBallClimbsCurvesOverTheArcAndFallsThroughThePinsIntoTheSlots() throws Exception {
		// FIRE in phase 0 takes the first choice, 25 balls, and settings[8] in row 11 records
		// choice 0.
		press(FIRE);
		assertEquals(1, screen.phase);
		assertEquals(25, screen.set_m3_Ball);
		assertEquals(0, screen.model.loadRow(11)[8]);
		// The first FIRE moves to phase 2 and every FIRE adds a hit for one ball, so three give 22
		// balls and 3 hits.
		press(FIRE);
		press(FIRE);
		press(FIRE);
		assertEquals(2, screen.phase);
		assertEquals("each hit spends a ball", 22, screen.set_m3_Ball);
		assertEquals(3, screen.num_m3_Hit);
		press(javax.microedition.lcdui.Canvas.KEY_NUM8);
		assertEquals("no test mode: 8 picks nothing", 2, screen.phase);
		press(SOFT_LEFT);
		assertEquals("the multiplier stops", 3, screen.phase);
		int prize = screen.prizeOffset;
		frames(3);
		assertEquals(prize, screen.prizeOffset);
		launch(6);
		waitFor("the flight", () -> screen.phase == 4, 2000);
		// Each flag can only turn on after the one before it, so all three true proves the order:
		// up the lane, left over the arc, then down past the last pin row.
		boolean climbed = false, curved = false, slot = false;
		while (screen.phase == 4) {
			Ball ball = screen.ballSpring;
			int x = ball.posX, y = ball.posY;
			climbed |= x >= GameData.tableRightWall[0][0] && y < GameData.tableRightWall[0][1];
			curved |= climbed && x < GameData.arcCenters[0].x && y < GameData.pinRows[0].y;
			slot |= curved && x < GameData.tableRightWall[0][0] && y > GameData.pinRows[4].y;
			Thread.sleep(5);
		}
		assertTrue("it climbs the lane", climbed);
		assertTrue("it curves over the top arc", curved);
		assertTrue("it falls through the pins into the slots", slot);
		assertEquals("the ball at the bottom ends the round", 1, screen.phase);
	}

	@Test
	public void b_aWinningSlotCountsUpHitsTimesTwoTimesTheMultiplierAndTheScoreIsCappedAt999() throws Exception {
		int balls = screen.set_m3_Ball, report = screen.report;
		// Three hits at offset 1 add 12 to both the balls and the score.
		screen.num_m3_Hit = 3;
		screen.prizeOffset = 1;
		screen.rewarding = true;
		waitFor("the count-up", () -> !screen.rewarding, 5000);
		assertEquals(balls + 12, screen.set_m3_Ball);
		assertEquals(report + 12, screen.report);
		// 995 plus the same 12 would pass 999, so the count-up stops at the cap.
		screen.report = 995;
		screen.rewarding = true;
		waitFor("the count-up", () -> !screen.rewarding, 5000);
		assertEquals(999, screen.report);
		// Clears the hits so that later rounds start no reward.
		screen.num_m3_Hit = 0;
	}

	@Test
	public void c_aBallThatRollsBackToTheLaneCanBeLaunchedAgain() throws Exception {
		// Releasing FIRE without holding it launches at the lowest power, twice the first value of
		// powerCurve.
		press(FIRE);
		press(SOFT_LEFT);
		press(FIRE);
		assertEquals("the weakest launch", 2 * GameData.powerCurve[0], screen.launchPower);
		// So weak a launch brings the ball back to the lane, where it sits at the start point in
		// phase 3 and can be launched again.
		waitFor("the ball back in the lane", () -> screen.phase == 3 && !screen.rewardable, 10000);
		assertEquals(GameData.startPoint.y, screen.ballSpring.posY);
		launch(6);
		waitFor("the round to end", () -> screen.phase == 1, 15000);
	}

	@Test
	public void d_theRightSoftKeyBetweenRoundsGoesToTheMenuWithResume() throws Exception {
		int balls = screen.set_m3_Ball;
		toMenu();
		assertTrue(screen.resumeable);
		moveTo(1);
		press(FIRE);
		waitForState(6);
		assertEquals(1, screen.phase);
		assertEquals(balls, screen.set_m3_Ball);
	}

	@Test
	public void e_theScoreboardsSecondItemSavesAndGoesBackToTheMenu() throws Exception {
		// SOFT_LEFT between rounds opens the scoreboard.
		press(SOFT_LEFT);
		assertEquals("the scoreboard", 5, screen.phase);
		while (screen.index != 1) {
			press(DOWN);
		}
		press(FIRE);
		waitForState(2);
		// Row 9 of the record store holds save row 2: the score of 999 at index 2 and the balls
		// left at index 3.
		assertEquals(999, screen.model.loadRow(9)[2]);
		assertEquals(screen.set_m3_Ball, screen.model.loadRow(9)[3]);
		assertTrue(screen.resumeable);
	}

	@Test
	public void f_withNoBallLeftTheScoreboardOpensAndItsFirstItemAddsTheScoreRanksItAndOpensThePrizeDraw() throws Exception {
		moveTo(1);
		press(FIRE);
		waitForState(6);
		// With no ball left, the round that follows ends on the scoreboard.
		screen.set_m3_Ball = 0;
		press(FIRE);
		press(SOFT_LEFT);
		launch(6);
		waitFor("the scoreboard", () -> screen.phase == 5, 15000);
		while (screen.index != 0) {
			press(UP);
		}
		// The saved total is taken before FIRE, as the first item adds the score to it.
		int total = screen.model.saveData[2][1] + screen.report;
		press(FIRE);
		waitForState(9);
		assertEquals(total, screen.model.saveData[2][1]);
		assertEquals("row 4: 25 balls", total, screen.model.scores[4][0]);
	}
}
