/*
 * STAND-IN: small working replacement of the hash deposit server (HashSrvUrl), which is outside
 * this project. It takes a POST with a JSON body {"hash": "<64 hex digits>", "date": "..."},
 * gives the deposit a new id and time, logs it, and answers
 * {"id": "...", "dateDepot": "..."}. Run: java stubs/HashServer.java [port]   (default 8089)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashServer {
	private static final Pattern HASH = Pattern.compile("\"hash\"\\s*:\\s*\"([0-9a-fA-F]{64})\"");
	private static final Pattern DATE = Pattern.compile("\"date\"\\s*:\\s*\"([^\"]+)\"");

	private static final AtomicLong _lastId = new AtomicLong();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", HashServer::deposit);
		server.start();
		System.out.println("HashServer listening on http://localhost:" + port + "/");
	}

	private static void deposit(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 405, "{\"error\": \"POST only\"}");
			return;
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Matcher hash = HASH.matcher(body);
		Matcher date = DATE.matcher(body);
		if (!hash.find() || !date.find()) {
			answer(exchange, 400, "{\"error\": \"hash (64 hex digits) and date are required\"}");
			return;
		}
		String id = "DEP-" + _lastId.incrementAndGet();
		String dateDepot = Instant.now().toString();
		System.out.println("deposit " + id + " " + hash.group(1) + " at " + dateDepot);
		answer(exchange, 200, "{\"id\": \"" + id + "\", \"dateDepot\": \"" + dateDepot + "\"}");
	}

	private static void answer(HttpExchange exchange, int code, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, data.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(data);
		}
	}
}
