/*
 * Runs the game's lifecycle: the first startApp gets the Display, builds one GameScreen2 and shows
 * it; a startApp after pauseApp only clears the pause flag; destroyApp calls MidiPlayer.stopMidi
 * before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {
	
	private GameScreen2 screen = null;
		
	public static Display display = null;
	private static boolean pausedFlag = false;

	protected final void startApp() {
		// On resume after a pause, setCurrent is skipped, so whatever screen was current stays
		// shown.
		if(pausedFlag){
			pausedFlag = false;
			return;
		}
		if(display == null){
			display = Display.getDisplay(this);
		}
        if(screen == null){
			screen = new GameScreen2(this);
		}
		
		display.setCurrent(screen); 
	}
	
	protected final void pauseApp() {
		pausedFlag = true;
	}
	
	protected final void destroyApp(boolean cond) {
		MidiPlayer.stopMidi();
		notifyDestroyed();
	}
}
