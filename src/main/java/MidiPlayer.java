import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer implements LayoutConstants
{
  static Player player = null;
  public static MidiPlayer instance = new MidiPlayer();

  public final static void playMidi(int i,int j)
  {
        try
        {
          stopMidi();
          InputStream inputstream = null;
          player = Manager.createPlayer(inputstream = instance.getClass().getResourceAsStream("/audio/" + stateNames[i] + ".mid"), "audio/midi");
          try
          {
            player.prefetch();
          }
          catch(Exception exception) { }
          try
          {
            player.setLoopCount(j);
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
