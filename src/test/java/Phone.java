import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game as MicroEmulator starts it, headless in this JVM, from the built JAD pointed at
 * the score server stand-in on a free port, and plays it by the phone's keys.
 */
final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
		CLEAR = -8;

	static ScoreServer server;

	/**
	 * Starts the game and waits for its title.
	 */
	static void start() throws Exception
	{
		server = new ScoreServer(0);
		String jad = new String(Files.readAllBytes(Paths.get("target/santa.jad")), StandardCharsets.UTF_8);
		File file = File.createTempFile("santa", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.replace("localhost:8765", "127.0.0.1:" + server.port()).getBytes(StandardCharsets.UTF_8));
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", file.getPath(), "Game" });
		waitFor("the title", () -> GameCanvas.scene == 1);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Presses and releases a key, then lets two frames pass.
	 */
	static void press(int... keys)
	{
		for (int key : keys)
		{
			DisplayAccess display = display();
			display.keyPressed(key);
			display.keyReleased(key);
			frames(2);
		}
	}

	static void frames(int count)
	{
		try
		{
			Thread.sleep(count * Game.FRAME_MS);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
			frames(1);
		}
	}

	static GameCanvas menus()
	{
		return (GameCanvas) Game.midlet.screens[0];
	}

	static SantaCanvas santa()
	{
		return (SantaCanvas) Game.midlet.screens[1];
	}

	/**
	 * From the title or the main menu, opens the main menu's entry at index.
	 */
	static void openMenuEntry(int index)
	{
		if (GameCanvas.scene == 1)
			press(SELECT);
		for (int i = 0; i < 8 && GameCanvas.menuIndex != index; ++i)
			press(DOWN);
		press(SELECT);
	}

	/**
	 * Stops the game's frame loop, so that a test can draw frames itself.
	 */
	static void stopLoop()
	{
		Game.midlet.running = false;
		frames(3);
	}

	/**
	 * Draws one frame of the screen in use, as the loop does, and returns what it drew.
	 */
	static Image frame()
	{
		Image image = Image.createImage(128, 128);
		Graphics g = image.getGraphics();
		Game.midlet.screens[Game.selection].paint(g);
		Game.midlet.join();
		return image;
	}

	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
