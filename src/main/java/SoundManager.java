/*
 * Plays MIDI tracks from /res/<name>.mid one at a time through a lazily created single instance,
 * and also plays short tones. play first releases any earlier player. It then builds a prefetched
 * player, realizes it, sets the volume to 40 where a VolumeControl exists, and starts the track
 * from time zero. Errors are printed and playback is skipped.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Singleton class for playing backing tracks.
 */
public final class SoundManager
{
    private static SoundManager instance = null;

    private Player player;
    private VolumeControl volume;

    private SoundManager()
    {
    }

    public static final SoundManager getInstance()
    {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public final void playBeep()
    {
        try {
            // MIDI note 60 for 250 ms at volume 50.
            Manager.playTone(60, 250, 50);
        } catch (final Exception e) {
            System.out.println(e);
        }
    }

    public final void play(final String trackName)
    {
        try {
            // Stop and close the player if it is playing
            stop();

            // At this point the player is closed

            player = createPlayer("/res/" + trackName + ".mid", "audio/midi");

            // Realise the player
            player.realize();

            // Set the VC
            volume = (VolumeControl)player.getControl("VolumeControl");
            if (volume != null)
                volume.setLevel(40);

            // Restart it from the beginning
            restart(player);

        } catch (final Exception e) {
            System.out.println(e);
        }
    }

    public final void stop()
    {
        try {
            if (player != null) {
                // Each check re-reads the state, so a started player is stopped, deallocated and
                // closed in turn; the field is cleared even when a MediaException occurs.
                if (player.getState() == Player.STARTED)
                    player.stop();
                if (player.getState() == Player.PREFETCHED)
                    player.deallocate();
                if (player.getState() == Player.REALIZED
                    || player.getState() == Player.UNREALIZED)
                    player.close();
            }
            player = null;
        } catch (final MediaException e) {
            player = null;
        }
    }

    private final void restart(final Player p)
    {
        if (p != null) {
            try {
                // Rewinding to time zero makes a replayed track start from the beginning instead
                // of where it stopped.
                p.stop();
                p.setMediaTime(0);
                p.start();
            } catch (final MediaException e) {
                System.out.println(e);
            }
        }
    }

    private final Player createPlayer(final String loc, final String type) {

        // Stays null when the stream or player cannot be created; play's catch of Exception then
        // covers the failing realize call.
        Player p = null;

        try {
            InputStream in = getClass().getResourceAsStream(loc);
            p = Manager.createPlayer(in, type);
            p.prefetch();
        } catch (IOException e) {
            System.out.println(e);
        } catch (MediaException e) {
            System.out.println(e);
        }

        return p;

    }
}
