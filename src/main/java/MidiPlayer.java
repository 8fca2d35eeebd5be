/*
 * Plays one MIDI tune at a time: playMidi() stops and closes the shared static player, then builds
 * a new one from the /audio resource named by tuneNames. Prefetch, loop count and start each
 * swallow their own failure, so one failing step does not block the next.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer implements LayoutConstants
{
  static Player player = null;
  /**
   * Only used to reach the class for resource loading.
   */
  public static MidiPlayer instance = new MidiPlayer();

  public final static void playMidi(int tune,int loopCount)
  {
        try
        {
          stopMidi();
          player = Manager.createPlayer(instance.getClass().getResourceAsStream("/audio/" + tuneNames[tune] + ".mid"), "audio/midi");
          try
          {
            player.prefetch();
          }
          catch(Exception exception) { }
          try
          {
            player.setLoopCount(loopCount);
          }
          catch(Exception exception1) { }
          try
          {
            player.start();
          }
          catch(Exception exception2) { }
        }
        catch(Exception exception3) { }
  }

  public final static void stopMidi()
  {
        try
        {
          player.stop();
        }
        catch(Exception exception) { }
        try
        {
          player.close();
        }
        catch(Exception exception1) { }
        player = null;
        System.gc();
  }
}
