/*
 * Stand-in for the game's score server, which is not rebuilt here: a small HTTP server that keeps
 * in memory the scores it is sent and answers the best six. GET /scores answers lines of name,
 * tab, score, best first; POST /scores with such a line keeps it.
 * Start: java stubs/server/ScoreServer.java [port], 8765 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ScoreServer
{
	final List<String> names = new ArrayList<String>();
	final List<Integer> scores = new ArrayList<Integer>();
	final HttpServer server;

	/**
	 * Listens on the loopback address at port, or a free port for 0.
	 */
	public ScoreServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scores", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	synchronized void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		StringBuilder body = new StringBuilder();
		if ("POST".equals(exchange.getRequestMethod()))
		{
			String line = read(exchange.getRequestBody()).trim();
			int tab = line.indexOf('\t');
			try
			{
				int score = Integer.parseInt(line.substring(tab + 1));
				if (tab <= 0)
					throw new NumberFormatException();
				int place = 0;
				while (place < scores.size() && score <= scores.get(place))
					++place;
				names.add(place, line.substring(0, tab));
				scores.add(place, score);
				body.append("OK\n");
			}
			catch (NumberFormatException e)
			{
				status = 400;
				body.append("expected name, tab, score\n");
			}
		}
		else
		{
			for (int i = 0; i < scores.size() && i < 6; ++i)
				body.append(names.get(i)).append('\t').append(scores.get(i)).append('\n');
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		while ((n = in.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException
	{
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Score server stand-in on http://127.0.0.1:" + server.port() + "/scores");
	}
}
