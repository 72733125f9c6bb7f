import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * What no screen loads itself: the level select cursor and the sound, played through MMAPI while
 * Game.soundOn is set.
 */
public final class Assets {

	static final String[] SOUND_RESOURCES = { "/bounce.wav" };

	/**
	 * The player of each sound's last play, or null where the phone can't play the sound. A player
	 * closes once its sound ends, so each play takes a new one.
	 */
	static Player[] sounds = new Player[SOUND_RESOURCES.length];

	static void load() throws Exception
	{
		Game.cursorImage = Image.createImage("/cursor.png");
		for (int i = 0; i < sounds.length; ++i)
		{
			try
			{
				sounds[i] = createSound(i);
				sounds[i].close();
			}
			catch (Throwable e)
			{
				// A phone with no audio device plays on in silence.
				sounds[i] = null;
				System.out.println("Assets sound " + i + " Error = " + e);
			}
		}
	}

	static Player createSound(int sound) throws Exception
	{
		Player player = Manager.createPlayer(Assets.class.getResourceAsStream(SOUND_RESOURCES[sound]), "audio/x-wav");
		player.prefetch();
		return player;
	}

	/**
	 * Plays a sound, only while the sound is on.
	 */
	static void playSound(int sound)
	{
		if (!Game.soundOn || sounds[sound] == null)
			return;
		try
		{
			sounds[sound] = createSound(sound);
			sounds[sound].start();
		}
		catch (Throwable e)
		{
			System.out.println("Assets.playSound Error = " + e);
		}
	}
}
