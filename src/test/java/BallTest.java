/*
 * Checks how Ball moves and bounces on the level-3 table, on a MIDlet started once so that each
 * Ball can be built on the shared screen. Each test sets a position and velocity, calls step or
 * collide with those same values, and asserts the new position and the sign of the velocity.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of game 3's ball on the level-3 table (Ball, read from GameData). */
public class BallTest extends GameHost {

	@BeforeClass
	public static void startTheHost() throws Exception {
		start();
	}

	/**
	 * Every ball gets direction 1, and the tests pass collide the same values that are set here.
	 */
	static Ball ball(int x, int y, int vx, int vy) {
		Ball ball = new Ball(screen);
		ball.posX = x;
		ball.posY = y;
		ball.velocity.x = vx;
		ball.velocity.y = vy;
		ball.direction = 1;
		return ball;
	}

	@Test
	public void gravityPullsTheFlyingBallDownAFrameAtATime() {
		Ball ball = ball(60, 60, 3, -10);
		ball.speed = 2;
		ball.step();
		assertEquals(63, ball.posX);
		// With vy -10 and speed 2 the drop is -10 + 2 * 3 / 2 = -7, so y goes from 60 to 53; at
		// speed 3 it is -10 + 2 * 5 / 2 = -5, giving 48.
		assertEquals("-10 + 2 * (2 * 2 - 1) / 2", 53, ball.posY);
		ball.speed = 3;
		ball.step();
		assertEquals(48, ball.posY);
	}

	@Test
	public void theFloorStopsTheFallAndTheBallRollsDownItsSlope() {
		Ball ball = ball(100, 250, 0, 10);
		ball.collide(100, 250, 0, 10);
		assertEquals("on the floor point at x 95", 260 - 12, ball.posY);
		assertEquals(0, ball.velocity.y);
		assertTrue(ball.velocity.x > 0);
	}

	@Test
	public void theWallsSendTheBallBack() {
		Ball left = ball(1, 150, -4, 2);
		left.collide(1, 150, -4, 2);
		assertEquals(GameData.tableLeftWall[0][0], left.posX);
		assertTrue(left.velocity.x > 0);
		Ball right = ball(206, 150, 4, 2);
		right.collide(206, 150, 4, 2);
		// The right wall, the floor, the arc and the pin all subtract 12 from the contact
		// coordinate, while the left wall takes its x as it is.
		assertEquals(GameData.tableRightWall[0][0] - 12, right.posX);
		assertTrue(right.velocity.x < 0);
	}

	@Test
	public void theTopArcTurnsTheClimbingBallLeft() {
		Ball ball = ball(223, 50, 0, -30);
		ball.collide(223, 50, 0, -30);
		assertEquals("on the arc point (213, 51)", 213 - 12, ball.posX);
		assertEquals(51, ball.posY);
		assertTrue(ball.velocity.x < 0);
	}

	@Test
	public void aPinPushesTheFallingBallAside() {
		Ball ball = ball(78, 114, 0, 4);
		ball.collide(78, 114, 0, 4);
		assertEquals("left of the fourth pin of row 2", 19 + 3 * 21 - 12, ball.posX);
		assertEquals(124 - 6, ball.posY);
		assertTrue(ball.velocity.x < 0);
	}

	@Test
	public void onlyAWinningSlotOfTheMultiplierStartsTheReward() {
		screen.rewarding = false;
		screen.prizeOffset = 0;
		Ball ball = ball(116, 225, 0, 1);
		ball.collide(116, 225, 0, 1);
		assertFalse("slot 6 does not win at x2", screen.rewarding);
		// The same ball collides again at the same point, so only the multiplier offset decides
		// whether the reward starts.
		screen.prizeOffset = 3;
		ball.collide(116, 225, 0, 1);
		assertTrue("slot 6 wins at x8", screen.rewarding);
	}
}
