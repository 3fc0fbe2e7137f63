/*
 * Wraps one MIDI resource in a prefetched MMAPI Player and exposes only volume control. The
 * constructor loads the resource from the classpath and fetches the VolumeControl; if any step
 * throws, the error is printed and volume stays null, so setVolume does nothing. setVolume also
 * starts and stops playback: level 0 stops it, and any other level starts a 9999-count loop unless
 * the player is already started.
 */
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer
  implements PlayerListener
{
  private Player player;
  private VolumeControl volume;

  public MidiPlayer(String inName)
  {
    InputStream stream = getClass()
      .getResourceAsStream(inName);
    if (stream == null)
    {
      System.out.println("Error happens: InputStream not found " + inName);

    }

    try
    {
      this.player = Manager.createPlayer(stream, "audio/midi");

      this.player.addPlayerListener(this);

      this.player.prefetch();

      this.volume = ((VolumeControl)this.player
        .getControl("VolumeControl"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Registered as the player's listener, but it ignores every event.
   */
  public final void playerUpdate(Player player, String event, Object object) 
  {
  }

  public final void setVolume(int level)
  {
    // no player could be made: stay silent
    if (this.volume == null) {
      return;
    }
    this.volume.setLevel(level);
    try
    {
      if (this.volume.getLevel() == 0) {
        this.player.stop();
        return;
      }

      // Already started: only the level changes.
      if ((this.volume.getLevel() == 0) || (this.player.getState() == Player.STARTED))
      {
        return;
      }

      try
      {
        this.player.setLoopCount(9999);
        this.player.start();
      } catch (MediaException e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
    }
  }
}
