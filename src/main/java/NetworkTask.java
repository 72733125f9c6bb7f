import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Talks to the score server, whose address is the JAD's Score-Server-URL, on a thread of its own.
 * Task 0 downloads the best six for ScoreBoard's Hall Of Fame, as lines of name, tab, score; task
 * 1 uploads GameCanvas.playerName and the score in the same form.
 */
public final class NetworkTask extends Thread {

	static final String URL_PROPERTY = "Score-Server-URL";

	/**
	 * The body of the last download, kept until reset.
	 */
	static StringBuffer response = new StringBuffer();

	int task;

	NetworkTask(int task)
	{
		this.task = task;
	}

	public void run()
	{
		if (task == 0)
			download();
		else
			upload();
	}

	final void download()
	{
		reset();
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection) Connector.open(Game.midlet.getAppProperty(URL_PROPERTY));
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new Exception("Server error " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			int ch;
			while ((ch = in.read()) != -1)
				response.append((char) ch);
			in.close();

			int count = 0;
			String[] names = new String[6];
			int[] scores = new int[6];
			int start = 0;
			String body = response.toString();
			while (start < body.length() && count < 6)
			{
				int end = body.indexOf('\n', start);
				if (end < 0)
					end = body.length();
				int tab = body.indexOf('\t', start);
				if (tab > start && tab < end)
				{
					names[count] = body.substring(start, tab);
					scores[count] = Integer.parseInt(body.substring(tab + 1, end).trim());
					++count;
				}
				start = end + 1;
			}
			ScoreBoard.hallNames = new String[count];
			ScoreBoard.hallScores = new int[count];
			System.arraycopy(names, 0, ScoreBoard.hallNames, 0, count);
			System.arraycopy(scores, 0, ScoreBoard.hallScores, 0, count);
			ScoreBoard.hallError = null;
		}
		catch (Exception e)
		{
			ScoreBoard.hallError = String.valueOf(e.getMessage());
		}
		close(connection);
		GameCanvas.scoresLoaded = true;
	}

	final void upload()
	{
		GameCanvas.scoreSubmitted = false;
		GameCanvas.scoreSubmitting = true;
		GameCanvas.nameEntryState = 2;
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection) Connector.open(Game.midlet.getAppProperty(URL_PROPERTY));
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "text/plain");
			OutputStream out = connection.openOutputStream();
			out.write((GameCanvas.playerName + "\t" + Game.score + "\n").getBytes());
			out.close();
			GameCanvas.scoreSubmitSuccess = connection.getResponseCode() == HttpConnection.HTTP_OK;
		}
		catch (Exception e)
		{
			GameCanvas.scoreSubmitSuccess = false;
		}
		close(connection);
		GameCanvas.scoreSubmitted = true;
	}

	static void close(HttpConnection connection)
	{
		try
		{
			if (connection != null)
				connection.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Clears the body of the last download, which a new download also does first, should the
	 * Hall Of Fame be left before its list was drawn.
	 */
	static void reset()
	{
		response.setLength(0);
	}
}
