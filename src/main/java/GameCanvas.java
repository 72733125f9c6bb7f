/*
 * Drives the game's front end on a 128 by 128 screen: a loading sequence with a progress bar, a
 * title screen, the main menu and its text pages, the pause menu, a game-over card and high-score
 * name entry. paint switches on the static scene and subScene values and draws the matching
 * screen, and several branches also advance counters (introStep, blinkCounter, loadingTicks,
 * tapCountdown), so screen timing is counted in paint calls. keyPressed and keyReleased read and
 * change the same fields to move between screens, and they hand control outward by setting
 * Game.nextScene and Game.gameStatus. wrapText turns strings into Vectors of lines, drawTextPage
 * shows one page of such a Vector with scrollOffset as the page number, and it records
 * linesPerPage for the key handlers' scroll limits. A hundred Snowflake objects animate the
 * background and move one step each time they are drawn.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Mixes static state (scene, menu index, name-entry and network flags) with instance state
 * (images, texts, key highlights), and both kinds are shared by paint and the key handlers.
 */
public final class GameCanvas implements GameScreen {

	/**
	 * Inner, non-static class, so each instance reads the canvas's random, snowImage1, snowImage2
	 * and frame. One instance moves two flakes that share a drift mode but step separately.
	 */
	class Snowflake
	{
		/**
		 * Draws both flakes centred on their positions and then moves them, so every call to draw
		 * is also one animation step.
		 */
		final void draw(Graphics g)
		{
			g.drawImage(snowImage1, x1, y1, Graphics.HCENTER|Graphics.VCENTER);
			g.drawImage(snowImage2, x2, y2, Graphics.HCENTER|Graphics.VCENTER);

			// Picks a new pattern every 5 draws; nextInt() % 3 lies between -2 and 2, so the
			// absolute value is 0, 1 or 2.
			if(moveTicks >= 5)
			{
				pattern = Math.abs(random.nextInt()%3);
				moveTicks = 0;

			}
			// Pattern 0 gives mode 1 (straight fall), 1 gives mode 2 (drift right) and 2 gives
			// mode 3 (drift left).
			if(pattern == 0)
			{
				mode = 1;
			}
			else if(pattern == 1)
			{
				mode = 2;
			}
			else if(pattern == 2)
			{
				mode = 3;
			}

			if(mode == 1)
			{
				// Each flake draws its own step of 1 to 3 pixels, so the two flakes of one
				// instance spread apart as they fall.
				y1 += (1 + Math.abs(random.nextInt()%3));
				y2 += (1 + Math.abs(random.nextInt()%3));

			}

			else if(mode == 2)
			{
				// In the drift modes the vertical step is 2 pixels when frame is even and 0 when
				// it is odd.
				if(Math.abs(random.nextInt()%2) == 0)
				{
					if(frame%2 == 0)
					{
						y1 += 2;
						y2 += 2;
					}
				}
				else
				{
					if(frame%2 == 0)
					{
						y1 += 2;
						y2 += 2;
					}
				}

				// Rightward drift stops at the first x of 124 or more, for example 122 becomes 124
				// and 123 becomes 125.
				if(x1 < 124)
					x1 += 2;
				if(x2 < 124)
					x2 += 2;

			}
			else if(mode == 3)
			{
				if(Math.abs(random.nextInt()%2) == 0)
				{
					if(frame%2 == 0)
					{
						y1 += 2;
						y2 += 2;
					}
				}
				else
				{
					if(frame%2 == 0)
					{
						y1 += 2;
						y2 += 2;
					}
				}

				// Leftward drift stops once x is 2 or less, for example 4 becomes 2 and 3 becomes
				// 1.
				if(x1 > 2)
					x1 -= 2;
				if(x2 > 2)
					x2 -= 2;

			}

			// Counts draws since the last pattern pick; the check at the top of draw resets it
			// after 5.
			moveTicks++;

			// Each position is sent back above the top, to a y from -124 to 0 and an x from 0 to
			// 124.
			if(y1 > 120)
			{

				y1 = - Math.abs(random.nextInt()%125);
				x1 = Math.abs(random.nextInt()%125);

			}
			// The two flakes are sent back separately, each as soon as it passes y 120.
			if(y2 > 120)
			{
				y2 = - Math.abs(random.nextInt()%125);
				x2 = Math.abs(random.nextInt()%125);
			}
		}

		/**
		 * Screen positions of the two flakes; a negative y is above the screen, so flakes enter
		 * from the top at staggered times.
		 */
		int y1;
		int y2;
		int x1;
		int x2;
		int moveTicks;
		/**
		 * Mode is derived from pattern on every draw; pattern starts at 0, so every flake falls
		 * straight until its first pick on the fifth draw.
		 */
		int mode;
		int pattern;

		{
			// Instance initializer, run before the constructor body, places both flakes above the
			// screen with the same ranges used when a flake is sent back.
			moveTicks = 0;

			y1 = - Math.abs(random.nextInt()%125);
			x1 = Math.abs(random.nextInt()%125);

			y2 = - Math.abs(random.nextInt()%125);
			x2 = Math.abs(random.nextInt()%125);

		}
	}

