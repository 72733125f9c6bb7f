/*
 * Runs a bouncing-Santa mini game on a 128x128 screen. paint draws whichever screen the static
 * flags select: the level chooser, the level intro or score summary, the loss or win screen, a
 * loader that works one step per frame, or the play field. During play each repaint is also one
 * game tick that moves objects, tests collisions, scores and checks timers. keyPressed and
 * keyReleased flip the same flags and set moveDirection, which the next frame reads. resetGame
 * clears per-run state when play starts from the chooser. loadLevel must fill the item arrays for
 * Game.level before play, because paint reads itemX, itemActive and the rest without null checks.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image fields are static, so they outlive screen changes and are shared by every instance. They
 * are filled during loader steps 1 to 3 and set to null again after a loss or after level 8 is
 * cleared.
 */
public final class SantaCanvas implements GameScreen {

    /**
     * Loaded at loader step 3 and drawn on the loss screen. It is dropped at loader step 0 and
     * again when level 8 is cleared.
     */
    static Image loseImage;
    /**
     * Reloaded from /win.png on every frame while won is set, and dropped at loader step 0.
     */
    static Image winImage;
    static Image introBackground;
    static Image scorePanel;
    static Image heartIcon;
    static Image timeIcon;
    static Image starIcon;
    /**
     * trampolineUp is drawn when idle and in alternate 200 ms phases of a held key. trampolineDown
     * is drawn 1 px higher, and trampolineMid is a one-frame flash after a bounce.
     */
    static Image trampolineUp;
    static Image trampolineDown;
    static Image trampolineMid;
    static Image fallImage;
    static Image starSparkle;
    /**
     * Seven item sprites from /g_1.png to /g_7.png, indexed by spriteTypes. Entries 4 and 5 are
     * also reused as HUD and summary icons.
     */
    static Image[] sprites = new Image[7];
    /**
     * Four burst frames, cycled in pairs over 14 frames when an item is collected.
     */
    static Image[] effectSprites = new Image[4];
    static Image santaImage;
    /**
     * Santa's top-left corner in screen pixels. Collision code treats him as 18 wide and 19 tall.
     */
    int santaX = 10;
    int santaY = 50;
    /**
     * Pixels added to santaX and santaY each frame. The bounce switch rewrites them on every frame
     * while bounceState is 0, 1 or 2.
     */
    int velocityX = 0;
    int velocityY = 0;
    /**
     * Counts frames of the fall animation. At 14, Santa respawns and one life is taken.
     */
    int fallFrame = 0;
    /**
     * Trampoline's top-left corner. Its hit area starts 13 px right and 10 px down from here and
     * spans 42 px in three 14 px thirds.
     */
    int playerX = 10;
    int playerY = 108;
    /**
     * Counts 0 to 4 while no movement key is held, wrapping to 0 on reaching 5.
     */
    int trampolineFrame = 0;
    /**
     * 0 means idle, 1 moves the trampoline or view left and 2 moves it right. Set by the key
     * handlers and read once per frame in paint.
     */
    int moveDirection = 0;
    /**
     * spriteTypes, itemX and itemY are parallel arrays sharing one index per item. itemX is in
     * world coordinates, so items are drawn at itemX + scrollX.
     */
    int[] spriteTypes;
    int[] itemX;
    int[] itemY;
    /**
     * Shift from world to screen x for items, falling stars and the bonus heart. It moves in step
     * with scrollOffset and is set equal to it whenever the offset is clamped.
     */
    int scrollX;
    /**
     * One counter for the collection burst, running 1 to 14 and then back to 0.
     */
    int effectFrame = 0;
    /**
     * Starts at the level's item count and drops by one per collection. Reaching 0 ends the level.
     */
    int itemsLeft;
    /**
     * 0, 1 and 2 mean Santa last hit the left, middle or right third of the trampoline. Any other
     * value, 3 here, has no case in the bounce switch, so the current velocities carry on
     * unchanged.
     */
    int bounceState = 3;
    /**
     * Seconds allowed per level, indexed by Game.level directly rather than by level - 1 as
     * tileCounts is. For example, level 3 gets 30 seconds.
     */
    int[] levelTimeLimits = new int[] { 0, 25, 30, 40, 60, 80, 40, 80, 140 };
    /**
     * The background tiles are drawn at backgroundX + scrollOffset + 128 * i. scrollOffset runs
     * from 0 down to -128 * (tiles - 1).
     */
    int backgroundX = 0;
    int scrollOffset = 0;
    /**
     * 0 means no scroll this frame. 1 means the world shifted 6 px right, so Santa is moved +6 too
     * and keeps his place relative to the world. 2 is the same to the left.
     */
    int moveState = 0;
    /**
     * Number of 128 px background screens per level, indexed by Game.level - 1. Level 5 has 3, so
     * its world is 384 px wide.
     */
    int[] tileCounts = new int[] { 1, 1, 2, 2, 3, 3, 3, 3 };
    /**
     * On level 8, the index of the single item currently shown.
     */
    int randomItemIndex;
    /**
     * itemActive means an item is drawn and collectable. itemCollected means its burst is playing,
     * and it is cleared again when the burst ends.
     */
    boolean[] itemActive;
    boolean[] itemCollected;
    /**
     * Set on a trampoline hit, and cleared right after the middle frame is drawn once.
     */
    boolean bounceFlash;
    /**
     * On level 8, true while randomItemIndex holds the current pick. While it stays true, no new
     * pick is made.
     */
    boolean randomPicked;
    /**
     * One generator shared by all spawn positions and randomBetween.
     */
    static Random random = new Random();
    /**
     * Falling bonus stars as FallingItem objects. paint moves them, draws them and removes them
     * once they reach y 108 or lower.
     */
    Vector items = new Vector();
    /**
     * Scratch reference reused by both star loops in paint.
     */
    FallingItem currentItem;
    /**
     * Random x from 0 to 119, chosen on every collection. A star spawns there if spawnFlag comes
     * up 1.
     */
    int effectX;
    /**
     * Rolled from 0 to 2 on each collection from level 2 on. A value of 1 adds one star in the
     * same frame, so about one collection in three spawns a star.
     */
    int spawnFlag;
    /**
     * Stars caught this level. loadLevel resets it, and the summary screen shows it times 100.
     */
    int starsCaught = 0;
    /**
     * Level intro text. It is loaded lazily when null, and the key handlers set it to null to
     * force a reload.
     */
    byte[] levelData;
    /**
     * textFirstLine and textLineCount are the first line and the number of lines passed to
     * drawPage. They are set to 0 and 10 when the text loads.
     */
    byte textFirstLine;
    byte textLineCount;
    byte textSize = 14;
    public int[] textLines;
    /**
     * True while the level chooser is shown. It takes priority over every other screen in paint.
     */
    static boolean introScreen = true;
    /**
     * False until the loader finishes. It is only cleared again when play starts from the chooser,
     * so later levels skip the loader.
     */
    static boolean playing = false;
    /**
     * True for every non-play screen after the chooser: the level intro or summary, and the loss
     * or win screen.
     */
    static boolean menuActive = true;
    /**
     * With menuActive set and neither lost nor won, selects the level intro or summary screen.
     */
    static boolean levelIntro = true;
    /**
     * lost selects the loss screen and won the win screen. Both are cleared by resetGame and
     * loadLevel.
     */
    static boolean lost = false;
    static boolean won = false;
    /**
     * Static, so it carries over when a time-up returns to the chooser. resetGame restores 3 only
     * when it has reached 0 or below.
     */
    static int lives = 3;
    /**
     * Blinks the bonus-level banner. The text is skipped when the counter is a multiple of 5, and
     * the counter resets after passing 10.
     */
    int bonusCounter;
    /**
     * 0 means the level clock has not started. The first play frame sets it, and unpausing pushes
     * it forward by the paused time.
     */
    static long startTime = 0L;
    static long elapsedSeconds = 0L;
    static long pauseStart = 0L;
    /**
     * Time the movement key went down. The trampoline animation phase is measured from it, and
     * release sets it back to 0.
     */
    static long keyTime = 0L;
    /**
     * Drive the sliding HUD. panelY is the panel's top edge and may be negative, which leaves it
     * partly off screen.
     */
    int panelTimer = 0;
    int panelY = -13;
    /**
     * Second of play at which the bonus heart starts falling. loadLevel sets it only on levels 5
     * to 8.
     */
    int bonusTimer;
    /**
     * Bonus heart position in world x and screen y. Its starting y of -18 keeps it off screen
     * until it falls.
     */
    int bonusX = 30;
    int bonusY = -18;
    /**
     * Loader step from 0 to 20, advanced once per frame. It also sets the width of the progress
     * bar.
     */
    int canvasStep;
    /**
     * With canvasMode 1, paint only counts nullingStep from 0 to 10 and back to 0 while playing is
     * false.
     */
    int nullingStep;
    /**
     * 0 selects the loading screen while playing is false. Any other value takes the branch that
     * only counts nullingStep.
     */
    int canvasMode;
    /**
     * True only for the first intro of a run, which shows the level text. resetGame sets it, and
     * the first confirm clears it, so later intros show the summary instead.
     */
    boolean showLevelName = true;
    /**
     * True after a spawn or respawn. While set, Santa falls at 6 px per frame and cannot collect
     * items. The first trampoline hit clears it.
     */
    boolean justStarted = true;
    boolean bonusActive;
    /**
     * santaFalling is set when Santa reaches the bottom edge and cleared on respawn. While it
     * holds, trampoline hits are not tested.
     */
    boolean santaFalling;
    /**
     * Set on the first frame after a spawn and never cleared by the code here. Once set, the HUD
     * slide cycle runs every frame.
     */
    boolean bounced;

