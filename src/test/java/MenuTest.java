/*
 * The game starts once for the class, and each test goes on from where the last one left it, hence
 * the name order. test2 reaches the main menu that test4 and test5 use, and test5 ends the MIDlet,
 * so it must come last.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * Loading, the title, the main menu and exit, in the order a user meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	@Test
	public void test1_loadingFillsTheBarThenShowsTheTitle()
	{
		assertEquals(20, Phone.menus().introStep);
		assertNotNull(Game.menuFont);
		assertSame(Game.titleFont, Game.font);
		assertNotNull(Game.cursorImage);
		assertNotNull(Game.lockImage);
		assertNotNull(Phone.menus().snowImage2);
		assertTrue(Phone.menus().creditsText.size() > 7);
	}

	@Test
	public void test2_snowFallsOnTheTitleAndFiveOpensTheMenu()
	{
		// Both y positions of the first 100 flakes are summed before and after three frames of the
		// running loop; a different sum shows the snow moved.
		int before = 0;
		for (int i = 0; i < 100; ++i)
			before += GameCanvas.snowflakes[i].y1 + GameCanvas.snowflakes[i].y2;
		Phone.frames(3);
		int after = 0;
		for (int i = 0; i < 100; ++i)
			after += GameCanvas.snowflakes[i].y1 + GameCanvas.snowflakes[i].y2;
		assertNotEquals(before, after);

		Phone.press(Canvas.KEY_NUM5);
		assertEquals(2, GameCanvas.scene);
		assertEquals(0, GameCanvas.subScene);
	}

	@Test
	public void test3_snowflakeSendsBothPositionsBackAboveTheTop()
	{
		// Snowflake is an inner class, so it is built on the live GameCanvas.
		GameCanvas.Snowflake flake = Phone.menus().new Snowflake();
		flake.y1 = 121;
		flake.y2 = 121;
		flake.draw(javax.microedition.lcdui.Image.createImage(128, 128).getGraphics());
		assertTrue(flake.y1 <= 0);
		assertTrue(flake.y2 <= 0);
	}

	@Test
	public void test4_mainMenuWrapsAndLightsTheArrowOfTheHeldKey()
	{
		// From index 0, UP wraps to 7. DOWN then 8 both step down, 7 to 0 to 1, and 2 steps back
		// up.
		Phone.press(Phone.UP);
		assertEquals(7, GameCanvas.menuIndex);
		Phone.press(Phone.DOWN, Canvas.KEY_NUM8);
		assertEquals(1, GameCanvas.menuIndex);
		Phone.press(Canvas.KEY_NUM2);
		assertEquals(0, GameCanvas.menuIndex);

		// The key held, and the y of its arrow.
		int[][] arrows = { { Canvas.KEY_NUM8, 104 }, { Canvas.KEY_NUM2, 71 } };
		for (int[] arrow : arrows)
		{
			// Two frames with the key still held let the loop paint before frame() reads the
			// arrow's colour at x 63.
			Phone.display().keyPressed(arrow[0]);
			Phone.frames(2);
			assertEquals(0x00C000, Phone.pixel(Phone.frame(), 63, arrow[1]));
			Phone.display().keyReleased(arrow[0]);
			Phone.frames(2);
			assertEquals(0xFF0000, Phone.pixel(Phone.frame(), 63, arrow[1]));
		}

		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals(1, GameCanvas.subScene);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, GameCanvas.subScene);
	}

	@Test
	public void test5_exitAsksAndYesEndsTheMidlet()
	{
		Phone.openMenuEntry(7);
		assertEquals(7, GameCanvas.subScene);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, GameCanvas.subScene);

		Phone.press(Canvas.KEY_NUM5);
		assertEquals(7, GameCanvas.subScene);
		// Kept before the exit, since join clears running at once but the MIDlet ends only later,
		// which waitFor polls for up to 15 s.
		Game game = Game.midlet;
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(game.running);
		Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