	/**
	 * DirectGraphics is fetched once per paint so that menu arrows can be drawn flipped
	 * vertically.
	 */
	public void paint(Graphics g)
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			switch (scene)
			{
			// Loading screen: each paint carries out one step and then redraws the progress bar,
			// so the work is spread over several frames with the bar updated between them.
			case 0:
				{
					try
					{
						if (introStep == 0)
						{
							// load scoreboards
							ScoreBoard.load();
							// load assets
							Assets.load();
						}
						else if (introStep == 1)
						{
							// If a resource is missing, createImage throws; the catch below skips
							// the drawing and the increment, so the same step runs again on the
							// next paint.
							introImage = Image.createImage("/intro.png");
							menuImage = Image.createImage("/menu.png");
							arrowGreenImage = Image.createImage("/arrow_g.png");
							arrowRedImage = Image.createImage("/arrow_r.png");
							snowImage1 = Image.createImage("/snow1.png");
							snowImage2 = Image.createImage("/snow2.png");
						}
						else if (introStep == 2)
						{
							// Stored as static fields of Game; drawTextPage uses the up and down
							// arrows to mark more pages.
							Game.arrowUpImage = Image.createImage("/au.png");
							Game.arrowDownImage = Image.createImage("/ad.png");
							Game.arrowRightImage = Image.createImage("/ar.png");
							Game.lockImage = Image.createImage("/lock.png");

						}
						else if (introStep == 3)
						{
							// load fonts
							byte[] chars =
							{
								'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
								'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
								'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
								'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
								'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '?', '&', '!',
								'/', '(', ')', '*', '-', '#', '%', '$', ':', ';', ',', '_', '\'',
								'.', (byte) 169, '@', '`', '|',
							};

							// One width per entry of chars, in the same order; both arrays hold 83
							// entries.
							byte[] charWidths =
							{
								5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
								5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
								5, 5, 5, 5, 5, 5, 6, 5, 5, 5, 5, 4, 5, 5, 1,
								3, 4, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
								5, 5, 5, 5, 1, 5, 2, 2, 5, 5, 5, 5, 5, 1, 2,
								2, 5, 3, 1, 7, 7, 1, 1,
							};


							// Parallel to chars: height, x and y of each glyph inside the font
							// image, filled row by row below.
							byte[] charHeights = new byte[chars.length];
							int[] charXLocations = new int[chars.length];
							int[] charYLocations = new int[chars.length];

							int start = 0;
							// Last char index of each row of the font image: row 0 holds indices 0
							// to 19, row 1 20 to 39, row 2 40 to 61 and row 3 62 to 82.
							int[] end =
							{
								19, 39, 61, 82
							};
							// the loop init values are the row indexes in the font image, where all the characters
							// in any given row have the same height
							charHeights[0] = 8;
							// Rows are 8, 8, 10 and 8 pixels high, and each row's y is the
							// previous y plus its height: 0, 8, 16 and 26.
							charHeights[0 + 20] = 8;
							charHeights[0 + 40] = 10;
							charHeights[0 + 62] = 8;

							charXLocations[0 + 62] = 0;
							charXLocations[0 + 40] = 0;
							charXLocations[0 + 20] = 0;
							charXLocations[0] = 0;

							charYLocations[0] = 0;
							charYLocations[0 + 20] = 8;
							charYLocations[0 + 40] = 16;
							charYLocations[0 + 62] = 26;


							// For every char after the first of a row, x is the previous x plus
							// the previous width plus a 1 pixel gap, while height and y are copied
							// from the row's first char. Example: 'A' at x 0 with width 5 puts 'B'
							// at 6 and 'C' at 12.
							for (int i = 0; i < end.length; ++i)
							{

								for (int row = start + 1; row <= end[i]; ++row)
								{

									charHeights[row] = (charHeights[i - 1 >= 0 ? end[i - 1] + 1 : 0]);
									charXLocations[row] = charXLocations[row - 1] + charWidths[row - 1] + 1;
									charYLocations[row] = charYLocations[i - 1 >= 0 ? end[i - 1] + 1 : 0];

								}

								// Moves to the first index of the next row; that entry was set
								// explicitly above, so the inner loop starts one past it and never
								// overwrites it.
								start = end[i] + 1;
							}

							// Both fonts are built from the same glyph tables with different
							// images; titleFont also becomes Game.font.
							Game.menuFont = new BitmapFont("/menufont.png", (byte) 12, chars, charWidths, charHeights, charXLocations, charYLocations, (byte) 36, (byte) 2, 128, 128);
							Game.titleFont = new BitmapFont("/menufont1.png", (byte) 12, chars, charWidths, charHeights, charXLocations, charYLocations, (byte) 36, (byte) 2, 128, 128);
							Game.font = Game.titleFont;

						}
						else if (introStep == 4)
						{
							// Wrapped to 128 pixels; in these strings '^' forces a line break and
							// "^^" leaves an empty line.
							instructionsText = wrapText("Santa Claus is in big trouble this winter! He is running out of time and needs to collect gifts and candies for the children before it's too late. Control the bouncing Santa and help him collect as many gifts as possible!", 128);
							controlsText = wrapText("^Controls: ^4/LEFT - Move left ^6/RIGHT - Move right", 128);
							topScoreText = wrapText("List of top 6 players and their score. Downloading data may take some time. This functionality is available only with compatible handsets and operator networks.", 128);
							creditsText = wrapText("^Santa's Cause: ^---------------------------- ^Support & ^Information : ^games@frostbyte.example ^www.frostbyte.example ^\u00a9 Frostbyte Ltd. ^------------------------------ ^^CREDITS : ^^Game Producer : ^Alex Moore ^^Creative Director : ^Sam Carter ^^Concept : ^Jordan Blake ^^Art Director : ^Casey Brooks ^^Graphics : ^Taylor Reed ^^Team Leader : ^Morgan Hale ^^Programming : ^Riley Quinn ^^Testing : ^Jamie Fox", 128);
							submitText = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 128);

						}

						// Splash text and progress bar are redrawn on every loading step.
						g.setColor(0xff0000);
						g.fillRect(0, 0, 128, 128);
						g.setColor(0xffffff);
						g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
						g.drawString("Brought to you by", 64, 30, Graphics.HCENTER | Graphics.TOP);
						g.drawString("Frostbyte", 64, 45, Graphics.HCENTER | Graphics.TOP);

						// White outline of the bar from x 9 to 119 and y 119 to 123.
						g.setColor(255, 255, 255);
						g.drawLine(9, 119, 119, 119);
						g.drawLine(9, 119, 9, 123);
						g.drawLine(9, 123, 119, 123);
						g.drawLine(119, 119, 119, 123);


						g.setColor(0, 0, 0);
						g.drawLine(10, 121, 118, 121);
						g.setColor(255, 255, 255);
						// Only the part of the line inside the clip turns white, and the clip
						// grows by 10 pixels per step. Example: at step 5 the clip runs from x 0
						// to 49, so x 10 to 49 is white; from step 12 the clip reaches x 119 and
						// the whole line from 10 to 118 is white.
						g.setClip(0, 121, introStep * 10, 1);
						g.drawLine(10, 121, 118, 121);


						// introStep goes from 0 to 20, so the 21st paint of the loading screen
						// switches to the title scene.
						if (introStep < 20)
							++introStep;
						else
							scene = 1;
					}
					catch (Exception e)
					{
						// The error is printed and the scene is left unchanged, so loading goes on
						// at the next paint.
						System.out.println("intro scene = " + scene + " Error = " + e);
					}

					break;
				}

