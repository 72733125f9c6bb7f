/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves: only the
 * members that the game calls, drawn with MIDP 2.0's own Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
	/** Draws the image upside down. */
	int FLIP_VERTICAL = 16384;

	/** Draws the image at x, y by a Graphics anchor, flipped as manipulation says (0: as it is). */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
