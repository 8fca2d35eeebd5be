/*
 * Drives the shell around the games through one running MIDlet: the logo, the splash, the menu,
 * the ranking, help, about, sound, saving across a restart, and exit. The tests run in name order,
 * each beginning in the state where the one before ended, and the last one ends the MIDlet. Keys
 * go through the host's event thread, and settings are checked both in memory and in row 11 of the
 * record store.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shell around the three games, driven through the real MIDlet in the headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShellTest extends GameHost {
	static int logoSound;

	@BeforeClass
	public static void startAtTheLogo() throws Exception {
		start();
		waitForState(0);
	}

	@Test
	public void a_firstRunLogoWaitsForTheSoundChoiceThenSplashOpensTheMenu() throws Exception {
		// created marks a record store made on this run, the case in which the logo waits for the
		// sound choice.
		assertTrue(screen.model.created);
		assertTrue("the font sizes are measured at the start", GameScreen.lineHeights[2] > GameScreen.lineHeights[0]);
		frames(15);
		assertEquals("the first run waits at the logo", 0, GameScreen2.current_state);
		// RIGHT at the logo turns the sound on, and LEFT turns it off.
		press(RIGHT);
		assertEquals(1, screen.model.settings[0]);
		assertEquals("saved at once", 1, screen.model.loadRow(11)[0]);
		press(LEFT);
		assertEquals(0, screen.model.settings[0]);
		screen.model.created = false; // as on a later run, whose record store was there before
		long logo = System.currentTimeMillis();
		waitForState(1);
		// With created cleared, the logo moves on by itself, so the state changes within the wait.
		assertTrue("the logo goes on by itself after 1.5 s", System.currentTimeMillis() - logo < 2500);
		long splash = System.currentTimeMillis();
		waitForState(2);
		assertTrue(System.currentTimeMillis() - splash >= 4500);
		assertTrue(screen.layoutDone);
		assertEquals(1, screen.getSpriteWidth("m3_ball2"));
		assertEquals(9, screen.getSpriteHeight("m3_ball2") * 9);
	}

	@Test
	public void b_menuWrapsOverItsItemsAndTogglesModeAndSound() throws Exception {
		// The cursor starts on Start at index 1, because Resume at 0 is skipped while nothing can
		// be resumed; UP from there wraps round to Exit at 6.
		assertEquals(1, screen.menuCursor);
		press(UP);
		assertEquals("Resume is skipped while nothing can be resumed", 6, screen.menuCursor);
		press(DOWN);
		assertEquals(1, screen.menuCursor);
		press(RIGHT);
		assertEquals(1, screen.model.settings[6]);
		assertEquals(1, screen.model.loadRow(11)[6]);
		press(LEFT);
		assertEquals(0, screen.model.loadRow(11)[6]);
		moveTo(4);
		// On the Sound item RIGHT switches the sound on and FIRE switches it off again, each saved
		// at once.
		press(RIGHT);
		assertEquals(1, screen.model.loadRow(11)[0]);
		press(FIRE);
		assertEquals(0, screen.model.loadRow(11)[0]);
	}

	@Test
	public void c_rankingSwitchesItsSixTablesAndGoesBack() throws Exception {
		moveTo(3);
		press(FIRE);
		waitForState(3);
		assertEquals(0, screen.whichSave);
		// LEFT wraps from table 0 to 5, and RIGHT wraps back.
		press(LEFT);
		assertEquals(5, screen.whichSave);
		press(RIGHT);
		assertEquals(0, screen.whichSave);
		// Both FIRE and the right soft key return from the ranking to the menu.
		press(FIRE);
		waitForState(2);
		press(FIRE);
		waitForState(3);
		press(SOFT_RIGHT);
		waitForState(2);
	}

	@Test
	public void d_helpFlipsTwoPagesAndAboutGoesBackOnAnyKey() throws Exception {
		moveTo(5);
		press(FIRE);
		waitForState(5);
		// DOWN and UP turn help's pages.
		press(DOWN);
		assertEquals(1, screen.page);
		press(UP);
		assertEquals(0, screen.page);
		press(FIRE);
		waitForState(2);
		moveTo(6);
		press(FIRE);
		waitForState(10);
		press(SOFT_LEFT);
		waitForState(2);
	}

	@Test
	public void e_soundPlaysInTheGamesAndStopsWhenTurnedOff() throws Exception {
		moveTo(4);
		press(FIRE);
		assertEquals(1, screen.model.settings[0]);
		play(0);
		// Playing with the sound on starts the MIDI player.
		assertEquals(Player.STARTED, MidiPlayer.player.getState());
		frames(21);
		toMenu();
		assertTrue(screen.resumeable);
		moveTo(4);
		press(FIRE);
		assertNull("the music stops", MidiPlayer.player);
		moveTo(2);
		// With a game to resume, Resume now stands first, so UP from Start reaches index 0.
		press(UP);
		assertEquals("Resume stands first", 0, screen.menuCursor);
		press(FIRE);
		waitForState(6);
		frames(3);
		// Even after the game is resumed, the player stays null once the sound is off.
		assertNull("nothing more is played", MidiPlayer.player);
	}

	@Test
	public void f_settingsProgressAndRankingSurviveARestart() throws Exception {
		screen.model.addScore(1, 70);
		// A second table opened on the same store must read back what the running game saved.
		ScoreTable reopened = new ScoreTable(screen, 6, 5, 4, 4, 9);
		reopened.open();
		assertArrayEquals(screen.model.settings, reopened.settings);
		// settings[2] is 1 after game 1 was played in test e.
		assertEquals(1, reopened.settings[2]);
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(screen.model.saveData[i], reopened.saveData[i]);
		}
		assertEquals(70, reopened.scores[1][0]);
	}

	@Test
	public void g_loadingTextInItsColourAndADialogLineEndingInATag() throws Exception {
		Image image = Image.createImage(240, 320);
		onEventThread(() -> {
			GameScreen.imageCache.remove("0logo.png"); // as before the logo is loaded
			screen.graphics = image.getGraphics();
			screen.drawLogo();
		});
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		// Drawing the logo before its image is cached shows the loading text in white.
		assertTrue("Loading... in white", Arrays.stream(rgb).anyMatch(pixel -> (pixel & 0xffffff) == 0xffffff));
		// The # splits the text into lines, and the tag at the end leaves the last line, so two
		// lines remain.
		onEventThread(() -> screen.dialog.setContent("Hi#there<0xff0000>", 5, 100, 230, 80, GameScreen.bestIndexA));
		assertEquals("the last line is kept", 2, screen.dialog.lineCount);
	}

	@Test
	public void z_exitClosesTheStoreAndEndsTheMIDlet() throws Exception {
		toMenu();
		moveTo(7);
		// Only the press is sent, without waiting on the event thread, because the MIDlet ends
		// while handling it.
		org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
		waitFor("the MIDlet to end", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof Game), 5000);
		// The store field is private, so it is read by reflection to check that exit left it null.
		java.lang.reflect.Field store = ScoreTable.class.getDeclaredField("store");
		store.setAccessible(true);
		assertNull("the record store is closed", store.get(screen.model));
	}
}
