import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet Game in MicroEmulator's headless host inside the test's JVM and presses its keys. */
class GameHost {
	/**
	 * Key codes passed straight to the host's keyPressed and keyReleased.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Condition {
		boolean holds();
	}

	/**
	 * The one game canvas, which every test in a class shares, together with its state.
	 */
	static GameScreen2 screen;

	/** Starts the MIDlet on a 240x320 screen, extra host arguments first, and waits for its canvas. */
	static GameScreen2 start(String... extra) throws Exception {
		// Example: with two extra arguments the array holds 8, the extras first and the class name
		// Game last.
		String[] args = new String[extra.length + 6];
		System.arraycopy(extra, 0, args, 0, extra.length);
		System.arraycopy(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Game"}, 0,
				args, extra.length, 6);
		Headless.main(args);
		// Game.display is checked for null first, because getCurrent cannot be called before the
		// MIDlet has set it.
		waitFor("the game canvas", () -> Game.display != null && Game.display.getCurrent() instanceof GameScreen2, 10000);
		screen = (GameScreen2) Game.display.getCurrent();
		// Keys are not sent before the game loop runs and the canvas is shown, because earlier
		// ones could be lost.
		waitFor("the game loop", () -> GameScreen.initialized && screen.isShown(), 10000);
		return screen;
	}

	/** Starts the MIDlet and goes from the logo (first run: FIRE) through the splash to the main menu. */
	static GameScreen2 startAtMenu(String... extra) throws Exception {
		start(extra);
		waitForState(0);
		press(FIRE);
		waitForState(2);
		return screen;
	}

	/** Moves the main menu's cursor down to the item (1 Resume, 2 Start, 3 Ranking, 4 Sound, 5 Help, 6 About, 7 Exit). */
	static void moveTo(int item) throws InterruptedException {
		// Bounded at 8 presses: that covers all 7 items with wrapping, and it stops if the item is
		// hidden, such as Resume.
		for (int i = 0; i < 8 && screen.menuItems[screen.menuCursor] != item; i++) {
			press(DOWN);
		}
	}

	/** From the main menu: Start, then FIRE on the select page's game 0, 1 or 2 (on the bonus page: continue). */
	static void play(int game) throws InterruptedException {
		moveTo(2);
		press(FIRE);
		waitForState(7);
		while (screen.cursorCol != game) {
			press(RIGHT);
		}
		press(FIRE);
		waitForState(6);
	}

	/** Leaves the game for the main menu with the right soft key. */
	static void toMenu() throws InterruptedException {
		press(SOFT_RIGHT);
		waitForState(2);
	}

	/** Presses and releases a key, and waits until the host's event thread has handled both. */
	static void press(int key) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		display.keyReleased(key);
		// Key events are queued, so without this wait an assertion right after could read the
		// state from before the key.
		handled();
	}

	static void handled() throws InterruptedException {
		onEventThread(() -> {});
	}

	/** Runs the action on the host's event thread, after the events queued before it, and waits for it. */
	static void onEventThread(Runnable action) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs the action after the events already queued, and the latch holds the
		// test thread until it has.
		Game.display.callSerially(() -> {
			action.run();
			done.countDown();
		});
		// The 5-second limit turns a stuck event thread into a failure rather than a hang.
		if (!done.await(5, TimeUnit.SECONDS)) {
			throw new AssertionError("the host's event thread did not get there");
		}
	}

	static void waitForState(final int state) throws InterruptedException {
		waitFor("state " + state, () -> GameScreen2.current_state == state, 15000);
	}

	static void waitFor(String what, Condition condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Paints the game into an image on the host's event thread and counts its pixels that are not black. */
	static int litPixels() throws InterruptedException {
		Image image = Image.createImage(240, 320);
		// Painting on the event thread keeps it from interleaving with the game's own painting.
		onEventThread(() -> screen.paint(image.getGraphics()));
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		int lit = 0;
		for (int pixel : rgb) {
			// The alpha byte is masked off, so only the colour decides whether a pixel counts as
			// lit.
			lit += (pixel & 0xffffff) != 0 ? 1 : 0;
		}
		return lit;
	}

	/** Waits for the given number of the game loop's frames (its frame counter restarts at each state change). */
	static void frames(int count) throws InterruptedException {
		// Allows up to one second per frame before it fails.
		long end = System.currentTimeMillis() + 1000L * count;
		int last = GameScreen2.count_0;
		for (int seen = 0; seen < count; Thread.sleep(10)) {
			int now = GameScreen2.count_0;
			// A smaller value means the counter restarted, so the frames since 0 are counted; for
			// example, last 30 and now 4 counts 4.
			seen += now >= last ? now - last : now;
			last = now;
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + count + " frames");
			}
		}
	}
}
