/*
 * One game runs with its loop on for the whole class, and each test starts where the last one
 * ended, hence the name order: sound, level select, level 1 into level 2, a time-out and a loss,
 * then a win and a game end. Keys go through Phone with real frame waits.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * Played by keys while the game runs: the sound entry, level select, play, pause, level complete,
 * losing, winning and the game's end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	/**
	 * From level select, 5 on the intro and 5 again to load and play the selected level, with lives
	 * enough not to lose by chance.
	 */
	static void playSelectedLevel()
	{
		Phone.press(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
		// Game.state 1 is waited for too, since join hands it to the main menu's gameStatus.
		Phone.waitFor("play", () -> SantaCanvas.playing && !SantaCanvas.menuActive && Game.state == 1);
		SantaCanvas.lives = 99;
	}

	/**
	 * After a game's end, the main menu's first entry reads "Play Again" and opens level select.
	 */
	static void playAgain()
	{
		Phone.frames(2);
		assertEquals("Play Again", Phone.menus().mainMenuItems[0]);
		assertEquals(0, Game.gameStatus);
		Phone.press(Phone.SELECT);
		Phone.waitFor("level select", () -> Game.selection == 1 && SantaCanvas.introScreen);
	}

	@Test
	public void test1_soundSettingsTogglesTheSound()
	{
		assertTrue(Game.soundOn);
		// Entry 3 toggles the sound on each SELECT, and the label is read once the menu has
		// repainted it.
		Phone.openMenuEntry(3);
		assertFalse(Game.soundOn);
		Phone.frames(2);
		assertEquals("Sound Off", Phone.menus().mainMenuItems[3]);
		Phone.press(Phone.SELECT);
		assertTrue(Game.soundOn);
		assertEquals("Sound On", Phone.menus().mainMenuItems[3]);
	}

	@Test
	public void test2_levelSelectMovesOnlyAmongUnlockedLevelsAndGoesBack()
	{
		Phone.openMenuEntry(0);
		Phone.waitFor("level select", () -> Game.selection == 1 && SantaCanvas.introScreen);
		Phone.press(Phone.DOWN);
		assertEquals(1, Game.level);
		// With only level 1 unlocked, DOWN stays at 1 and the pixel at 25, 30 is grey. With 3
		// unlocked, DOWN, 8, DOWN step 1, 2, 3 and stop there.
		assertEquals(0x606060, Phone.pixel(Phone.frame(), 25, 30));

		Game.unlockedLevel = 3;
		Phone.press(Phone.DOWN, Canvas.KEY_NUM8, Phone.DOWN);
		assertEquals(3, Game.level);
		assertNotEquals(0x606060, Phone.pixel(Phone.frame(), 25, 30));
		Phone.press(Canvas.KEY_NUM2);
		assertEquals(2, Game.level);

		// On the way back, join hands the unplayed state, 0, to gameStatus and sets menuIndex to
		// 0. SELECT then re-enters level select, still at level 2.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, Game.selection);
		assertEquals(2, GameCanvas.scene);
		assertEquals(0, Game.gameStatus);
		Phone.press(Phone.SELECT);
		Phone.waitFor("level select", () -> Game.selection == 1 && SantaCanvas.introScreen);
		Phone.press(Phone.UP);
		assertEquals(1, Game.level);
	}

	@Test
	public void test3_playMovesTheTrampolineAndRunsTheClock()
	{
		playSelectedLevel();
		SantaCanvas santa = Phone.santa();
		assertEquals(8, santa.itemsLeft);
		int x = santa.playerX;
		// RIGHT held for four frames moves the trampoline right, and 4 held for three frames moves
		// it left.
		Phone.display().keyPressed(Phone.RIGHT);
		Phone.frames(4);
		Phone.display().keyReleased(Phone.RIGHT);
		assertTrue(santa.playerX > x);
		x = santa.playerX;
		Phone.display().keyPressed(Canvas.KEY_NUM4);
		Phone.frames(3);
		Phone.display().keyReleased(Canvas.KEY_NUM4);
		assertTrue(santa.playerX < x);
		Phone.waitFor("the clock", () -> SantaCanvas.elapsedSeconds >= 1);
	}

	@Test
	public void test4_pauseAndThePauseMenuLeaveThePausedTimeOut()
	{
		long start = SantaCanvas.startTime;
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Game.paused);
		Phone.frames(15);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(Game.paused);
		// The pause pushes startTime forward by at least the 15 frames it lasted, so the clock
		// leaves them out.
		assertTrue(SantaCanvas.startTime - start >= 15 * Game.FRAME_MS);

		// Left soft opens the pause menu, scene 3 of the menus, and its first entry resumes play.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, GameCanvas.scene);
		assertEquals(0, Game.selection);
		Phone.press(Phone.SELECT);
		assertEquals(1, Game.selection);
		assertFalse(Game.paused);

		// The third entry reaches the main menu, whose first entry reads Resume while the game is
		// on; the second entry goes back to level select.
		Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(2, GameCanvas.scene);
		assertEquals("Resume", Phone.menus().mainMenuItems[0]);
		start = SantaCanvas.startTime;
		Phone.frames(15);
		Phone.press(Phone.SELECT);
		assertEquals(1, Game.selection);
		assertFalse(SantaCanvas.introScreen);
		assertTrue(SantaCanvas.startTime - start >= 15 * Game.FRAME_MS);

		Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT);
		assertEquals(1, Game.selection);
		assertTrue(SantaCanvas.introScreen);
		assertNull(SantaCanvas.santaImage);
	}

	@Test
	public void test5_levelCompleteShowsTheResultsAndUnlocksTheNextLevel()
	{
		playSelectedLevel();
		int score = Game.score;
		// An empty level completes it: level 2 is selected, level 3 unlocked and 100 points added,
		// and 5 starts level 2 with its 10 items.
		Phone.santa().itemsLeft = 0;
		Phone.waitFor("the results", () -> SantaCanvas.menuActive && SantaCanvas.levelIntro);
		assertEquals(2, Game.level);
		assertEquals(3, Game.unlockedLevel);
		assertEquals(score + 100, Game.score);
		assertFalse(Phone.santa().showLevelName);

		Phone.press(Canvas.KEY_NUM5);
		Phone.waitFor("level 2", () -> !SantaCanvas.menuActive);
		assertEquals(10, Phone.santa().itemsLeft);
	}

	@Test
	public void test6_timeUpReturnsToLevelSelectWithTheLivesLeft()
	{
		// Taking 31 s off the clock loses level 2, and 5 returns to level select with the 99 lives
		// kept.
		SantaCanvas.startTime -= 31000;
		Phone.waitFor("the time-out", () -> SantaCanvas.lost && Game.state == 2);
		Phone.press(Canvas.KEY_NUM5);
		assertTrue(SantaCanvas.introScreen);
		assertEquals(1, Game.selection);
		assertEquals(99, SantaCanvas.lives);
	}

	@Test
	public void test7_youLoseWhenTheLastLifeIsGone()
	{
		// The local table's last place is raised to 1000000 before this game ends. After the loss,
		// 5 leads to the main menu, not level select.
		ScoreBoard.scores[4] = 1000000;
		playSelectedLevel();
		SantaCanvas.lives = 0;
		Phone.waitFor("the loss", () -> SantaCanvas.lost && Game.state == 2);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(0, Game.selection);
		assertEquals(2, GameCanvas.scene);
	}

	@Test
	public void test8_completingLevel8ShowsTheWinPictureAndEndsTheGame()
	{
		playAgain();
		// Both are set in level select before the level loads. The win shows gold at the centre
		// and sets Game.level back to 1.
		Game.unlockedLevel = 8;
		Game.level = 8;
		playSelectedLevel();
		Phone.santa().itemsLeft = 0;
		Phone.waitFor("the win", () -> SantaCanvas.won);
		assertEquals(0xFFD700, Phone.pixel(Phone.frame(), 64, 64));
		assertEquals(1, Game.level);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(0, Game.selection);
		assertEquals(2, GameCanvas.scene);
	}

	@Test
	public void test9_gameEndWithoutAHighScoreOffersPlayAgain()
	{
		playAgain();
	}
}
