/*
 * Play is reached once through level select, and then the frame loop stops. After that each
 * Phone.frame() paints exactly one frame and runs join, so the tests move play on by frame counts
 * rather than by time.
 */
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules that play rests on, with the frame loop stopped and each frame drawn by the test.
 */
public class PlayRulesTest
{
	static SantaCanvas santa;

	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
		Phone.openMenuEntry(0);
		Phone.press(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
		Phone.waitFor("play", () -> SantaCanvas.playing && !SantaCanvas.menuActive);
		Phone.stopLoop();
		santa = Phone.santa();
	}

	/**
	 * Starts level afresh and holds Santa still in the air, away from the trampoline and the
	 * items.
	 */
	static void play(int level)
	{
		// 99 lives keep a miss from ending the game, and the closing frame paints the fresh level
		// before the test moves Santa.
		Game.level = level;
		santa.loadLevel();
		SantaCanvas.menuActive = false;
		SantaCanvas.levelIntro = false;
		SantaCanvas.lives = 99;
		santa.justStarted = false;
		santa.santaFalling = false;
		santa.santaX = 60;
		santa.santaY = 90;
		santa.moveDirection = 0;
		Phone.frame();
	}

	static void frames(int count)
	{
		for (int i = 0; i < count; ++i)
			Phone.frame();
	}

	static void bounceAndCatchAStar()
	{
		// At x 34, y 100 one frame bounces Santa straight up at -7, and a star added at 20, 102 is
		// caught on the next frame.
		santa.santaX = 34;
		santa.santaY = 100;
		Phone.frame();
		assertEquals(-7, santa.velocityY);
		santa.items.addElement(new FallingItem(santa, 20, 102));
		Phone.frame();
		assertEquals(1, santa.starsCaught);
	}

	@Test
	public void bounceAndCatchSoundsPlayOnlyWhileTheSoundIsOn()
	{
		// With the sound off, playSound returns before createSound, so sounds[0] must stay the
		// very same Player.
		Game.soundOn = false;
		play(1);
		Player last = Assets.sounds[0];
		bounceAndCatchAStar();
		assertSame(last, Assets.sounds[0]);

		Game.soundOn = true;
		play(1);
		// With the sound on, each play puts a new Player in sounds[0], so the listener is added
		// after each frame to the player that frame started. Two distinct players reaching their
		// end means the bounce and the catch both played through.
		final Set<Player> played = new HashSet<Player>();
		PlayerListener counter = (player, event, data) -> {
			if (PlayerListener.END_OF_MEDIA.equals(event))
				played.add(player);
		};
		santa.santaX = 34;
		santa.santaY = 100;
		Phone.frame();
		Assets.sounds[0].addPlayerListener(counter);
		santa.items.addElement(new FallingItem(santa, 20, 102));
		Phone.frame();
		Assets.sounds[0].addPlayerListener(counter);
		Phone.waitFor("both sounds to play to their end", () -> played.size() == 2);
	}

	@Test
	public void trampolineZonesSendSantaRightUpOrLeftAndASharedEdgeGoesLeft()
	{
		// Each row holds Santa's x, then the velocityX and velocityY of one bounce: 20 and 24 send
		// him right, 34 straight up, 48 left.
		int[][] bounces = { { 20, 5, -8 }, { 24, 5, -8 }, { 34, 0, -7 }, { 48, -5, -8 } };
		for (int[] bounce : bounces)
		{
			play(1);
			santa.santaX = bounce[0];
			santa.santaY = 100;
			Phone.frame();
			assertEquals(bounce[1], santa.velocityX);
			assertEquals(bounce[2], santa.velocityY);
		}
	}

	@Test
	public void giftsStarsTheHeartAndAMiss()
	{
		play(1);
		int score = Game.score;
		// On level 1 a gift at 5, 42 takes itemsLeft from 8 to 7 for 20 points. The star then adds
		// 100 and the heart one life, and 14 frames from y 110 cost that life again and end the
		// fall.
		santa.santaX = 5;
		santa.santaY = 42;
		Phone.frame();
		assertEquals(7, santa.itemsLeft);
		assertEquals(score + 20, Game.score);

		santa.items.addElement(new FallingItem(santa, 20, 102));
		Phone.frame();
		assertEquals(score + 120, Game.score);
		assertEquals(1, santa.starsCaught);

		santa.bonusActive = true;
		santa.bonusX = 30;
		santa.bonusY = 108;
		Phone.frame();
		assertEquals(100, SantaCanvas.lives);

		santa.santaY = 110;
		frames(14);
		assertEquals(99, SantaCanvas.lives);
		assertFalse(santa.santaFalling);

		// Level 8 shows one gift at a time; the next shows once the caught one's burst has played.
		play(8);
		int first = santa.randomItemIndex;
		santa.santaX = santa.itemX[first];
		santa.santaY = santa.itemY[first];
		Phone.frame();
		assertEquals(11, santa.itemsLeft);
		santa.santaX = 60;
		santa.santaY = 90;
		// Twelve frames on, the burst still plays under the same index; two more free the slot and
		// show another gift, which is not counted again.
		frames(12);
		assertTrue(santa.itemCollected[first]);
		assertEquals(first, santa.randomItemIndex);
		frames(2);
		assertFalse(santa.itemCollected[first]);
		assertNotEquals(first, santa.randomItemIndex);
		assertEquals(11, santa.itemsLeft);
	}

	@Test
	public void scrollStopsAtTheEndsOfWideLevelsAndOneScreenLevelsNeverScroll()
	{
		// Moving right, level 5 stops scrolling at -256 with the trampoline at x 74; moving left,
		// it stops at 0 with the trampoline at -12.
		play(5);
		santa.moveDirection = 2;
		frames(80);
		assertEquals(-256, santa.scrollOffset);
		assertEquals(74, santa.playerX);
		santa.moveDirection = 1;
		frames(80);
		assertEquals(0, santa.scrollOffset);
		assertEquals(-12, santa.playerX);

		play(1);
		santa.moveDirection = 2;
		frames(20);
		assertEquals(0, santa.scrollOffset);
		assertEquals(74, santa.playerX);
	}

	@Test
	public void theClockLeavesThePausedTimeOut() throws Exception
	{
		play(1);
		// With the loop stopped, press only waits between keys, and the keys reach the screen
		// straight through the canvas.
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Game.paused);
		Thread.sleep(1200);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.frame();
		assertEquals(0, SantaCanvas.elapsedSeconds);
	}

	@Test
	public void levels3And6EndWellWhenTheTimeRunsOutAndOthersAreLost()
	{
		for (int level = 3; level <= 6; level += 3)
		{
			play(level);
			int score = Game.score;
			// Moving startTime back by the level's limit in seconds, times 1000 ms, lets the limit
			// pass by the next frame.
			SantaCanvas.startTime -= 1000L * santa.levelTimeLimits[level];
			Phone.frame();
			assertFalse(SantaCanvas.lost);
			assertTrue(SantaCanvas.menuActive && SantaCanvas.levelIntro);
			assertEquals(level + 1, Game.level);
			assertEquals(score + 100, Game.score);
		}
		play(4);
		SantaCanvas.startTime -= 1000L * santa.levelTimeLimits[4];
		Phone.frame();
		assertTrue(SantaCanvas.lost);
	}

	@Test
	public void livesAreRefilledOnlyAtZero()
	{
		SantaCanvas.lives = 2;
		santa.resetGame();
		assertEquals(2, SantaCanvas.lives);
		SantaCanvas.lives = 0;
		santa.resetGame();
		assertEquals(3, SantaCanvas.lives);
	}
}
