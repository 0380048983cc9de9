/*
 * The handler runs on the server's own thread and adds to a copy-on-write list, so a test thread
 * can read scores while requests arrive. Port 0 binds any free port, which getPort then reports.
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's score server, which can't be had here. It answers GET /setScore.php with
 * email and score: it keeps and prints each score as "email score" and answers 200; a request that
 * lacks either value, or gives it empty, gets 400. Start it on the port that Api_web's default base
 * URL names with: java stubs/server/scoreserver/ScoreServer.java
 */
public class ScoreServer {
	public final List<String> scores = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/setScore.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<String, String>();
				String raw = exchange.getRequestURI().getRawQuery();
				for (String pair : raw == null ? new String[0] : raw.split("&")) {
					String[] parts = pair.split("=", 2);
					query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
							parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
				}
				String email = query.get("email");
				String score = query.get("score");
				byte[] body = "refused".getBytes(StandardCharsets.UTF_8);
				int status = 400;
				if (email != null && !email.isEmpty() && score != null && !score.isEmpty()) {
					scores.add(email + " " + score);
					System.out.println(email + " " + score);
					body = "ok".getBytes(StandardCharsets.UTF_8);
					status = 200;
				}
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ScoreServer(8080);
		System.out.println("Score server on http://localhost:8080/setScore.php");
	}
}