    /**
     * Draws one frame, and during play also advances the game by one tick. Nothing else here moves
     * Santa, items or stars, so game speed follows the repaint rate. Branches are tried in the
     * order chooser, menu screens, then loader or play.
     */
    public final void paint(Graphics g) {
        // Level chooser screen.
        if (introScreen) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 128, 128);
            g.setColor(166, 246, 255);
            g.fillRect(0, 0, 128, 128);
            try {
                // Any exception while drawing snowflakes is swallowed, so the rest of the screen
                // still draws. The same pattern repeats on every screen.
                for (int i = 0; i < 100; i++) {
                    GameCanvas.snowflakes[i].draw(g);
                }
            } catch (Exception ex) {
            }

            Game.font.draw(g, "Select level ...", 64, 2, 33, true);

            // Each row sits at y = 13n + 4, with the lock icon 1 px higher at x 24. For level 3,
            // the text is at y 43 and the cursor at y 39.
            for (int levelNumber = 1; levelNumber < 9; levelNumber++) {
                // Levels above unlockedLevel get a lock icon, but their label is still drawn.
                if (levelNumber <= Game.unlockedLevel) {
                    Game.font.draw(g, "LEVEL " + levelNumber, 64, 7 + 13 * levelNumber - 3, 1, true);
                } else {
                    g.drawImage(Game.lockImage, 24, 7 + 13 * levelNumber - 4, Graphics.LEFT | Graphics.TOP);
                    Game.font.draw(g, "LEVEL " + levelNumber, 64, 7 + 13 * levelNumber - 3, 1, true);
                }

                // The cursor marks Game.level, which the 2 and 8 keys move.
                if (levelNumber == Game.level) {
                    g.drawImage(Game.cursorImage, 29, 13 * levelNumber, Graphics.LEFT | Graphics.TOP);
                }
            }