			// Title screen: snow background, intro image and a blinking prompt until 5 or select
			// is pressed.
			case 1:
				{
					g.setColor(166, 246, 255);
					g.fillRect(0, 0, 128, 128);

					int i = 0;
					try
					{
						// An exception from any flake stops the rest of the flakes for this frame
						// only; the next paint starts again at flake 0.
						while (i < 100)
						{
							snowflakes[i].draw(g);
							i++;
						}
					}
					catch (Exception e)
					{}

					g.drawImage(introImage, 0, 2, Graphics.LEFT | Graphics.TOP);

					g.setColor(0, 0, 0);
					g.setFont(Game.hintFont);
					// The counter runs 1 to 11 and is then set to 0, so the prompt is hidden at
					// counts 5 and 10, which is 2 of every 11 paints.
					++blinkCounter;

					if (blinkCounter % 5 != 0)
						g.drawString("Press 5",  64, 118, Graphics.HCENTER | Graphics.TOP);

					if (blinkCounter > 10)
						blinkCounter = 0;

					break;
				}

			// Main menu and its pages; subScene holds the index of the menu item that was chosen.
			case 2:
				{

					if (instructionsText == null)
					{
						instructionsText = wrapText("Santa Claus is in big trouble this winter! He is running out of time and needs to collect gifts and candies for the children before it's too late. Control the bouncing Santa and help him collect as many gifts as possible!", 128);
						controlsText = wrapText("^Controls: ^4/LEFT - Move left ^6/RIGHT - Move right", 128);
						topScoreText = wrapText("List of top 6 players and their score. Downloading data may take some time. This functionality is available only with compatible handsets and operator networks.", 128);
						creditsText = wrapText("^Santa's Cause: ^---------------------------- ^Support & ^Information : ^games@frostbyte.example ^www.frostbyte.example ^\u00a9 Frostbyte Ltd. ^------------------------------ ^^CREDITS : ^^Game Producer : ^Alex Moore ^^Creative Director : ^Sam Carter ^^Concept : ^Jordan Blake ^^Art Director : ^Casey Brooks ^^Graphics : ^Taylor Reed ^^Team Leader : ^Morgan Hale ^^Programming : ^Riley Quinn ^^Testing : ^Jamie Fox", 128);
						submitText = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 128);

					}

					g.setColor(212, 12, 0);
					g.fillRect(0, 0, 128, 128);
					switch (subScene)
					{
					// Sub-scene 3 is the sound item: selecting it flips Game.soundOn but subScene
					// stays at 3, so the menu remains on screen with the label refreshed from
					// Game.soundOn.
					case 0:
					case 3:
						{

							if (!Game.soundOn)
							{
								mainMenuItems[3] = "Sound Off";
								soundTimer = 0;
							}
							else
								mainMenuItems[3] = "Sound On";
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									i++;
								}
							}
							catch (Exception e)
							{}

							g.drawImage(menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);

							g.setColor(0, 0, 0);
							g.setFont(Game.hintFont);
							++blinkCounter;

							if (blinkCounter % 5 != 0)
								g.drawString("Press 5",  64, 118, Graphics.HCENTER | Graphics.TOP);

							if (blinkCounter > 10)
								blinkCounter = 0;

							// Red arrows mark up and down; a green arrow is drawn over one while
							// upPressed or downPressed is set by keyPressed, until keyReleased
							// clears it.
							g.drawImage(arrowRedImage, 62, 70, Graphics.LEFT | Graphics.TOP);
							dg.drawImage(arrowRedImage, 62, 103, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);


							// drawMenu shows only the selected item between the arrows.
							drawMenu(g, mainMenuItems, 69, 86, menuIndex);
							if (upPressed)
							{
								dg.drawImage(arrowGreenImage, 62, 70, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
							}
							if (downPressed)
								g.drawImage(arrowGreenImage, 62, 103, Graphics.LEFT | Graphics.TOP);

							break;

						}

