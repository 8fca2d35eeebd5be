/*
 * Drives the game in test mode through one shared session, started once at the menu, and checks
 * the test-only keys in each game against screen and save state. The tests run in name order, and
 * each picks up wherever the previous one left the game, so renaming or reordering them changes
 * what they see.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Test mode, started as the README says: the app property IS_TEST_MODE from test-mode.jad. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TestModeTest extends GameHost {

	@BeforeClass
	public static void startInTestMode() throws Exception {
		// The properties file is resolved against the working directory.
		startAtMenu("--propertiesjad", new File("test-mode.jad").getAbsolutePath());
		// Every later test depends on this flag, so a missed property fails here rather than in
		// each test.
		assertTrue(GameScreen.testable);
	}

	@Test
	public void a_poundSkipsToTheNextLevelInGameOneAndTheSecondsAreDrawn() throws Exception {
		play(0);
		frames(22);
		assertTrue(litPixels() > 0);
		press(Canvas.KEY_POUND);
		assertEquals(1, screen.model.saveData[0][0]);
		assertEquals(1, screen.miniLevel);
	}

	@Test
	public void b_inGameThreeTheNumberKeysPickTheMultiplierStarStartsANewRoundAndThePinsAreDrawn() throws Exception {
		frames(22);
		// Test a left game one running, so return to the menu first.
		toMenu();
		play(2);
		press(FIRE);
		press(FIRE);
		assertEquals(2, screen.phase);
		press(Canvas.KEY_NUM8);
		assertEquals("x8", 3, screen.prizeOffset);
		assertEquals(3, screen.phase);
		press(Canvas.KEY_NUM0);
		assertEquals("x10", 4, screen.prizeOffset);
		assertTrue(litPixels() > 0);
		press(Canvas.KEY_STAR);
		assertEquals("a new round", 1, screen.phase);
		assertEquals(0, screen.num_m3_Hit);
	}

	@Test
	public void c_poundSkipsALevelInBonusModeButNotInGameTwo() throws Exception {
		toMenu();
		play(1);
		assertEquals(1, GameScreen2.level);
		press(Canvas.KEY_POUND);
		assertFalse("game 2 has no levels to skip", GameScreen2.twoToOne);
		// Save row 3 staying at zero shows that pound did not advance game two.
		assertEquals(0, screen.model.saveData[3][0]);
		toMenu();
		moveTo(2);
		press(RIGHT);
		press(FIRE);
		waitForState(6);
		// In this mode pound does skip, landing on bonus level 2.
		assertTrue(GameScreen2.twoToOne);
		frames(22);
		press(Canvas.KEY_POUND);
		assertEquals("bonus level 2 is game 2", 1, GameScreen2.level);
		assertEquals(1, screen.model.loadRow(10)[0]);
	}
}
