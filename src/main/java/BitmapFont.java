import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text drawn from a glyph sheet. Each glyph is a rectangle of the sheet and is drawn by clipping
 * the sheet to it. Anchors: 1 centres the text on x, 2 starts it at x, 4 ends it at x; 32 puts its
 * top at y (also when no vertical anchor is given), 64 its bottom.
 */
public final class BitmapFont {

	/**
	 * The gap drawn after each glyph, as the glyphs stand in the sheet.
	 */
	static final int GAP = 1;

	Image sheet;
	byte size;
	byte[] chars;
	byte[] charWidths;
	byte[] charHeights;
	int[] charX;
	int[] charY;
	byte lowerCaseStart;
	byte spaceWidth;
	int height;

	/**
	 * Reads the sheet from the top left sheetWidth x sheetHeight of the image at path. size is the
	 * line height of drawPage; lowerCaseStart is the glyph index of 'a', where 'a' to 'z' follow
	 * in order; spaceWidth is the width of a space, and of any character that the sheet lacks.
	 */
	public BitmapFont(String path, byte size, byte[] chars, byte[] charWidths, byte[] charHeights, int[] charX,
		int[] charY, byte lowerCaseStart, byte spaceWidth, int sheetWidth, int sheetHeight) throws IOException
	{
		sheet = Image.createImage(Image.createImage(path), 0, 0, sheetWidth, sheetHeight, Sprite.TRANS_NONE);
		this.size = size;
		this.chars = chars;
		this.charWidths = charWidths;
		this.charHeights = charHeights;
		this.charX = charX;
		this.charY = charY;
		this.lowerCaseStart = lowerCaseStart;
		this.spaceWidth = spaceWidth;
		for (int i = 0; i < charHeights.length; ++i)
		{
			if (charHeights[i] > height)
				height = charHeights[i];
		}
	}

	/**
	 * The glyph index of c, or -1 when the sheet lacks it.
	 */
	final int glyph(char c)
	{
		if (c >= 'a' && c <= 'z')
			return lowerCaseStart + c - 'a';
		for (int i = 0; i < chars.length; ++i)
		{
			if ((chars[i] & 0xff) == c)
				return i;
		}
		return -1;
	}

	final int advance(int glyph)
	{
		return (glyph < 0 ? spaceWidth : charWidths[glyph]) + GAP;
	}

	/**
	 * The width of text, without the gap after its last glyph.
	 */
	public final int textWidth(String text)
	{
		int width = 0;
		for (int i = 0; i < text.length(); ++i)
			width += advance(glyph(text.charAt(i)));
		return text.length() > 0 ? width - GAP : 0;
	}

	/**
	 * Draws text at x, y by anchor. The caller's clip is put back when restoreClip is set;
	 * otherwise the clip of the last glyph stays.
	 */
	public final void draw(Graphics g, String text, int x, int y, int anchor, boolean restoreClip)
	{
		if ((anchor & 1) != 0)
			x -= textWidth(text) / 2;
		else if ((anchor & 4) != 0)
			x -= textWidth(text);
		if ((anchor & 64) != 0)
			y -= height;

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		for (int i = 0; i < text.length(); ++i)
		{
			int glyph = glyph(text.charAt(i));
			if (glyph >= 0)
			{
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				g.clipRect(x, y, charWidths[glyph], charHeights[glyph]);
				g.drawImage(sheet, x - charX[glyph], y - charY[glyph], Graphics.LEFT | Graphics.TOP);
			}
			x += advance(glyph);
		}
		if (restoreClip)
			g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * The bytes of a text resource.
	 */
	public final byte[] loadText(String resource)
	{
		try
		{
			InputStream in = getClass().getResourceAsStream(resource);
			byte[] buffer = new byte[256];
			int length = 0;
			int read;
			while ((read = in.read(buffer, length, buffer.length - length)) > 0)
			{
				length += read;
				if (length == buffer.length)
				{
					byte[] larger = new byte[length * 2];
					System.arraycopy(buffer, 0, larger, 0, length);
					buffer = larger;
				}
			}
			in.close();
			byte[] text = new byte[length];
			System.arraycopy(buffer, 0, text, 0, length);
			return text;
		}
		catch (Exception e)
		{
			System.out.println("loadText " + resource + " Error = " + e);
			return new byte[0];
		}
	}

	/**
	 * Breaks text into lines no wider than width, at spaces and line ends. Line k runs from
	 * lines[2k] up to lines[2k + 1].
	 */
	public final int[] wrapText(byte[] text, int width)
	{
		int[] lines = new int[0];
		int start = 0;
		while (start < text.length)
		{
			// Skip the spaces and line ends a line starts with.
			if (text[start] == ' ' || text[start] == '\n' || text[start] == '\r')
			{
				++start;
				continue;
			}
			int end = start;
			int lineWidth = 0;
			int lastSpace = -1;
			while (end < text.length && text[end] != '\n' && text[end] != '\r')
			{
				int w = advance(glyph((char) (text[end] & 0xff)));
				if (lineWidth + w > width && end > start)
					break;
				if (text[end] == ' ')
					lastSpace = end;
				lineWidth += w;
				++end;
			}
			// A line that runs out of room ends at its last space, unless one word fills it.
			if (end < text.length && text[end] != '\n' && text[end] != '\r' && text[end] != ' ' && lastSpace > start)
				end = lastSpace;

			int[] more = new int[lines.length + 2];
			System.arraycopy(lines, 0, more, 0, lines.length);
			more[lines.length] = start;
			more[lines.length + 1] = end;
			lines = more;
			start = end;
		}
		return lines;
	}

	/**
	 * The line height of drawPage.
	 */
	public final void setSize(byte size)
	{
		this.size = size;
	}

	/**
	 * Draws up to lineCount lines of wrapped text from firstLine on, one every size pixels down
	 * from y.
	 */
	public final void drawPage(Graphics g, byte[] text, int[] lines, int x, int y, byte firstLine, byte lineCount,
		int anchor, boolean restoreClip)
	{
		for (int line = firstLine; line < firstLine + lineCount && 2 * line < lines.length; ++line)
		{
			draw(g, new String(text, lines[2 * line], lines[2 * line + 1] - lines[2 * line]), x, y, anchor, restoreClip);
			y += size;
		}
	}
}
