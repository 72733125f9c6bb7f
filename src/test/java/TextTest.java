/*
 * These tests check text drawing in the game: the bitmap font's anchoring and its respect for the
 * caller's clip, caret-driven line wrapping, the paged text screens, and the wrapped description
 * on a level's intro. They run in name order on one shared phone started by Phone. test1 draws on
 * its own image, while the others drive the live menus and read pixels from Phone.frame().
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The text pages and the level intro's description, and the font's anchors and wrapping that they
 * rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TextTest
{
	/**
	 * The font's ink colour, compared with single pixels here and in ScoreTest.
	 */
	static final int INK = 0x000080;

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	@Test
	public void test2_textPagesScrollAPageAtATimeWithTheirArrowsAndGoBack()
	{
		Phone.openMenuEntry(6);
		assertEquals(6, GameCanvas.subScene);
		// Pages hold seven lines each; for example, 15 lines give (15 - 1) / 7 = 2, which makes
		// page 2 the last one.
		int lastPage = (Phone.menus().creditsText.size() - 1) / 7;
		assertTrue(lastPage >= 2);
		// These two pixels differ between the first, middle and last pages, so reading them shows
		// which page is on screen.
		assertEquals(0, Phone.pixel(Phone.frame(), 64, 124));
		assertNotEquals(0, Phone.pixel(Phone.frame(), 64, 119));

		Phone.press(Phone.DOWN);
		assertEquals(1, GameCanvas.scrollOffset);
		assertEquals(0, Phone.pixel(Phone.frame(), 64, 119));
		// Pressing 8 two more times than there are pages shows that scrolling stops at the last
		// page.
		for (int i = 0; i < lastPage + 2; ++i)
			Phone.press(Canvas.KEY_NUM8);
		assertEquals(lastPage, GameCanvas.scrollOffset);
		assertNotEquals(0, Phone.pixel(Phone.frame(), 64, 124));

		Phone.press(Phone.UP, Canvas.KEY_NUM2);
		assertEquals(lastPage - 2, GameCanvas.scrollOffset);
		// Back returns to the menu and resets the scroll to the first page for the next text
		// screen.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, GameCanvas.subScene);
		assertEquals(0, GameCanvas.scrollOffset);

		for (int entry = 1; entry <= 2; ++entry)
		{
			Phone.openMenuEntry(entry);
			assertEquals(entry, GameCanvas.subScene);
			Phone.press(Phone.RIGHT_SOFT);
		}
	}

	@Test
	public void test3_wrapKeepsLinesNarrowAndBreaksAtCarets()
	{
		Vector lines = GameCanvas.wrapText("^Controls: ^4/LEFT - Move left ^6/RIGHT - Move right", 128);
		// A leading caret yields an empty first line, and the spaces before each caret stay at the
		// end of their line.
		assertEquals("", lines.elementAt(0));
		assertEquals("Controls: ", lines.elementAt(1));
		assertEquals("4/LEFT - Move left ", lines.elementAt(2));
		assertEquals("6/RIGHT - Move right", lines.elementAt(3));

		Vector instructions = Phone.menus().instructionsText;
		assertTrue(instructions.size() > 7);
		for (int i = 0; i < instructions.size(); ++i)
			assertTrue(Game.titleFont.textWidth(instructions.elementAt(i).toString()) < 118);
	}

	@Test
	public void test1_fontAnchorsAndTheCallersClip()
	{
		Image image = Image.createImage(128, 128);
		Graphics g = image.getGraphics();
		Game.titleFont.draw(g, "Back", 98, 118, 34, true);
		// With anchor 34, ink begins exactly at the given point, and nothing is drawn left of it
		// or above it.
		assertEquals(INK, Phone.pixel(image, 98, 118));
		assertNotEquals(INK, Phone.pixel(image, 97, 118));
		assertNotEquals(INK, Phone.pixel(image, 98, 117));

		Game.titleFont.draw(g, "No", 126, 126, 68, true);
		// With anchor 68, the last ink pixel sits one pixel left of and one pixel above the given
		// point.
		assertEquals(INK, Phone.pixel(image, 125, 125));
		assertNotEquals(INK, Phone.pixel(image, 126, 125));
		assertNotEquals(INK, Phone.pixel(image, 125, 126));

		Game.titleFont.draw(g, "I", 64, 10, 33, true);
		assertEquals(INK, Phone.pixel(image, 62, 10));
		assertEquals(INK, Phone.pixel(image, 66, 10));
		assertNotEquals(INK, Phone.pixel(image, 61, 10));
		assertNotEquals(INK, Phone.pixel(image, 67, 10));

		g.setClip(10, 30, 50, 50);
		Game.titleFont.draw(g, "Back", 55, 40, 34, true);
		// The text is cut at the clip's right edge, x 60, and the clip is left exactly as it was.
		assertEquals(INK, Phone.pixel(image, 59, 40));
		assertNotEquals(INK, Phone.pixel(image, 60, 40));
		assertEquals(10, g.getClipX());
		assertEquals(30, g.getClipY());
		assertEquals(50, g.getClipWidth());
		assertEquals(50, g.getClipHeight());
	}

	@Test
	public void test4_levelIntroShowsTheLevelsDescriptionWrapped()
	{
		Phone.openMenuEntry(0);
		Phone.waitFor("level select", () -> Game.selection == 1 && SantaCanvas.introScreen);
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("the description", () -> Phone.santa().textLines != null);
		SantaCanvas santa = Phone.santa();
		assertEquals("Collect all 8 gifts in 25 seconds.\n", new String(santa.levelData));
		// textLines holds pairs of start and end offsets into levelData, so four entries mean at
		// least two wrapped lines.
		assertTrue(santa.textLines.length >= 4);
		for (int i = 0; i < santa.textLines.length; i += 2)
		{
			String line = new String(santa.levelData, santa.textLines[i], santa.textLines[i + 1] - santa.textLines[i]);
			assertTrue(Game.font.textWidth(line) <= 125);
			// Every wrapped line fits within 125 pixels and has no space at either end.
			assertFalse(line.startsWith(" ") || line.endsWith(" "));
		}
		Image frame = Phone.frame();
		int ink = 0;
		for (int x = 0; x < 128; ++x)
			ink += Phone.pixel(frame, x, 40) == INK ? 1 : 0;
		// More than 20 ink pixels on row 40 show that the description is actually drawn.
		assertTrue(ink > 20);

		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("play", () -> SantaCanvas.playing && Game.state == 1);
		assertNotNull(SantaCanvas.santaImage);
		assertNotNull(SantaCanvas.sprites[6]);
	}
}
