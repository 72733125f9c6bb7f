/*
 * These tests walk the score features through the running game in order: the phone's five-entry
 * table, the downloaded Hall Of Fame, name entry after a loss, and the submit prompt with and
 * without an upload. Name order fixes the run, and each test builds on state left by the tests
 * before it, which share one phone and one score server through Phone. For example, the table and
 * the server's list both keep growing from test to test. test6 stops the server, so both network
 * paths end in an error, and test7 sets up its own table.
 */
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The local table, the Hall Of Fame, name entry and the submit prompt, with the score server
 * stand-in running and then down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Phone.start();
	}

	/**
	 * Sends one name, tab, score line straight to the server, bypassing the game, so the Hall Of
	 * Fame has known content; it fails the test unless the server answers 200, which the server
	 * only gives for a well-formed line.
	 */
	static void post(String line) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + Phone.server.port() + "/scores").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(line.getBytes(StandardCharsets.UTF_8));
		out.close();
		assertEquals(200, connection.getResponseCode());
	}

	/**
	 * Plays level 1 from the main menu and loses it with score, which takes the game to name entry.
	 */
	static void endTheGameWith(int score)
	{
		Phone.openMenuEntry(0);
		Phone.waitFor("level select", () -> Game.selection == 1 && SantaCanvas.introScreen);
		// The first press leaves the level intro for the level's description and the second starts
		// play.
		Phone.press(Canvas.KEY_NUM5, Canvas.KEY_NUM5);
		Phone.waitFor("play", () -> SantaCanvas.playing && !SantaCanvas.menuActive && Game.state == 1);
		// Setting the score and emptying the lives makes the running game register the loss
		// itself, so the test never has to play the level.
		Game.score = score;
		SantaCanvas.lives = 0;
		Phone.waitFor("the loss", () -> SantaCanvas.lost && Game.state == 2);
		Phone.press(Canvas.KEY_NUM5);
		assertEquals(5, GameCanvas.scene);
		assertEquals(0, GameCanvas.nameEntryState);
	}

	static String name()
	{
		return Phone.menus().nameBuffer.toString();
	}

	@Test
	public void test1_topScoreTableIsKeptAcrossStarts() throws Exception
	{
		ScoreBoard.submit("ANN", 300);
		ScoreBoard.submit("BOB", 500);
		// Blanking both arrays before load proves the two names and scores come back from the
		// phone's storage rather than from memory.
		ScoreBoard.scores = new int[5];
		ScoreBoard.names = new String[5];
		ScoreBoard.load();
		// Empty places load as three dashes with score 0, and the higher score is sorted first.
		assertArrayEquals(new String[] { "BOB", "ANN", "---", "---", "---" }, ScoreBoard.names);
		assertArrayEquals(new int[] { 500, 300, 0, 0, 0 }, ScoreBoard.scores);

		Phone.openMenuEntry(4);
		assertEquals(4, GameCanvas.subScene);
		assertEquals(TextTest.INK, Phone.pixel(Phone.frame(), 10, 32));
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void test2_hallOfFameDownloadsTheBestSixAndAgainAfterBack() throws Exception
	{
		// Posts P1 to P7 with scores 100 to 700, so the best six shown are P7 down to P2 and P1
		// falls off.
		for (int i = 1; i <= 7; ++i)
			post("P" + i + "\t" + i * 100);
		Phone.openMenuEntry(5);
		// Opening the page alone does not download anything; only the left soft key starts the
		// fetch.
		assertFalse(GameCanvas.fetchingScores);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(GameCanvas.fetchingScores);
		Phone.waitFor("the download", () -> GameCanvas.scoresLoaded);
		assertArrayEquals(new String[] { "P7", "P6", "P5", "P4", "P3", "P2" }, ScoreBoard.hallNames);
		assertEquals(700, ScoreBoard.hallScores[0]);
		assertNull(ScoreBoard.hallError);

		Phone.press(Phone.RIGHT_SOFT);
		// Going back clears the loaded flag, so the next visit downloads again and shows TOP,
		// which is posted in between.
		assertFalse(GameCanvas.scoresLoaded);
		post("TOP\t9999");
		Phone.openMenuEntry(5);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the second download", () -> GameCanvas.scoresLoaded);
		assertEquals("TOP", ScoreBoard.hallNames[0]);
		Phone.press(Phone.RIGHT_SOFT);
	}

	@Test
	public void test3_nameEntryTapsLettersUpToEightAndHandlesAnEmptyName()
	{
		endTheGameWith(120);
		// A second 4 after CLEAR starts a fresh G rather than moving on to H.
		Phone.press(Canvas.KEY_NUM4, Phone.CLEAR, Canvas.KEY_NUM4);
		assertEquals("G", name());
		Phone.press(Phone.CLEAR);
		// Five taps on 4 within the tap window cycle round and land on G again.
		Phone.press(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		assertEquals("G", name());
		// One more 4 turns G into H, and 3, being another key, adds D at once.
		Phone.press(Canvas.KEY_NUM4, Canvas.KEY_NUM3);
		assertEquals("HD", name());
		// Once the tap countdown runs out, tapping 3 again adds a second D instead of cycling the
		// first one.
		Phone.waitFor("the countdown", () -> GameCanvas.tapCountdown == 0);
		Phone.press(Canvas.KEY_NUM3);
		assertEquals("HDD", name());
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM5);
		// Six more taps would make thirteen letters, but the name stops at eight, so only the
		// first seven characters are checked exactly.
		assertEquals(8, name().length());
		assertTrue(name().startsWith("HDDAJAJ"));

		Phone.press(Phone.CLEAR);
		assertEquals("HDDAJAJ", name());
		// In name entry the right soft key deletes one letter, just as CLEAR does.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("HDDAJA", name());
		for (int i = 0; i < 6; ++i)
			Phone.press(Phone.CLEAR);
		// With the name emptied, the left soft key does not move on to the submit prompt, and then
		// the right soft key leaves for the main menu.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(5, GameCanvas.scene);
		assertEquals(0, GameCanvas.nameEntryState);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, GameCanvas.scene);
		assertEquals(0, GameCanvas.subScene);
	}

	@Test
	public void test4_submitNoKeepsTheScoreOnThePhoneOnly()
	{
		endTheGameWith(250);
		Phone.press(Canvas.KEY_NUM2, Phone.LEFT_SOFT);
		assertEquals(1, GameCanvas.nameEntryState);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, GameCanvas.scene);
		// With BOB 500 and ANN 300 from test1, 250 ranks third, and choosing No leaves it out of
		// the server's list.
		assertEquals("A", ScoreBoard.names[2]);
		assertEquals(250, ScoreBoard.scores[2]);
		assertFalse(Phone.server.names.contains("A"));
	}

	@Test
	public void test5_submitYesUploadsTheScoreAndOkReturnsToTheMenu()
	{
		endTheGameWith(260);
		// One tap on 5 makes the name J; the first left soft key opens the submit prompt and the
		// second answers Yes.
		Phone.press(Canvas.KEY_NUM5, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		Phone.waitFor("the upload", () -> GameCanvas.scoreSubmitted);
		assertTrue(GameCanvas.scoreSubmitSuccess);
		// 260 outranks A's 250, so J takes the third place in the local table.
		assertEquals(Integer.valueOf(260), Phone.server.scores.get(Phone.server.names.indexOf("J")));
		assertEquals("J", ScoreBoard.names[2]);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, GameCanvas.scene);
		assertEquals(0, GameCanvas.subScene);
	}

	@Test
	public void test6_serverDownTheHallOfFameAndTheUploadSayWhy()
	{
		Phone.server.stop();
		Phone.openMenuEntry(5);
		Phone.press(Phone.LEFT_SOFT);
		// A failed download still sets the loaded flag, with the reason kept in hallError.
		Phone.waitFor("the failed download", () -> GameCanvas.scoresLoaded);
		assertNotNull(ScoreBoard.hallError);
		Phone.press(Phone.RIGHT_SOFT);

		endTheGameWith(270);
		Phone.press(Canvas.KEY_NUM6, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		Phone.waitFor("the failed upload", () -> GameCanvas.scoreSubmitted);
		assertFalse(GameCanvas.scoreSubmitSuccess);
		// The local table keeps the score even though the upload failed.
		assertEquals("M", ScoreBoard.names[2]);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(2, GameCanvas.scene);
	}

	@Test
	public void test7_tableKeepsItsOrderAndCutsAtFive() throws Exception
	{
		// Zeroing only the scores makes every old entry rank below any new one, so the seven
		// submits decide the table.
		ScoreBoard.scores = new int[5];
		ScoreBoard.submit("A", 100);
		ScoreBoard.submit("B", 300);
		ScoreBoard.submit("C", 200);
		ScoreBoard.submit("D", 200);
		ScoreBoard.submit("E", 50);
		ScoreBoard.submit("F", 400);
		ScoreBoard.submit("G", 10);
		ScoreBoard.load();
		// D ties C at 200 and, being submitted later, is placed above it; E at 50 and G at 10 fall
		// outside the five places.
		assertArrayEquals(new String[] { "F", "B", "D", "C", "A" }, ScoreBoard.names);
		assertArrayEquals(new int[] { 400, 300, 200, 200, 100 }, ScoreBoard.scores);
	}
}
