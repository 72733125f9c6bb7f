import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The local table of the five best names and scores, kept in a RecordStore, and the Hall Of
 * Fame's list that NetworkTask downloads from the score server.
 */
public final class ScoreBoard {

	static final String STORE_NAME = "scores";

	static int[] scores = new int[5];
	static String[] names = { "---", "---", "---", "---", "---" };

	/**
	 * The downloaded best six, and why there are none when the download failed.
	 */
	static int[] hallScores = new int[0];
	static String[] hallNames = new String[0];
	static String hallError;

	/**
	 * Reads the table; a phone that has never saved one keeps the empty table.
	 */
	static void load() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
		try
		{
			if (store.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < scores.length; ++i)
				{
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
		}
		finally
		{
			store.closeRecordStore();
		}
	}

	/**
	 * Puts the entry in its place, ahead of equal scores, drops the last and saves the table. A
	 * score below the whole table changes nothing.
	 */
	static void submit(String name, int score)
	{
		int place = 0;
		while (place < scores.length && score < scores[place])
			++place;
		if (place == scores.length)
			return;
		for (int i = scores.length - 1; i > place; --i)
		{
			scores[i] = scores[i - 1];
			names[i] = names[i - 1];
		}
		scores[place] = score;
		names[place] = name;

		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < scores.length; ++i)
			{
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() == 0)
				store.addRecord(record, 0, record.length);
			else
				store.setRecord(1, record, 0, record.length);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("ScoreBoard.submit Error = " + e);
		}
	}

	/**
	 * The Top Score page: place, name and score of each entry.
	 */
	static void drawTopScores(Graphics g)
	{
		for (int i = 0; i < scores.length; ++i)
		{
			Game.titleFont.draw(g, (i + 1) + ". " + names[i], 10, 32 + 15 * i, 34, true);
			Game.titleFont.draw(g, String.valueOf(scores[i]), 118, 32 + 15 * i, 36, true);
		}
	}

	/**
	 * The Hall Of Fame's result, in the caller's font and colour: the downloaded list, or why
	 * there is none.
	 */
	static void drawStatus(Graphics g)
	{
		g.drawString("Hall Of Fame", 64, 8, Graphics.HCENTER | Graphics.TOP);
		if (hallError != null)
		{
			g.drawString("Scores not received:", 64, 40, Graphics.HCENTER | Graphics.TOP);
			g.drawString(hallError, 64, 56, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		if (hallScores.length == 0)
			g.drawString("No scores yet", 64, 40, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < hallScores.length; ++i)
		{
			g.drawString((i + 1) + ". " + hallNames[i], 8, 28 + 14 * i, Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(hallScores[i]), 120, 28 + 14 * i, Graphics.RIGHT | Graphics.TOP);
		}
	}
}