            Game.font.draw(g, "Back", 98, 118, 34, true);
        } else if (menuActive) {
            // Menu with no outcome: the level intro or the summary of the level just finished.
            if (!lost && !won) {
                if (levelIntro) {
                    g.setColor(166, 246, 255);
                    g.fillRect(0, 0, 128, 128);
                    try {
                        for (int i = 0; i < 100; i++) {
                            GameCanvas.snowflakes[i].draw(g);
                        }
                    } catch (Exception ex) {
                    }

                    Game.font.draw(g, "Press 5 ", 64, 119, 33, true);
                    // The level text shows only on the first intro of a run; later intros fall
                    // through to the summary.
                    if (showLevelName) {
                        // The text is read and wrapped once, then cached until a key handler sets
                        // levelData to null.
                        if (levelData == null) {
                            textFirstLine = 0;
                            textLineCount = 10;
                            // levelResources is indexed by level - 1, so level 1 reads entry 0.
                            // wrapText splits it at 125 px.
                            levelData = Game.font.loadText(GameScreen.levelResources[Game.level - 1]);
                            textLines = Game.font.wrapText(levelData, 125);
                        }

                        Game.font.draw(g, "LEVEL " + Game.level, 64, 10, 33, true);
                        Game.font.setSize(textSize);
                        Game.font.drawPage(g, levelData, textLines, 64, 36, textFirstLine, textLineCount, 33, true);
                    } else {
                        g.drawImage(starIcon, 5, 28, Graphics.LEFT | Graphics.TOP);
                        Game.font.draw(g, " :  " + starsCaught + " * 100", 25, 30, 34, true);
                        Game.font.draw(g, " -  " + starsCaught * 100, 82, 30, 34, true);
                        Game.font.draw(g, " -  ", 82, 32, 34, true);
                        g.drawImage(sprites[4], 5, 50, Graphics.LEFT | Graphics.TOP);
                        // Items collected are itemX.length - itemsLeft, at 20 points each. A
                        // 10-item level cleared completely shows 10 * 20 = 200.
                        Game.font.draw(g, " :  " + (itemX.length - itemsLeft) + " * 20", 25, 50, 34, true);
                        Game.font.draw(g, " -  " + (itemX.length - itemsLeft) * 20, 82, 50, 34, true);
                        Game.font.draw(g, " -  ", 82, 52, 34, true);
                        Game.font.draw(g, "Level Bonus ", 5, 66, 34, true);
                        Game.font.draw(g, " -  100", 82, 66, 34, true);
                        Game.font.draw(g, " -  ", 82, 68, 34, true);
                        Game.font.draw(g, "Total", 5, 80, 34, true);
                        // Game.score is the running total for the whole run, not just this level.
                        Game.font.draw(g, " -  " + Game.score, 82, 80, 34, true);
                        Game.font.draw(g, " -  ", 82, 82, 34, true);
                        g.drawImage(heartIcon, 64, 94, Graphics.LEFT | Graphics.TOP);
                        Game.font.draw(g, " -  " + lives, 82, 94, 34, true);
                        Game.font.draw(g, " -   ", 82, 96, 34, true);
                        Game.font.draw(g, "Level " + (Game.level - 1) + " completed", 64, 2, 33, true);
                        Game.font.draw(g, "successfully.", 64, 14, 33, true);
                        // Game.level is now the upcoming level, so the banner appears before
                        // levels 3 and 6. Those are the levels where running out of time advances
                        // instead of losing.
                        if (Game.level == 3 || Game.level == 6) {
                            g.setColor(0, 0, 0);
                            g.setFont(Game.gameFont);
                            // The counter runs 1 to 11 and then 0, and the banner is hidden at 5
                            // and 10, which makes it blink.
                            bonusCounter++;
                            if (bonusCounter % 5 != 0) {
                                g.drawString("LEVEL " + Game.level + " -  BONUS LEVEL", 64, 106, Graphics.HCENTER | Graphics.TOP);
                            }

                            if (bonusCounter > 10) {
                                bonusCounter = 0;
                            }
                        }
                    }
                }
            } else {
                // Loss screen. With no lives left it reads "You Lose"; otherwise the time ran out
                // with lives remaining.
                if (lost) {
                    Game.state = 2;
                    g.setColor(166, 246, 255);
                    g.fillRect(0, 0, 128, 128);
                    try {
                        for (int i = 0; i < 100; i++) {
                            GameCanvas.snowflakes[i].draw(g);
                        }
                    } catch (Exception ex) {
                    }

                    // Reaching this screen with lives above 0 means the time limit ran out on a
                    // level other than 3 or 6.
                    if (lives <= 0) {
                        g.drawImage(loseImage, 21, 5, Graphics.LEFT | Graphics.TOP);
                        Game.font.draw(g, "You Lose", 64, 113, 33, true);
                    } else {
                        g.drawImage(loseImage, 21, 5, Graphics.LEFT | Graphics.TOP);
                        Game.font.draw(g, "Time UP!!!", 64, 113, 33, true);
                    }

                    return;
                }

                // Win screen, reached by clearing level 8.
                if (won) {
                    try {
                        // The image is reloaded on each frame, and a failed load is ignored.
                        winImage = Image.createImage("/win.png");
                    } catch (Exception ex) {
                    }

                    g.setColor(166, 246, 255);
                    g.fillRect(0, 0, 128, 128);
                    try {
                        for (int i = 0; i < 100; i++) {
                            GameCanvas.snowflakes[i].draw(g);
                        }
                    } catch (Exception ex) {
                    }

                    g.drawImage(winImage, 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
        } else if (!introScreen && !menuActive) {
            // Loader while playing is false.
            if (!playing) {
                g.setColor(166, 246, 255);
                g.fillRect(0, 0, 128, 128);
                if (canvasMode == 0) {
                    g.setColor(166, 246, 255);
                    g.fillRect(0, 0, 128, 128);
                    g.setColor(255, 255, 255);
                    g.drawLine(9, 119, 119, 119);
                    g.drawLine(9, 119, 9, 123);
                    g.drawLine(9, 123, 119, 123);
                    g.drawLine(119, 119, 119, 123);
                    g.setColor(0, 0, 0);
                    g.drawLine(10, 121, 118, 121);
                    g.setColor(255, 255, 255);
                    // Clipping to width 10 * canvasStep from x 0 reveals the white line over the
                    // dark one. The line starts at x 10, so the bar first shows at step 2 and is
                    // full from step 12, with a 120 px clip. Loading itself runs to step 20.
                    g.setClip(0, 121, 10 * canvasStep, 1);
                    g.drawLine(10, 121, 118, 121);
                    g.setClip(0, 0, 128, 128);
                    try {
                        for (int i = 0; i < 100; i++) {
                            GameCanvas.snowflakes[i].draw(g);
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    g.setClip(0, 120, 7 * nullingStep, 8);
                    g.setClip(0, 0, 128, 128);
                }

                if (canvasMode == 0) {
                    // Resources are loaded one step per frame while the progress bar fills
                    try {
                        // Step 0 drops the outcome images, step 1 loads the UI images, step 2 the
                        // item and burst sprites, and step 3 the loss image. Steps 4 to 20 only
                        // advance the bar.
                        switch (canvasStep) {
                            case 0:
                                if (loseImage != null) {
                                    loseImage = null;
                                }

                                if (winImage != null) {
                                    winImage = null;
                                }
                                break;
                            case 1:
                                introBackground = Image.createImage("/introbg.png");
                                heartIcon = Image.createImage("/heart.png");
                                timeIcon = Image.createImage("/time.png");
                                starIcon = Image.createImage("/star.png");
                                scorePanel = Image.createImage("/scorepanel.png");
                                trampolineUp = Image.createImage("/trampoline_01.png");
                                trampolineDown = Image.createImage("/trampoline_02.png");
                                trampolineMid = Image.createImage("/trampoline_03.png");
                                santaImage = Image.createImage("/santa.png");
                                fallImage = Image.createImage("/f_01.png");
                                starSparkle = Image.createImage("/star1.png");
                                break;
                            case 2:
                                for (int i = 0; i < 7; i++) {
                                    sprites[i] = Image.createImage("/g_" + (i + 1) + ".png");
                                }

                                for (int i = 0; i < 4; i++) {
                                    effectSprites[i] = Image.createImage("/fx" + (i + 1) + ".png");
                                }
                                break;
                            case 3:
                                loseImage = Image.createImage("/loose.png");
                        }

                        // At step 20 the loader hands over to play, unpaused, with canvasStep back
                        // at 0 for the next load.
                        if (canvasStep < 20) {
                            canvasStep++;
                        } else {
                            playing = true;
                            Game.paused = false;
                            canvasStep = 0;
                        }
                        return;
                    } catch (Exception ex) {
                        System.out.println("Error in canvaschange=0, creating = " + canvasStep);
                        return;
                    }
                } else {
                    // Only counts nullingStep from 0 to 10 and wraps to 0. Nothing here changes
                    // the screen.
                    if (canvasMode == 1) {
                        try {
                            if (nullingStep < 10) {
                                nullingStep++;
                            } else if (nullingStep == 10) {
                                nullingStep = 0;
                            }
                        } catch (Exception ex) {
                            System.out.println("Error in canvaschange=1, nulling = " + nullingStep);
                        }

                        return;
                    }
                }
            } else if (playing) {
                // One play tick: draw, move, collide, score and check the end of the level.
                if (!Game.paused) {
                    Game.state = 1;
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 128, 128);

                    // Background tiles are laid side by side 128 px apart and shift together with
                    // scrollOffset.
                    for (int i = 0; i < tileCounts[Game.level - 1]; i++) {
                        g.drawImage(introBackground, backgroundX + scrollOffset + 128 * i, 0, Graphics.LEFT | Graphics.TOP);
                    }

                    try {
                        for (int i = 0; i < 100; i++) {
                            GameCanvas.snowflakes[i].draw(g);
                        }
                    } catch (Exception ex) {
                    }

                    // The clock starts on the first play frame, because loadLevel resets startTime
                    // to 0.
                    if (startTime == 0L) {
                        startTime = System.currentTimeMillis();
                    }

                    // Integer division gives whole seconds. Pauses are excluded because unpausing
                    // shifts startTime forward.
                    elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
                    // Santa's feet box runs 7 by 3 px from (santaX+6, santaY+16). It is tested
                    // against the left, middle and right 14 px thirds of the trampoline, which
                    // start at playerX+13, +27 and +41. The left third is tested first, so it wins
                    // on a shared edge.
                    if (!santaFalling) {
                        if (overlaps(santaX + 6, santaY + 16, 7, 3, playerX + 13, playerY + 10, 14, 18)) {
                            Assets.playSound(0);
                            bounceState = 0;
                            bounceFlash = true;
                        } else if (overlaps(santaX + 6, santaY + 16, 7, 3, playerX + 13 + 14, playerY + 10, 14, 18)) {
                            Assets.playSound(0);
                            bounceState = 1;
                            bounceFlash = true;
                        } else if (overlaps(santaX + 6, santaY + 16, 7, 3, playerX + 13 + 28, playerY + 10, 14, 18)) {
                            Assets.playSound(0);
                            bounceState = 2;
                            bounceFlash = true;
                        }
                    }

                    // Until the first bounce, velocityY is forced to 6 every frame. bounceState is
                    // 3 after a spawn, with velocityX 0, so Santa drops straight down.
                    if (justStarted) {
                        bounced = true;
                        velocityY = 6;
                    }

                    // A left-third hit sends Santa up and right at (5, -8). A middle hit sends him
                    // straight up at -7, and a right-third hit up and left at (-5, -8). At the top
                    // edge each state sets a falling velocity of (4, 8), (1, 9) or (-4, 8) and
                    // switches to state 3 to coast down. Hitting a side wall while rising swaps
                    // state 0 and state 2.
                    switch (bounceState) {
                        case 0:
                            justStarted = false;
                            if (santaY > 0) {
                                velocityY = -8;
                            }

                            // Santa is 18 px wide, so santaX + 18 reaching 128 means his right
                            // edge is at the screen edge.
                            if (santaX + 18 < 128) {
                                velocityX = 5;
                            }

                            if (santaX + 18 >= 128) {
                                velocityY = -6;
                                bounceState = 2;
                            }

                            if (santaY <= 0) {
                                if (santaX >= 0) {
                                    velocityX = 4;
                                }

                                if (santaY <= 0) {
                                    velocityY = 8;
                                }

                                bounceState = 3;
                            }
                            break;
                        case 1:
                            justStarted = false;
                            if (santaY > 0) {
                                velocityY = -7;
                            }

                            // A middle-third hit gives a purely vertical rise.
                            velocityX = 0;
                            if (santaX + 18 >= 128) {
                                bounceState = 2;
                            }

                            // The fall after a middle-third bounce leans 1 px right per frame.
                            if (santaY <= 0) {
                                if (santaX >= 0) {
                                    velocityX = 1;
                                }

                                if (santaY <= 0) {
                                    velocityY = 9;
                                }

                                bounceState = 3;
                            }
                            break;
                        // Mirror of case 0 for the right third. The left wall at santaX 0 switches
                        // back to state 0.
                        case 2:
                            justStarted = false;
                            if (santaX > 0) {
                                velocityX = -5;
                            }

                            if (santaY > 0) {
                                velocityY = -8;
                            }

                            if (santaX <= 0) {
                                velocityY = -6;
                                bounceState = 0;
                            }

                            if (santaY <= 0) {
                                if (santaX >= 0) {
                                    velocityX = -4;
                                }

                                if (santaY <= 0) {
                                    velocityY = 8;
                                }

                                bounceState = 3;
                            }
                    }

                    // While coasting down at (4, 8), touching the right wall reverses velocityX to
                    // -4. The inner velocityY change applies only at the top edge.
                    if (velocityX == 4 && velocityY == 8 && santaX + 18 >= 128) {
                        if (santaX >= 0) {
                            velocityX = -4;
                        }

                        if (santaY <= 0) {
                            velocityY = 9;
                        }
                    }

                    // While coasting down leftwards, touching the left wall reverses velocityX to
                    // 4.
                    if (velocityX == -4 && velocityY == 8 && santaX <= 0) {
                        if (santaX + 18 < 128) {
                            velocityX = 4;
                        }

                        if (santaY <= 0) {
                            velocityY = 9;
                        }
                    }

                    // Same reversal for a leftward fall that still has the rising speed of -5.
                    if (velocityX == -5 && velocityY == 8 && santaX <= 0) {
                        if (santaX + 18 < 128) {
                            velocityX = 4;
                        }

                        if (santaY <= 0) {
                            velocityY = 9;
                        }
                    }

                    // The bottom of Santa's 19 px sprite reaching the screen bottom means he
                    // missed the trampoline. The fall sequence starts, and bounceState 3 stops any
                    // steering.
                    if (santaY + 19 >= 128) {
                        santaFalling = true;
                        justStarted = true;
                        bounceState = 3;
                    }

                    // When the view scrolls, Santa is moved by the same 6 px as the world, so he
                    // stays above the same world spot.
                    if (!santaFalling) {
                        switch (moveState) {
                            case 0:
                                santaX += velocityX;
                                santaY += velocityY;
                                break;
                            case 1:
                                santaX += velocityX + 6;
                                santaY += velocityY;
                                break;
                            case 2:
                                santaX += velocityX - 6;
                                santaY += velocityY;
                                break;
                        }

                        g.drawImage(santaImage, santaX, santaY, Graphics.LEFT | Graphics.TOP);
                    } else if (santaFalling) {
                        // During the fall only x follows the scroll; santaY stays where the miss
                        // happened.
                        switch (moveState) {
                            case 1:
                                santaX += velocityX + 6;
                                break;
                            case 2:
                                santaX += velocityX - 6;
                        }

                        g.drawImage(fallImage, santaX, santaY, Graphics.LEFT | Graphics.TOP);
                        // fallFrame is incremented before the checks, so the even frames 2 to 12
                        // draw a sparkle beside the fall image, offset 11 to 21 px right. Odd
                        // frames show only the fall image.
                        ++fallFrame;
                        if (fallFrame == 0 && fallFrame < 2) {
                            g.drawImage(fallImage, santaX, santaY, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame == 2 && fallFrame < 4) {
                            g.drawImage(starSparkle, santaX + 11, santaY + 1, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame == 4 && fallFrame < 6) {
                            g.drawImage(starSparkle, santaX + 12, santaY, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame == 6 && fallFrame < 8) {
                            g.drawImage(starSparkle, santaX + 13, santaY - 1, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame == 8 && fallFrame < 10) {
                            g.drawImage(starSparkle, santaX + 19, santaY, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame == 10 && fallFrame < 12) {
                            g.drawImage(starSparkle, santaX + 20, santaY, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame == 12 && fallFrame < 14) {
                            g.drawImage(starSparkle, santaX + 21, santaY - 1, Graphics.LEFT | Graphics.TOP);
                        } else if (fallFrame >= 14) {
                            // At frame 14 Santa respawns at y 50 with no velocity and costs one
                            // life. justStarted makes him drop straight again.
                            fallFrame = 0;
                            justStarted = true;
                            // Picks an x below 110, so the 18 px sprite starts inside the 128 px
                            // screen.
                            santaX = Math.abs(random.nextInt()) % 110;
                            santaY = 50;
                            velocityX = 0;
                            velocityY = 0;
                            --lives;
                            santaFalling = false;
                        }
                    }

                    // Item pass. Levels 1 to 7 test every item. Level 8 does its single pick only
                    // at i == 0, so it runs once per frame.
                    int itemCount = itemX.length;

                    for (int i = 0; i < itemCount; i++) {
                        // Each active, uncollected item is drawn and tested against Santa's full
                        // 18x19 box. Collection is blocked while justStarted holds.
                        if (Game.level != 8) {
                            if (itemActive[i] && !itemCollected[i]) {
                                g.drawImage(sprites[spriteTypes[i]], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                // Sprite size comes from the item's own image, so hit boxes differ
                                // by sprite type.
                                if (overlaps(santaX, santaY, 18, 19, itemX[i] + scrollX, itemY[i], sprites[spriteTypes[i]].getWidth(), sprites[spriteTypes[i]].getHeight()) && !justStarted) {
                                    itemActive[i] = false;
                                    itemCollected[i] = true;
                                    --itemsLeft;
                                    Game.score += 20;
                                    // Level 1 never spawns bonus stars; from level 2 each
                                    // collection rolls spawnFlag.
                                    if (Game.level > 1) {
                                        spawnFlag = randomBetween(3, 0);
                                    }

                                    effectX = Math.abs(random.nextInt()) % 120;
                                }
                            }

                            // The burst plays fx1 to fx4 and then fx1 to fx3, two frames each, at
                            // the item's spot. itemActive stays false afterwards, so the item is
                            // gone for the rest of the level.
                            if (itemCollected[i]) {
                                ++effectFrame;
                                if (effectFrame < 2) {
                                    g.drawImage(effectSprites[0], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 4) {
                                    g.drawImage(effectSprites[1], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 6) {
                                    g.drawImage(effectSprites[2], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 8) {
                                    g.drawImage(effectSprites[3], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 10) {
                                    g.drawImage(effectSprites[0], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 12) {
                                    g.drawImage(effectSprites[1], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 14) {
                                    g.drawImage(effectSprites[2], itemX[i] + scrollX, itemY[i], Graphics.LEFT | Graphics.TOP);
                                }

                                // After 14 frames the burst ends and the shared counter resets for
                                // the next collection.
                                if (effectFrame >= 14) {
                                    effectFrame = 0;
                                    itemCollected[i] = false;
                                }
                            }
                        } else if (i == 0) {
                            // Level 8 shows a single randomly chosen item at a time, once a frame
                            if (!randomPicked) {
                                // Picks an index from 0 to 11 not yet active, trying at most 12
                                // times. If all 12 tries hit active items, the last pick is kept.
                                int tries = 0;

                                do {
                                    ++tries;
                                    randomItemIndex = randomBetween(12, 0);
                                } while (itemActive[randomItemIndex] && tries <= 11);

                                randomPicked = true;
                            }

                            // On level 8 items stay active after being collected, so the retry
                            // loop above steers later picks toward items not yet shown.
                            itemActive[randomItemIndex] = true;
                            if (itemActive[randomItemIndex] && !itemCollected[randomItemIndex]) {
                                g.drawImage(sprites[spriteTypes[randomItemIndex]], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                if (overlaps(santaX, santaY, 18, 19, itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], sprites[spriteTypes[randomItemIndex]].getWidth(), sprites[spriteTypes[randomItemIndex]].getHeight()) && !justStarted) {
                                    // Unlike levels 1 to 7, itemActive is left true here. The
                                    // burst below and the reset of randomPicked decide when the
                                    // next item appears.
                                    itemCollected[randomItemIndex] = true;
                                    --itemsLeft;
                                    Game.score += 20;
                                    // Level 8 rolls for a star on every collection.
                                    spawnFlag = randomBetween(3, 0);
                                    effectX = Math.abs(random.nextInt()) % 120;
                                }
                            }

                            if (itemCollected[randomItemIndex]) {
                                ++effectFrame;
                                if (effectFrame < 2) {
                                    g.drawImage(effectSprites[0], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 4) {
                                    g.drawImage(effectSprites[1], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 6) {
                                    g.drawImage(effectSprites[2], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 8) {
                                    g.drawImage(effectSprites[3], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 10) {
                                    g.drawImage(effectSprites[0], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 12) {
                                    g.drawImage(effectSprites[1], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                } else if (effectFrame < 14) {
                                    g.drawImage(effectSprites[2], itemX[randomItemIndex] + scrollX, itemY[randomItemIndex], Graphics.LEFT | Graphics.TOP);
                                }

                                // Clearing randomPicked once the burst ends makes the next pass
                                // choose another item.
                                if (effectFrame >= 14) {
                                    effectFrame = 0;
                                    itemCollected[randomItemIndex] = false;
                                    randomPicked = false;
                                }
                            }
                        }
                    }

                    // Left movement. The view scrolls instead of the trampoline moving when the
                    // trampoline would pass x 43 and the world is already scrolled.
                    if (moveDirection == 1) {
                        moveState = 0;
                        // Example: with playerX at 46 and scrollOffset at -128, 46 - 6 = 40 < 43,
                        // so the world shifts 6 px right and the trampoline stays put. The offset
                        // is clamped at 0, and scrollX is set equal to it.
                        if (playerX - 6 < 43 && scrollOffset < 0) {
                            moveState = 1;
                            scrollOffset += 6;
                            scrollX += 6;
                            if (scrollOffset > 0) {
                                scrollOffset = 0;
                                scrollX = scrollOffset;
                            }
                        } else {
                            playerX -= 6;
                            // The trampoline is kept at x -12 or more, so its hit area, which
                            // starts 13 px in, stays on screen.
                            if (playerX - 6 < -12) {
                                playerX = -12;
                            }
                        }

                        // While the key is held, the frame alternates every 200 ms measured from
                        // keyTime. The down frame is drawn 1 px higher.
                        if ((System.currentTimeMillis() - keyTime) % 400L < 200L) {
                            g.drawImage(trampolineDown, playerX, playerY - 1, Graphics.LEFT | Graphics.TOP);
                        } else {
                            g.drawImage(trampolineUp, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                        }
                    } else if (moveDirection == 2) {
                        // Right movement, the mirror of the left case. Scrolling continues while
                        // world width plus scrollOffset is more than one screen.
                        moveState = 0;
                        // Example on level 5: the world is 3 * 128 = 384 px, so scrolling stops at
                        // offset -256, where 384 - 256 = 128 is no longer above 128.
                        if (playerX + 6 > 43 && 128 * tileCounts[Game.level - 1] + scrollOffset > 128) {
                            moveState = 2;
                            scrollOffset -= 6;
                            scrollX -= 6;
                            if (scrollOffset < -128 * (tileCounts[Game.level - 1] - 1)) {
                                scrollOffset = -128 * (tileCounts[Game.level - 1] - 1);
                                scrollX = scrollOffset;
                            }
                        } else {
                            playerX += 6;
                            // playerX is kept at 74 or less, which puts the hit area's right end,
                            // 55 px in, at 129.
                            if (playerX + 6 > 74) {
                                playerX = 74;
                            }
                        }

                        if ((System.currentTimeMillis() - keyTime) % 400L < 200L) {
                            g.drawImage(trampolineDown, playerX, playerY - 1, Graphics.LEFT | Graphics.TOP);
                        } else {
                            g.drawImage(trampolineUp, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                        }
                    }

                    // With no key held, the idle frame is drawn and trampolineFrame counts 0 to 4.
                    if (moveDirection == 0) {
                        moveState = 0;
                        g.drawImage(trampolineUp, playerX, playerY, Graphics.LEFT | Graphics.TOP);
                        ++trampolineFrame;
                        if (trampolineFrame == 5) {
                            trampolineFrame = 0;
                        }
                    }

                    // The middle frame overlays the trampoline for exactly the one frame in which
                    // a hit was detected.
                    if (bounceFlash) {
                        g.drawImage(trampolineMid, playerX + 23, playerY + 14, Graphics.LEFT | Graphics.TOP);
                        bounceFlash = false;
                    }

                    if (bounced) {
                        // The HUD slides in a cycle. panelY rises from -13 to +1 over 14 frames
                        // and holds until frame 40. It then drops by 1 px per frame for 30 frames,
                        // down to -29. At frame 71 it resets to -13 and the cycle starts again.
                        ++panelTimer;
                        if (panelTimer <= 14) {
                            ++panelY;
                        } else if (panelTimer > 40 && panelTimer <= 70) {
                            --panelY;
                        } else if (panelTimer > 70) {
                            panelTimer = 0;
                            panelY = -13;
                        }
                    }

                    // A star is added at effectX, in world x, at y 50. The FallingItem receives
                    // this canvas.
                    if (spawnFlag == 1) {
                        items.addElement(new FallingItem(this, effectX, 50));
                        spawnFlag = 0;
                    }

                    // Catching tests each star's 15x17 box against the whole 42x18 trampoline top,
                    // for 100 points. Setting y to 118 makes the next loop remove the star.
                    for (int i = 0; i < items.size(); i++) {
                        currentItem = (FallingItem) items.elementAt(i);
                        if (overlaps(currentItem.x + scrollX, currentItem.y, 15, 17, playerX + 13, playerY + 10, 42, 18)) {
                            Assets.playSound(0);
                            Game.score += 100;
                            // Moving the star to 118 rather than removing it here keeps this
                            // loop's indexes valid.
                            currentItem.y = 118;
                            ++starsCaught;
                        }
                    }

                    // Stars above y 108 fall 4 px per frame on levels 1 and 2 and 5 px from level
                    // 3. They are drawn vertically centred on y.
                    for (int i = 0; i < items.size(); i++) {
                        currentItem = (FallingItem) items.elementAt(i);
                        if (currentItem.y < 108) {
                            if (Game.level < 3) {
                                currentItem.y += 4;
                            } else {
                                currentItem.y += 5;
                            }

                            g.drawImage(starIcon, currentItem.x + scrollX, currentItem.y, Graphics.LEFT | Graphics.VCENTER);
                        } else {
                            // After removal the next star shifts into slot i, so i is stepped back
                            // to test it.
                            items.removeElementAt(i);
                            --i;
                        }
                    }

                    // The bonus heart drops when elapsedSeconds equals bonusTimer, which loadLevel
                    // sets to 25..34 on levels 5 to 8. It falls 4 px per frame on levels 5 and 6
                    // and 5 px per frame on levels 7 and 8. Other levels never move it. bonusY is
                    // reset only by loadLevel, so once the heart reaches 118 it does not return
                    // that level. It is caught on the trampoline's top from 108 on.
                    if (bonusTimer == elapsedSeconds && !bonusActive) {
                        bonusActive = true;
                        // The heart starts at a random world x from 0 to 119.
                        bonusX = Math.abs(random.nextInt()) % 120;
                    }

                    // Catching the heart adds a life and stops it. Once it reaches y 118, or if it
                    // was never dropped, bonusActive is kept false.
                    if (bonusActive && bonusY < 118) {
                        if (overlaps(bonusX + scrollX, bonusY, 11, 10, playerX + 13, playerY + 10, 42, 18)) {
                            ++lives;
                            Assets.playSound(0);
                            bonusActive = false;
                        }

                        // Levels 5 and 6 drop the heart 4 px per frame, levels 7 and 8 drop it 5
                        // px.
                        if (Game.level > 4 && Game.level < 7) {
                            bonusY += 4;
                        } else if (Game.level >= 7) {
                            bonusY += 5;
                        }

                        g.drawImage(heartIcon, bonusX + scrollX, bonusY, Graphics.LEFT | Graphics.VCENTER);
                    } else {
                        bonusActive = false;
                    }

                    // The HUD is drawn at panelY, so it slides with the cycle above. It shows
                    // items left, time left and lives.
                    g.setColor(0, 0, 0);
                    g.setFont(Game.gameFont);
                    g.drawImage(scorePanel, 0, panelY, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sprites[4], 0, panelY + 3, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sprites[4], 115, panelY + 3, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(sprites[5], 46, panelY + 1, Graphics.LEFT | Graphics.TOP);
                    // The count of items left is drawn beside the sprites[5] icon.
                    g.drawString(String.valueOf(itemsLeft), 66, panelY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(timeIcon, 81, panelY + 1, Graphics.LEFT | Graphics.TOP);
                    // Time left is the limit minus elapsed whole seconds. Level 1 after 10 s shows
                    // 25 - 10 = 15.
                    g.drawString(String.valueOf(levelTimeLimits[Game.level] - elapsedSeconds), 95, panelY + 1, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(heartIcon, 17, panelY + 2, Graphics.LEFT | Graphics.TOP);
                    g.drawString(String.valueOf(lives), 33, panelY + 2, Graphics.LEFT | Graphics.TOP);
                    // With no lives left, the loss screen is shown on the next frame.
                    if (lives <= 0) {
                        Game.state = 2;
                        menuActive = true;
                        lost = true;
                    }

                    // When time runs out, levels 3 and 6 count as passed, advancing with 100 bonus
                    // points. Every other level is lost.
                    if (elapsedSeconds >= levelTimeLimits[Game.level]) {
                        if (lives > 0 && Game.level != 3 && Game.level != 6) {
                            lost = true;
                        }

                        // The loss screen reads "Time UP!!!" here when lives remain.
                        if (Game.level != 3 && Game.level != 6) {
                            menuActive = true;
                            lost = true;
                        } else {
                            menuActive = true;
                            levelIntro = true;
                            Game.score += 100;
                            ++Game.level;
                            if (Game.unlockedLevel <= Game.level) {
                                Game.unlockedLevel = Game.level;
                            }
                        }
                    }

                    // Clearing every item gives 100 points and advances to the next level's
                    // summary. Level 8 instead drops all images, shows the win screen and puts the
                    // level back to 1.
                    if (itemsLeft == 0) {
                        menuActive = true;
                        levelIntro = true;
                        Game.score += 100;
                        if (Game.level < 8) {
                            ++Game.level;
                            if (Game.unlockedLevel <= Game.level) {
                                Game.unlockedLevel = Game.level;
                            }
                        } else if (Game.level == 8) {
                            introBackground = null;
                            heartIcon = null;
                            timeIcon = null;
                            starIcon = null;
                            scorePanel = null;
                            trampolineUp = null;
                            trampolineDown = null;
                            trampolineMid = null;
                            fallImage = null;
                            starSparkle = null;
                            santaImage = null;
                            loseImage = null;

                            for (int i = 0; i < 7; i++) {
                                sprites[i] = null;
                            }

                            for (int i = 0; i < 4; i++) {
                                effectSprites[i] = null;
                            }

                            menuActive = true;
                            won = true;
                            Game.level = 1;
                        }
                    }
                } else if (Game.paused) {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 54, 128, 20);
                    g.setFont(Game.gameFont);
                    g.setColor(255, 255, 255);
                    g.drawString("PAUSED", 64, 59, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }

    }

    /**
     * Each digit key shares a case with a negative device key code.
     */
    public final void keyPressed(int keyCode) {
        // -7 toggles pause, or leaves the chooser for GameCanvas scene 2. -6 opens scene 3 paused.
        // -5 and 5 confirm. -4 and 6 move right, -3 and 4 move left, and -2 and 8 or -1 and 2 move
        // the level cursor.
        switch (keyCode) {
            // This key code is ignored.
            case -8:
                return;
            // From the chooser, GameCanvas goes to scene 2 with its menu reset.
            case -7:
                if (introScreen) {
                    GameCanvas.scene = 2;
                    GameCanvas.subScene = 0;
                    GameCanvas.menuIndex = 0;
                    Game.selection = 0;
                    return;
                }

                // Unpausing adds the paused time to startTime, so elapsedSeconds resumes where it
                // stopped. A 5000 ms pause moves startTime 5000 ms later.
                if (!introScreen && playing) {
                    Game.paused = !Game.paused;
                    if (Game.paused) {
                        pauseStart = System.currentTimeMillis();
                    } else {
                        // pauseStart is 0 only while not paused.
                        startTime += System.currentTimeMillis() - pauseStart;
                        pauseStart = 0L;
                    }
                }
                break;
            // Leaves the game for GameCanvas scene 3, entering pause first so the clock stops.
            case -6:
                if (!introScreen) {
                    // If already paused, the earlier pause start is kept, so the full paused time
                    // is added back on resume.
                    if (!Game.paused) {
                        pauseStart = System.currentTimeMillis();
                    }

                    // Forces the intro text to reload when the level intro is shown again.
                    levelData = null;
                    Game.paused = true;
                    GameCanvas.scene = 3;
                    GameCanvas.subScene = 0;
                    GameCanvas.menuIndex = 0;
                    Game.selection = 0;
                    return;
                }
                break;
            // Confirm. From the chooser it resets the run and opens the intro for the selected
            // level. On the menu screens it starts the level or handles the outcome.
            case -5:
            case Canvas.KEY_NUM5:
                if (introScreen) {
                    playing = false;
                    introScreen = false;
                    menuActive = true;
                    levelIntro = true;
                    resetGame();
                    return;
                }

                // With no outcome, this is the intro or summary. Confirming loads the level and
                // leaves the menu. The first time after the chooser the loader runs, later levels
                // go straight to play.
                if (menuActive) {
                    if (!lost && !won) {
                        if (levelIntro) {
                            // Playing a level unlocks it in the chooser.
                            if (Game.unlockedLevel <= Game.level) {
                                Game.unlockedLevel = Game.level;
                            }

                            // Builds the item arrays and resets positions and timers for
                            // Game.level.
                            loadLevel();
                        }

                        menuActive = false;
                        levelIntro = false;
                        // Dropping the cached text makes later intros of this run show the
                        // summary.
                        if (showLevelName) {
                            showLevelName = false;
                            levelData = null;
                            return;
                        }
                        break;
                    }

                    // After a loss the play images are dropped. With lives left, control returns
                    // to the chooser and lives carry over into the next run.
                    if (lost) {
                        introBackground = null;
                        heartIcon = null;
                        timeIcon = null;
                        starIcon = null;
                        scorePanel = null;
                        trampolineUp = null;
                        trampolineDown = null;
                        trampolineMid = null;
                        fallImage = null;
                        starSparkle = null;
                        santaImage = null;

                        for (int i = 0; i < 7; i++) {
                            sprites[i] = null;
                        }

                        for (int i = 0; i < 4; i++) {
                            effectSprites[i] = null;
                        }

                        // A time-up with lives remaining goes back to the chooser; running out of
                        // lives ends the run below.
                        if (lives > 0) {
                            introScreen = true;
                            return;
                        }

                        lost = false;
                        menuActive = false;
                        levelIntro = false;
                        Game.selection = 0;
                        // A score at least equal to the fifth stored score opens name entry in
                        // GameCanvas scene 5. Otherwise control goes to scene 2.
                        if (Game.score >= ScoreBoard.scores[4]) {
                            Game.state = 2;
                            GameCanvas.nameEntryState = 0;
                            GameCanvas.scene = 5;
                        } else {
                            GameCanvas.scene = 2;
                            Game.state = 2;
                        }
                        break;
                    }

                    // After clearing level 8, the same high-score check decides between name entry
                    // and scene 2.
                    if (won) {
                        won = false;
                        menuActive = false;
                        levelIntro = false;
                        Game.selection = 0;
                        if (Game.score >= ScoreBoard.scores[4]) {
                            GameCanvas.nameEntryState = 0;
                            GameCanvas.scene = 5;
                        } else {
                            GameCanvas.scene = 2;
                            Game.state = 2;
                        }
                        break;
                    }
                }
                break;
            // Movement keys act only during unpaused play. keyTime restarts the trampoline
            // animation phase.
            case -4:
            case Canvas.KEY_NUM6:
                if (playing && !Game.paused) {
                    moveDirection = 2;
                    keyTime = System.currentTimeMillis();
                    return;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (playing && !Game.paused) {
                    moveDirection = 1;
                    keyTime = System.currentTimeMillis();
                    return;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // The cursor moves down to higher levels, up to unlockedLevel, and up to lower
                // levels, down to level 1.
                if (introScreen && Game.level < Game.unlockedLevel) {
                    ++Game.level;
                    return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (introScreen && Game.level > 1) {
                    --Game.level;
                }
                break;
        }

    }

    /**
     * Releasing either movement key stops movement, even if the other is still held.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -4:
            case Canvas.KEY_NUM6:
                if (playing && !Game.paused) {
                    moveDirection = 0;
                    keyTime = 0L;
                    return;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (playing && !Game.paused) {
                    moveDirection = 0;
                    keyTime = 0L;
                    return;
                }
                break;
            default:
        }
    }

    /**
     * Edges count as touching: boxes (0, 0, 10, 10) and (10, 0, 5, 5) overlap because 0 + 10 >=
     * 10.
     */
    public final boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 + h1 >= y2 && y1 <= y2 + h2;
    }

    /**
     * Returns a value from min to min + max - 1, because the first argument is the width of the
     * range and not its upper bound. Taking abs after the modulo keeps the remainder in 0..max-1.
     * So randomBetween(10, 25) gives 25..34 and randomBetween(3, 0) gives 0..2. All calls share
     * one Random, so calls within the same millisecond still differ.
     */
    public static final int randomBetween(int max, int min) {
        return Math.abs(random.nextInt() % max) + min;
    }

    /**
     * Per-run reset used when leaving the chooser. It clears score, outcome flags and Santa's
     * state. Per-level state such as items and trampoline position is left to loadLevel.
     */
    public final void resetGame() {
        Game.score = 0;
        lost = false;
        won = false;
        showLevelName = true;
        bonusActive = false;
        santaFalling = false;
        bounceState = 3;
        justStarted = true;
        santaX = Math.abs(random.nextInt()) % 110;
        santaY = 50;
        velocityX = 0;
        velocityY = 0;
        fallFrame = 0;
        panelTimer = 0;
        // Lives are restored only after a run ended with none left. A time-up keeps the remaining
        // count.
        if (lives <= 0) {
            lives = 3;
        }

    }

    /**
     * Prepares Game.level for play. It resets Santa, trampoline, scroll, HUD, bonus heart and
     * clock, then builds that level's parallel item arrays. Levels 5 to 8 also draw bonusTimer
     * from 25 to 34 seconds.
     */
    public final void loadLevel() {
        santaX = Math.abs(random.nextInt()) % 110;
        santaY = 50;
        velocityX = 0;
        velocityY = 0;
        justStarted = true;
        // The trampoline starts at the left of the screen with the world unscrolled.
        playerX = 10;
        playerY = 108;
        backgroundX = 0;
        scrollOffset = 0;
        starsCaught = 0;
        bonusX = 30;
        bonusY = -18;
        scrollX = 0;
        panelY = -13;
        panelTimer = 0;
        lost = false;
        won = false;
        bounceFlash = false;
        startTime = 0L;
        elapsedSeconds = 0L;
        bounceState = 3;
        // Every level sets itemsLeft to its item count, so the level ends when each item has been
        // collected once.
        if (Game.level == 1) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0 };
            itemX = new int[] { 5, 11, 105, 97, 81, 48, 36, 60 };
            itemY = new int[] { 42, 11, 7, 52, 26, 5, 52, 33 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
        }

        if (Game.level == 2) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2 };
            itemX = new int[] { 7, 40, 68, 101, 23, 57, 98, 36, 80, 56 };
            itemY = new int[] { 6, 2, 8, 2, 31, 31, 27, 50, 58, 75 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
        }

        // Level 3 spans 2 screens (256 px), so item x values run up to 242.
        if (Game.level == 3) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6, 1 };
            itemX = new int[] { 11, 34, 11, 64, 72, 85, 108, 122, 146, 152, 174, 192, 205, 224, 242 };
            itemY = new int[] { 6, 38, 62, 18, 60, 36, 5, 36, 7, 62, 35, 7, 60, 25, 60 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
        }

        if (Game.level == 4) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6 };
            itemX = new int[] { 11, 23, 60, 66, 95, 101, 132, 153, 169, 191, 195, 234, 234, 48 };
            itemY = new int[] { 20, 57, 7, 48, 66, 9, 40, 68, 31, 7, 71, 15, 66, 80 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
        }

        if (Game.level == 5) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3 };
            itemX = new int[] { 12, 46, 57, 92, 24, 100, 128, 131, 171, 159, 207, 348, 209, 243, 255, 296, 307, 355 };
            itemY = new int[] { 16, 8, 40, 20, 57, 57, 5, 40, 59, 8, 12, 12, 57, 17, 44, 7, 52, 51 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
            // The heart drops somewhere from 25 to 34 seconds in, given randomBetween(10, 25).
            bonusTimer = randomBetween(10, 25);
        }

        if (Game.level == 6) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6, 0 };
            itemX = new int[] { 151, 291, 37, 116, 255, 326, 104, 187, 331, 266, 199, 57, 367, 13, 81 };
            itemY = new int[] { 33, 33, 58, 61, 64, 10, 10, 12, 58, 10, 55, 8, 12, 33, 39 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
            bonusTimer = randomBetween(10, 25);
        }

        if (Game.level == 7) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5 };
            itemX = new int[] { 11, 104, 189, 77, 49, 11, 364, 43, 110, 248, 217, 351, 320, 178, 326, 275, 217, 300, 150, 129 };
            itemY = new int[] { 10, 66, 6, 35, 7, 41, 47, 56, 10, 8, 50, 13, 7, 60, 57, 50, 25, 36, 7, 32 };
            itemActive = new boolean[] { true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false };
            itemsLeft = itemX.length;
            bonusTimer = randomBetween(10, 25);
        }

        // Level 8 has 12 items, matching the 0 to 11 range of randomBetween(12, 0) in paint.
        if (Game.level == 8) {
            spriteTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4 };
            itemX = new int[] { 16, 351, 48, 300, 114, 267, 156, 191, 220, 255, 171, 84 };
            itemY = new int[] { 37, 45, 5, 9, 46, 46, 22, 1, 45, 5, 50, 9 };
            // Every item starts inactive; paint activates one at a time.
            itemActive = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
            itemCollected = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
            // Clearing the flag makes the first play frame pick a fresh item.
            randomPicked = false;
            itemsLeft = itemX.length;
            bonusTimer = randomBetween(10, 25);
        }

    }
}
