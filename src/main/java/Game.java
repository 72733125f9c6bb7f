import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It shows one full-screen canvas that hands paint and the keys to the screen in use,
 * GameCanvas for the menus (selection 0) or SantaCanvas for play (selection 1), and repaints it
 * from a loop, one frame every FRAME_MS.
 */
public final class Game extends MIDlet implements Runnable {

	static final int FRAME_MS = 70;

	static int level = 1;
	static int unlockedLevel = 1;
	static int score;
	static boolean paused;
	static boolean soundOn = true;
	/**
	 * Set by play: 1 while playing, 2 once the game is over. Handed to gameStatus when play hands
	 * back to the menus.
	 */
	static int state;
	/**
	 * Read by the main menu: 1 makes its first entry "Resume", 2 "Play Again".
	 */
	static int gameStatus;
	/**
	 * The screen in use: 0 the menus, 1 play.
	 */
	static int selection;
	/**
	 * Asked for by the menus: 1 play, 2 quit.
	 */
	static int nextScene;

	static BitmapFont menuFont;
	static BitmapFont titleFont;
	static BitmapFont font;
	static Font hintFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static Font gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	static Image arrowUpImage;
	static Image arrowDownImage;
	static Image arrowRightImage;
	static Image lockImage;
	static Image cursorImage;

	/**
	 * The running MIDlet, whose JAD settings NetworkTask reads.
	 */
	static Game midlet;

	GameScreen[] screens;
	int shown;
	boolean running;

	final Canvas canvas = new Canvas()
	{
		protected void paint(Graphics g)
		{
			screens[selection].paint(g);
		}

		protected void keyPressed(int keyCode)
		{
			screens[selection].keyPressed(keyCode);
			join();
		}

		protected void keyReleased(int keyCode)
		{
			screens[selection].keyReleased(keyCode);
			join();
		}
	};

	protected void startApp()
	{
		if (screens == null)
		{
			midlet = this;
			screens = new GameScreen[] { new GameCanvas(), new SantaCanvas() };
			canvas.setFullScreenMode(true);
		}
		Display.getDisplay(this).setCurrent(canvas);
		running = true;
		new Thread(this).start();
	}

	protected void pauseApp()
	{
		running = false;
	}

	protected void destroyApp(boolean unconditional)
	{
		running = false;
	}

	public void run()
	{
		while (running)
		{
			long frameStart = System.currentTimeMillis();
			canvas.repaint();
			canvas.serviceRepaints();
			join();
			long rest = FRAME_MS - (System.currentTimeMillis() - frameStart);
			try
			{
				Thread.sleep(rest > 0 ? rest : 1);
			}
			catch (InterruptedException e)
			{}
		}
	}

	/**
	 * Carries out what the screens asked for: play or quit from the menus, and the way back from
	 * play, where the state of play becomes the main menu's gameStatus and the menus start at
	 * their first entry, as after the pause menu's New Game they would not.
	 */
	final synchronized void join()
	{
		if (nextScene == 1)
		{
			selection = 1;
		}
		else if (nextScene == 2)
		{
			running = false;
			notifyDestroyed();
		}
		nextScene = 0;

		if (shown == 1 && selection == 0)
		{
			gameStatus = state;
			state = 0;
			GameCanvas.subScene = 0;
			GameCanvas.menuIndex = 0;
		}
		shown = selection;
	}
}