					case 1:
						{
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									i++;
								}
							}
							catch (Exception e)
							{}

							// Seven lines per page, 12 pixels apart, starting at y 30; this call
							// also sets linesPerPage, which the down key uses as its scroll limit.
							drawTextPage(g, instructionsText, 7, 12, 2, 30, scrollOffset);
							Game.titleFont.draw(g, "Instructions", 64, 10, 33, true);
							Game.titleFont.draw(g, "Back", 98, 118, 34, true);
							break;
						}
					case 2:
						{
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									++i;
								}
							}
							catch (Exception e)
							{}

							drawTextPage(g, controlsText, 7, 12, 2, 30, scrollOffset);
							Game.titleFont.draw(g, "Controls", 64, 10, 33, true);
							Game.titleFont.draw(g, "Back", 98, 118, 34, true);
							break;
						}
					case 4:
						{
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									++i;
								}
							}
							catch (Exception e)
							{}

							// The top-score table is drawn entirely by ScoreBoard.
							ScoreBoard.drawTopScores(g);
							Game.titleFont.draw(g, "Top Score", 64, 10, 33, true);
							Game.titleFont.draw(g, "Back", 98, 118, 34, true);
							break;
						}
					case 5:
						{
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									++i;
								}
							}
							catch (Exception e)
							{}

							// Three states: before Continue the info text is shown; after Continue
							// a waiting message is shown and the download starts; once
							// scoresLoaded is true the ScoreBoard status is drawn.
							if (!fetchingScores && !scoresLoaded)
							{
								drawTextPage(g, topScoreText, 5, 12, 2, 30, scrollOffset);
							}
							else if (fetchingScores && !scoresLoaded)
							{
								Game.titleFont.draw(g, "Getting Score ...", 64, 64, 33, true);

								// wait for 5 cycles before scheduling the request
								if (loadingTicks < 5)
									++loadingTicks;
								else if (!scoreRequested)
								{
									// scoreRequested makes sure only one NetworkTask(0) is started
									// for each visit to this page.
									worker = new NetworkTask(0);
									worker.start();
									scoreRequested = true;
								}
							}
							else if (fetchingScores && scoresLoaded)
							{
								// Runs on every paint while the scores are shown, dropping the
								// worker reference each time.
								NetworkTask.reset();
								worker = null;

								g.setFont(Game.listFont);
								g.setColor(0x0);
								ScoreBoard.drawStatus(g);
							}

							// The heading and Continue appear only until the scores arrive; Back
							// is shown in all three states.
							if (!scoresLoaded)
							{
								Game.titleFont.draw(g, "Hall Of Fame", 64, 10, 33, true);
								Game.titleFont.draw(g, "Continue", 5, 118, 34, true);
							}

							Game.titleFont.draw(g, "Back", 98, 118, 34, true);
							break;
						}

					case 6:
						{
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									++i;
								}
							}
							catch (Exception e)
							{}

							drawTextPage(g, creditsText, 7, 12, 2, 30, scrollOffset);
							Game.titleFont.draw(g, "Credits", 64, 10, 33, true);
							Game.titleFont.draw(g, "Back", 98, 118, 34, true);
							break;
						}
					case 7:
						{

							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									i++;
								}
							}
							catch (Exception e)
							{}

							// Exit confirmation; the left soft key answers Yes by setting
							// Game.nextScene to 2, and the right soft key returns to the menu.
							Game.titleFont.draw(g, "DO YOU WANT TO EXIT?", 64, 54, 33, true);

							Game.titleFont.draw(g, "Yes", 2, 126, 66, true);
							Game.titleFont.draw(g, "No", 126, 126, 68, true);

							break;
						}
					default:
						break;

					}
					break;
				}
			// Pause menu, laid out like the main menu but listing pauseMenuItems.
			case 3:
				{
					switch (subScene)
					{
					case 0:
						{
							g.setColor(166, 246, 255);
							g.fillRect(0, 0, 128, 128);

							int i = 0;
							try
							{
								while (i < 100)
								{
									snowflakes[i].draw(g);
									i++;
								}
							}
							catch (Exception e)
							{}

							g.drawImage(menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);

							g.setColor(0, 0, 0);
							g.setFont(Game.hintFont);
							++blinkCounter;

							if (blinkCounter % 5 != 0)
								g.drawString("Press 5",  64, 118, Graphics.HCENTER | Graphics.TOP);

							if (blinkCounter > 10)
								blinkCounter = 0;

							g.drawImage(arrowRedImage, 62, 70, Graphics.LEFT | Graphics.TOP);
							dg.drawImage(arrowRedImage, 62, 103, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);


							drawMenu(g, pauseMenuItems, 69, 86, menuIndex);
							if (upPressed)
							{
								dg.drawImage(arrowGreenImage, 62, 70, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
							}
							if (downPressed)
								g.drawImage(arrowGreenImage, 62, 103, Graphics.LEFT | Graphics.TOP);


							break;
						}
					default:
						break;
					}
					break;
				}
			case 4:
				{
					// Game-over card: the menu image shifted down 8 pixels with a title over it.
					g.drawImage(menuImage, 0, 8, Graphics.LEFT | Graphics.TOP);
					Game.titleFont.draw(g, "Game Over", 64, 64, 33, true);

					break;
				}
			case 5:
				{
					g.setColor(0xA6F6FF);
					g.fillRect(0, 0, 128, 128);
					// nameEntryState 0 is name entry, 1 is the question whether to submit, and any
					// other value shows the submission result once scoreSubmitting and
					// scoreSubmitted are both true.
					if (nameEntryState == 0)
					{
						// The multi-tap window counts down once per paint, and only while the name
						// has fewer than 8 chars; at 8 chars it stays where it was, so the last
						// char can still be cycled.
						if (nameBuffer.length() < 8 && tapCountdown > 0)
							--tapCountdown;

						// The cursor is drawn 2 pixels past the name's width measured from x 50,
						// where the name starts.
						Game.titleFont.draw(g, "|", 50 + Game.hintFont.stringWidth(nameBuffer.toString()) + 2, 55, 34, true);
						g.drawRect(20, 50, 100, 24);
						Game.titleFont.draw(g, nameBuffer.toString(), 50, 55, 34, true);
						Game.titleFont.draw(g, "You have a new ", 64, 10, 33, true);
						Game.titleFont.draw(g, "high score ...", 64, 20, 33, true);
						Game.titleFont.draw(g, "Enter your name", 64, 35, 33, true);
						Game.titleFont.draw(g, "Ok", 2, 113, 34, true);
						Game.titleFont.draw(g, "Cancel", 78, 113, 34, true);
					}
					else if (nameEntryState == 1)
					{
						// The submit text pages with scrollOffset, which the up and down keys
						// change in this scene.
						drawTextPage(g, submitText, 7, 12, 2, 30, scrollOffset);
						Game.titleFont.draw(g, "Yes", 2, 113, 34, true);
						Game.titleFont.draw(g, "No", 108, 113, 34, true);

					}
					else if (scoreSubmitting && scoreSubmitted)
					{
						if (scoreSubmitSuccess)
							Game.titleFont.draw(g, "Score successfully submitted.", 64, 64, 33, true);
						else
						{
							Game.titleFont.draw(g, "Score not submitted", 64, 64, 33, true);
							Game.titleFont.draw(g, "Try Again", 2, 126, 66, true);
						}
						Game.titleFont.draw(g, "Ok", 0, 112, 34, true);

					}
					break;
				}
			default:
				{
					break;
				}

			}
		}

	/**
	 * Each key is handled according to the current scene; a key that has no meaning in the current
	 * scene falls through to a break and changes nothing.
	 */
	public void keyPressed(int keyCode)
		{
			switch (keyCode)
			{
			// clear key
			case -8:
				// Removes the last character; does nothing on an empty name. The countdown ends
				// with it, so that the next key starts a new character rather than cycling one that
				// is gone.
				if (scene == 5 && nameEntryState == 0)
				{
					if (nameBuffer.length() > 0)
						nameBuffer.setLength(nameBuffer.length() - 1);
					tapCountdown = 0;
					break;
				}

				break;

			// right soft key
			case -7:
				{
					if (scene == 2)
					{
						// leaving the hall of fame resets the download state
						if (subScene == 5)
						{
							// Clears all download flags so the next visit starts from the info
							// page again.
							loadingTicks = 0;
							scoresLoaded = false;
							scoreRequested = false;
							fetchingScores = false;
						}
						// Returning to the menu also resets the page to 0, so the next text page
						// opens at its top.
						subScene = 0;
						scrollOffset = 0;
						break;
					}
					else if (scene == 5)
					{
						if (nameEntryState == 0)
						{
							// delete the last character, or go back to the menu when the name is empty
							if (nameBuffer.length() > 0)
							{
								// The countdown is cleared with the char so that the next digit
								// press appends a new char instead of cycling the removed one.
								nameBuffer.setLength(nameBuffer.length() - 1);
								tapCountdown = 0;
								break;
							}

							// On an empty name this key gives up entry and goes back to the main
							// menu; gameStatus 2 makes drawMenu relabel the first item as "Play
							// Again".
							scene = 2;
							subScene = 0;
							Game.gameStatus = 2;

							break;
						}
						else if (nameEntryState == 1)
						{
							// Answering No still passes the name and score to ScoreBoard.submit,
							// but no NetworkTask is started before returning to the menu.
							ScoreBoard.submit(playerName, Game.score);
							scene = 2;
							subScene = 0;
							Game.gameStatus = 2;
							break;
						}

					}


					break;
				}

			// left soft key
			case -6:
				{

					if (scene == 2)
					{
						// Continue only raises fetchingScores; paint waits 5 frames and then
						// starts the download.
						if (subScene == 5)
						{
							if (!fetchingScores)
								fetchingScores = true;
							break;
						}
						else if (subScene == 7)
						{
							Game.nextScene = 2;
							break;
						}

					}
					else if (scene == 3)
					{
						if (subScene == 7)
						{
							Game.nextScene = 2;
							break;
						}
					}
					else if (scene == 5)
					{
						// Ok moves a non-empty name into playerName, empties the buffer and goes
						// on to the submit question; on an empty name only gameStatus is set and
						// the screen stays on name entry.
						if (nameEntryState == 0)
						{
							// check if the textbox has any content
							if (nameBuffer.length() > 0)
							{
								playerName = nameBuffer.toString();
								nameBuffer.setLength(0);
								tapCountdown = 0;
								nameEntryState = 1;
								break;
							}
							else
								Game.gameStatus = 2;
						}
						else if (nameEntryState == 1)
						{
							// start the submission task in a separate thread
							try
							{
								// Yes submits to ScoreBoard and starts NetworkTask(1) on its own
								// thread; if either step throws, the message is printed and the
								// screen stays where it was.
								ScoreBoard.submit(playerName, Game.score);

								worker = new NetworkTask(1);
								worker.start();
								Game.gameStatus = 2;
							}
							catch (Exception e)
							{
								System.out.println("Softkey1 error " + e);
							}
						}
						else if (scoreSubmitted)
						{
							// Ok on the submission result returns to the main menu.
							scene = 2;
							subScene = 0;
						}

					}
					break;
				}

			// select key
			case -5:
				{
					// Select on the title opens the menu; on the main menu it opens the chosen
					// item by copying menuIndex into subScene.
					if (scene == 1)
					{
						scene = 2;
					}
					else if (scene == 2)
					{
						// The title image is not shown again once the menu is used, so its
						// reference is dropped.
						introImage = null;
						subScene = menuIndex;
						Game.paused = false;
						if (subScene == 3)
							Game.soundOn = !Game.soundOn;
						if (subScene == 0)
						{
							// With gameStatus 0 a new game is started from its intro screen;
							// otherwise play resumes. Example: paused at 10000 ms and resumed at
							// 13500 ms moves startTime forward by 3500, so the pause does not
							// count as play time.
							if (Game.gameStatus == 0)
							{
								SantaCanvas.introScreen = true;
							}
							else
							{
								// adjust the start time to take care of the duration when the game was not active
								if (SantaCanvas.pauseStart != 0)
									SantaCanvas.startTime += System.currentTimeMillis() - SantaCanvas.pauseStart;
							}
							Game.paused = false;
							Game.nextScene = 1;

							break;
						}
						else
							break;
					}
					else if (scene == 3)
					{
						// Pause menu choices: 0 resumes, 1 starts a new game and 2 goes to the
						// main menu.
						subScene = menuIndex;
						if (subScene == 0)
						{
							Game.paused = false;
							Game.nextScene = 1;
							if (SantaCanvas.pauseStart != 0)
								SantaCanvas.startTime += System.currentTimeMillis() - SantaCanvas.pauseStart;
						}
						else if (subScene == 1)
						{
							// New Game drops the references to the play screen's images and its 7
							// sprite and 4 effect slots before asking for the intro screen again.
							SantaCanvas.introBackground = null;
							SantaCanvas.santaImage = null;
							SantaCanvas.heartIcon = null;
							SantaCanvas.timeIcon = null;
							SantaCanvas.starIcon = null;
							SantaCanvas.scorePanel = null;
							SantaCanvas.trampolineUp = null;
							SantaCanvas.trampolineDown = null;
							SantaCanvas.trampolineMid = null;
							SantaCanvas.fallImage = null;
							SantaCanvas.starSparkle = null;
							SantaCanvas.loseImage = null;
							for (int i = 0; i < 7; ++i)
								SantaCanvas.sprites[i] = null;
							for (int i = 0; i < 4; ++i)
								SantaCanvas.effectSprites[i] = null;
							SantaCanvas.introScreen = true;
							Game.paused = false;
							Game.nextScene = 1;
						}
						else if (subScene == 2)
						{
							// Going to the main menu resets the selection to its first item.
							menuIndex = 0;
							subScene = 0;
							scene = 2;

						}
					}
					break;
				}

			// right
			case -4:
				{

					if (scene == 2)
					{
						break;
					}
					break;
				}
			// left
			case -3:
				{

					if (scene == 2)
					{
						break;
					}
					break;
				}

			// down
			case -2:
				{
					// Down moves the selection with wrap-around; with the 8 main menu items, index
					// 7 goes to 0.
					if (scene == 3)
					{
						if (subScene == 0)
						{
							if (menuIndex < pauseMenuItems.length - 1)
							{
								menuIndex++;
							}
							else
								menuIndex = 0;
							downPressed = true;
						}

						break;
					}
					else if (scene == 2)
					{
						if (subScene == 0 | subScene == 3)
						{
							if (menuIndex < mainMenuItems.length - 1)
							{
								menuIndex++;
							}
							else
								menuIndex = 0;
							downPressed = true;
						}

						else if (subScene == 1)
						{
							// The limit is the last page index, computed with the linesPerPage
							// stored by the most recent drawTextPage call.
							if (scrollOffset < (instructionsText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
						else if (subScene == 2)
						{
							if (scrollOffset < (controlsText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
						else if (subScene == 5)
						{
							if (scrollOffset < (topScoreText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
						else if (subScene == 6)
						{
							if (scrollOffset < (creditsText.size() - 1) / linesPerPage)
								++scrollOffset;
						}

					}
					else if (scene == 5 && nameEntryState == 1)
					{
						if (scrollOffset < (submitText.size() - 1) / linesPerPage)
							++scrollOffset;
						break;
					}
					break;
				}

			// up
			case -1:
				{

					if (scene == 3)
					{
						if (subScene == 0)
						{
							if (menuIndex > 0)
							{
								--menuIndex;
							}
							else
								menuIndex = pauseMenuItems.length - 1;
							// Set only on the pause menu; keyReleased clears it when up or 2 is
							// let go.
							upPressed = true;

						}
						break;
					}
					else if (scene == 2)
					{
						if (subScene == 0 | subScene == 3)
						{
							if (menuIndex > 0)
							{
								--menuIndex;
							}
							else
								menuIndex = mainMenuItems.length - 1;
							upPressed = true;

						}
						else if (subScene == 1 | subScene == 2 | subScene == 5 | subScene == 6)
						{
							// Up stops at page 0.
							if (scrollOffset != 0)
								--scrollOffset;
						}
					}

					else if (scene == 5)
					{
						// In the high-score scene, up scrolls back in any entry state.
						if (scrollOffset != 0)
							--scrollOffset;
						break;
					}

					break;
				}

			case Canvas.KEY_NUM0:
				{
					if (scene == 5 && nameEntryState == 0)
					{
						// Multi-tap entry. A different key, or the same key after tapCountdown has
						// run out, appends that key's first character. The same key pressed again
						// within the countdown cycles the last character through the key's list.
						// The other digit keys follow the same rule.
						if (nameBuffer.length() < 8 && (lastKeyCode != 0 || lastKeyCode == 0 && tapCountdown == 0))
						{
							lastKeyCode = 0;
							charIndex = 0;
							nameBuffer.append(key0Chars[charIndex]);

						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							// The index wraps to 0 after the last char of the key's list; with a
							// three-entry list, repeated presses give indices 0, 1, 2, 0.
							if (charIndex < key0Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;

							nameBuffer.setCharAt(nameBuffer.length() - 1, key0Chars[charIndex]);
						}

						// Every handled press restarts the 20-paint window, even one that changed
						// nothing because the name already had 8 chars.
						tapCountdown = 20;

					}
					break;
				}
			case Canvas.KEY_NUM1:
				{
					if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 1 || lastKeyCode == 1 && tapCountdown == 0))
						{
							lastKeyCode = 1;
							charIndex = 0;
							nameBuffer.append(key1Chars[charIndex]);

						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key1Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;

							nameBuffer.setCharAt(nameBuffer.length() - 1, key1Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			case Canvas.KEY_NUM2:
				{

					// 2 works as up in the menus and on text pages, and as a letter key during
					// name entry.
					if (scene == 3)
					{
						if (subScene == 0)
						{
							if (menuIndex > 0)
							{
								--menuIndex;
							}
							else
								menuIndex = pauseMenuItems.length - 1;
							upPressed = true;

						}
						break;
					}
					else if (scene == 2)
					{
						if (subScene == 0 | subScene == 3)
						{
							if (menuIndex > 0)
							{
								--menuIndex;
							}
							else
								menuIndex = mainMenuItems.length - 1;
							upPressed = true;

							break;

						}

						if (subScene == 1 | subScene == 2 | subScene == 5 | subScene == 6)
						{
							if (scrollOffset != 0)
								--scrollOffset;
							break;
						}
					}
					else if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 2 || lastKeyCode == 2 && tapCountdown == 0))
						{
							lastKeyCode = 2;
							charIndex = 0;
							nameBuffer.append(key2Chars[charIndex]);

						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key2Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key2Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			case Canvas.KEY_NUM3:
				{
					if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 3 || lastKeyCode == 3 && tapCountdown == 0))
						{
							lastKeyCode = 3;
							charIndex = 0;

							nameBuffer.append(key3Chars[charIndex]);
						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key3Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key3Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			case Canvas.KEY_NUM4:
				{
					// In the main menu, 4 is caught here and does nothing.
					if (scene == 2)
					{
						break;
					}
					else if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 4 || lastKeyCode == 4 && tapCountdown == 0))
						{
							lastKeyCode = 4;
							charIndex = 0;
							nameBuffer.append(key4Chars[charIndex]);
						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key4Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key4Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			// 5 repeats what the select key does in scenes 1, 2 and 3, and is also a letter key
			// during name entry.
			case Canvas.KEY_NUM5:
				{
					if (scene == 1)
					{
						scene = 2;
					}
					else if (scene == 2)
					{
						introImage = null;
						subScene = menuIndex;
						Game.paused = false;
						if (subScene == 3)
							Game.soundOn = !Game.soundOn;
						if (subScene == 0)
						{
							if (Game.gameStatus == 0)
							{
								SantaCanvas.introScreen = true;
							}
							else
							{
								// adjust the start time to take care of the duration when the game was not active
								if (SantaCanvas.pauseStart != 0)
									SantaCanvas.startTime += System.currentTimeMillis() - SantaCanvas.pauseStart;
							}
							Game.paused = false;
							Game.nextScene = 1;

							break;
						}
						else
							break;
					}
					else if (scene == 3)
					{
						subScene = menuIndex;
						if (subScene == 0)
						{
							Game.paused = false;
							Game.nextScene = 1;
							if (SantaCanvas.pauseStart != 0)
								SantaCanvas.startTime += System.currentTimeMillis() - SantaCanvas.pauseStart;
						}
						else if (subScene == 1)
						{
							SantaCanvas.introBackground = null;
							SantaCanvas.santaImage = null;
							SantaCanvas.heartIcon = null;
							SantaCanvas.timeIcon = null;
							SantaCanvas.starIcon = null;
							SantaCanvas.scorePanel = null;
							SantaCanvas.trampolineUp = null;
							SantaCanvas.trampolineDown = null;
							SantaCanvas.trampolineMid = null;
							SantaCanvas.fallImage = null;
							SantaCanvas.starSparkle = null;
							SantaCanvas.loseImage = null;
							for (int i = 0; i < 7; ++i)
								SantaCanvas.sprites[i] = null;
							for (int i = 0; i < 4; ++i)
								SantaCanvas.effectSprites[i] = null;
							SantaCanvas.introScreen = true;
							Game.paused = false;
							Game.nextScene = 1;
						}
						else if (subScene == 2)
						{
							menuIndex = 0;
							subScene = 0;
							scene = 2;

						}
					}
					else if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 5 || lastKeyCode == 5 && tapCountdown == 0))
						{
							lastKeyCode = 5;
							charIndex = 0;
							nameBuffer.append(key5Chars[charIndex]);
						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key5Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key5Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}

			case Canvas.KEY_NUM6:
				{
					if (scene == 2)
					{
						break;
					}
					else if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 6 || lastKeyCode == 6 && tapCountdown == 0))
						{
							lastKeyCode = 6;
							charIndex = 0;
							nameBuffer.append(key6Chars[charIndex]);
						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key6Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key6Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			case Canvas.KEY_NUM7:
				{
					if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 7 || lastKeyCode == 7 && tapCountdown == 0))
						{
							lastKeyCode = 7;
							charIndex = 0;

							nameBuffer.append(key7Chars[charIndex]);
						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key7Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key7Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			// 8 works as down in the menus and on text pages, and as a letter key during name
			// entry.
			case Canvas.KEY_NUM8:
				{

					if (scene == 3)
					{
						if (subScene == 0)
						{
							if (menuIndex < pauseMenuItems.length - 1)
							{
								menuIndex++;
							}
							else
								menuIndex = 0;
							downPressed = true;
						}

						break;
					}
					else if (scene == 2)
					{
						if (subScene == 0 | subScene == 3)
						{
							if (menuIndex < mainMenuItems.length - 1)
							{
								menuIndex++;
							}
							else
								menuIndex = 0;
							downPressed = true;
						}

						else if (subScene == 1)
						{
							if (scrollOffset < (instructionsText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
						else if (subScene == 2)
						{
							if (scrollOffset < (controlsText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
						else if (subScene == 5)
						{
							if (scrollOffset < (topScoreText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
						else if (subScene == 6)
						{
							if (scrollOffset < (creditsText.size() - 1) / linesPerPage)
								++scrollOffset;
						}
					}

					else if (scene == 5 && nameEntryState == 0)
					{
						if (nameBuffer.length() < 8 && (lastKeyCode != 8 || lastKeyCode == 8 && tapCountdown == 0))
						{
							lastKeyCode = 8;
							charIndex = 0;
							nameBuffer.append(key8Chars[charIndex]);
						}
						else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
						{
							if (charIndex < key8Chars.length - 1)
								++charIndex;
							else
								charIndex = 0;
							nameBuffer.setCharAt(nameBuffer.length() - 1, key8Chars[charIndex]);
						}

						tapCountdown = 20;

					}
					break;
				}
			case Canvas.KEY_NUM9:
				{
					if (scene == 5 && nameEntryState == 0)
					{
						// Unlike the other digit keys, 9 does nothing at all once the name has 8
						// chars, and does not restart the countdown either.
						if (nameBuffer.length() < 8)
						{
							if (nameBuffer.length() < 8 && (lastKeyCode != 9 || lastKeyCode == 9 && tapCountdown == 0))
							{
								lastKeyCode = 9;
								charIndex = 0;

								nameBuffer.append(key9Chars[charIndex]);
							}
							else if (nameBuffer.length() < 8 || nameBuffer.length() == 8 && tapCountdown > 0)
							{
								if (charIndex < key9Chars.length - 1)
									++charIndex;
								else
									charIndex = 0;
								nameBuffer.setCharAt(nameBuffer.length() - 1, key9Chars[charIndex]);
							}

							tapCountdown = 20;

							break;
						}
					}
					break;
				}

			default:
				break;
			}
		}

	/**
	 * Only the up and down keys, and 2 and 8 that act as them, get past the switch.
	 */
	public void keyReleased(int keyCode)
		{
			switch (keyCode)
			{

			// down
			case -2:
			case Canvas.KEY_NUM8:
				{
					break;
				}
			// up
			case -1:
			case Canvas.KEY_NUM2:
				{
					// Only releasing up or 2 clears the up highlight, and only on the main menu or
					// the pause menu.
					if (scene == 2)
					{
						if (subScene == 0 | subScene == 3)
							upPressed = false;
					}

					else if (scene == 3)
					{
						if (subScene == 0)
							upPressed = false;
					}

					break;
				}

			default:
				// Any other key returns here, before the shared step below.
				return;
			}

			// releasing up or down clears the down arrow highlight
			if (scene == 2)
			{
				// Releasing either up or down clears the down highlight; only releasing up clears
				// the up highlight. Sub-scene 3 is the main menu after the sound toggle.
				if (subScene == 0 | subScene == 3)
					downPressed = false;
			}

			else if (scene == 3)
			{
				if (subScene == 0)
					downPressed = false;
			}
		}

	/**
	 * Draws only the selected option, offset by 1 pixel from x and y, and then refreshes the main
	 * menu's first label from Game.gameStatus. Status 2 is used up here: the label becomes "Play
	 * Again" and gameStatus goes back to 0, so a later Start launches a new game.
	 */
	final void drawMenu(Graphics g, String[] options, int x, int y, int index)
		{
			Game.menuFont.draw(g, options[index], 1 + x, 1 + y, 1, true);

			if (Game.gameStatus == 1)
				mainMenuItems[0] = "Resume";
			if (Game.gameStatus == 2)
			{
				mainMenuItems[0] = "Play Again";
				Game.gameStatus = 0;
			}

		}


	public static final void drawTextPage(Graphics g, Vector text, int numLines, int spacing, int x, int startY,
		int pageNumber)
	{

		// 16 lines at 7 per page give (16 - 1) / 7 = 2, so pages run 0 to 2, and page 2 shows
		// lines 14 and 15.
		int lastPage = (text.size() - 1) / numLines;
		int textIndex = pageNumber * numLines;
		// Stored so the key handlers can compute the last page without the page size.
		linesPerPage = numLines;
		textY = startY;

		g.setColor(255, 255, 255);
		g.setFont(Game.listFont);
		// A page with fewer lines left than numLines is drawn only to the end of the Vector.
		if (textIndex + numLines < text.size())
		{
			for (int i = textIndex; i < textIndex + numLines; ++i)
			{
				Game.titleFont.draw(g, text.elementAt(i).toString(), x, textY,
					34, true);
				// textY ends one spacing below the last line drawn.
				textY += spacing;
			}
		}
		else
		{
			for (int i = textIndex; i < text.size(); ++i)
			{
				Game.titleFont.draw(g, text.elementAt(i).toString(), x, textY,
					34, true);
				textY += spacing;
			}
		}

		// Arrows appear only when there is more than one page: down on every page but the last, up
		// on every page but the first.
		if (lastPage != 0)
		{
			if (pageNumber >= 0 && pageNumber < lastPage)
				g.drawImage(Game.arrowDownImage, 64, 123, Graphics.TOP | Graphics.HCENTER);

			if (pageNumber > 0 && pageNumber <= lastPage)
				g.drawImage(Game.arrowUpImage, 64, 118, Graphics.TOP | Graphics.HCENTER);

		}
	}


	public static final Vector wrapText(String str, int width)
		{
			Vector output = new Vector(0);
			int len = str.length();
			int index = 0;
			char ch;
			StringBuffer line = new StringBuffer();
			StringBuffer word = new StringBuffer();
			while (index < len)
			{

				ch = str.charAt(index);
				++index;

				// '^' is never added to word, and the chars after the last space stay in word, so
				// a '^' inside a word carries that word's first part onto the next line.
				if (ch == '^')
				{
					output.addElement(line.toString());
					line.delete(0, line.length());
				}
				else if (ch != ' ')
				{
					word.append(ch);
				}
				else
				{
					word.append(ch);
					// Widths are measured with titleFont, and the trailing space counts; for width
					// 128 a line must stay under 118 pixels.
					if (Game.titleFont.textWidth(line.toString() + word) < width - 10)
					{
						line.append(word);
						word.delete(0, word.length());
					}
					else
					{
						// The word that did not fit starts the next line.
						output.addElement(line.toString());
						line.delete(0, line.length());
						line.append(word);
						word.delete(0, word.length());
					}
				}
			}

			// add any residue
			if (Game.titleFont.textWidth(line.toString() + word) < width - 10)
			{
				if (word.length() > 0 && word.charAt(0) == '^')
					word.deleteCharAt(0);
				line.append(word);
				output.addElement(line.toString());
			}
			else
			{
				if (word.length() > 0 && word.charAt(0) == '^')
					word.deleteCharAt(0);
				output.addElement(line.toString());
				output.addElement(word.toString());

			}
			return output;
		}

	/**
	 * Read by Snowflake.draw to choose on which calls drifting flakes move down.
	 */
	int frame;
	int blinkCounter;
	/**
	 * Counts paints on the Hall of Fame waiting message before the download starts.
	 */
	int loadingTicks = 0;

	/**
	 * Current loading step of scene 0, from 0 to 20.
	 */
	int introStep = 0;
	static Image introImage;
	public Image menuImage;
	public Image snowImage1;
	public Image snowImage2;
	public Image arrowGreenImage;
	public Image arrowRedImage;


	/**
	 * 0 during name entry, 1 while asking whether to submit; other values show the submission
	 * result.
	 */
	static int nameEntryState = 0;
	/**
	 * Digit of the key that last appended a char; the same digit within tapCountdown cycles that
	 * char instead.
	 */
	static int lastKeyCode;
	static int charIndex = 0;
	/**
	 * Paints left in the multi-tap window; set to 20 on each handled digit press and to 0 when a
	 * char is deleted.
	 */
	static int tapCountdown;
	static int soundTimer = 100;
	/**
	 * Hall of Fame download state: fetchingScores after Continue, scoreRequested once the task is
	 * started, scoresLoaded once results are there.
	 */
	static boolean fetchingScores;
	static boolean scoreRequested;
	static boolean scoresLoaded;

	static boolean scoreSubmitting;
	static boolean scoreSubmitted;
	static boolean scoreSubmitSuccess;

	/**
	 * 0 loading, 1 title, 2 main menu, 3 pause menu, 4 game over, 5 high-score entry.
	 */
	static int scene = 0;
	static int subScene = 0;
	static String playerName = "";
	/**
	 * Shared by the main menu and the pause menu, and copied into subScene when an item is chosen.
	 */
	static int menuIndex = 0;

	/**
	 * Name being typed, kept to at most 8 chars by the digit handlers.
	 */
	StringBuffer nameBuffer = new StringBuffer();

	boolean downPressed;
	boolean upPressed;

	NetworkTask worker;

	/**
	 * Index order matters: select copies menuIndex into subScene, and paint and the key handlers
	 * read it as 0 start, 1 instructions, 2 controls, 3 sound, 4 top score, 5 hall of fame, 6
	 * credits, 7 exit.
	 */
	final String[] mainMenuItems =
	{
		"Start", "Instructions", "Controls", "Sound Settings", "Top Score",
			"Hall Of Fame", "About", "Exit"
	};

	final String[] pauseMenuItems =
	{
		"Resume", "New Game", "Main Menu"
	};

	static int linesPerPage;
	/**
	 * Current page number of the text page on screen.
	 */
	static int scrollOffset;
	static int textY;

	// Text
	Vector instructionsText = new Vector();
	Vector controlsText = new Vector();
	Vector topScoreText = new Vector();
	Vector creditsText = new Vector();
	Vector submitText = new Vector();

	/**
	 * Static array filled by the constructor; the flakes are first drawn on the title screen,
	 * after loading step 1 has set snowImage1 and snowImage2.
	 */
	static Snowflake snowflakes[] = new Snowflake[100];

	/**
	 * Field initializers run before the constructor body, so random exists when each Snowflake's
	 * initializer uses it.
	 */
	Random random = new Random();


	public GameCanvas()
	{

		for (int i = 0; i < 100; ++i)
		{
			snowflakes[i] = new Snowflake();
		}
	}
}
