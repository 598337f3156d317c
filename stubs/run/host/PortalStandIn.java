package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game portal (the SDK's server, which can't be had here): a small HTTP server on
 * 127.0.0.1 that answers from the files in stubs/portal. It knows the access tokens that have a
 * file in stubs/portal/user; its payment page never reports a payment (billing answers unpaid).
 * "{portal}" in a file becomes the server's own address.
 */
public class PortalStandIn {
	static final File DATA = new File("stubs/portal");
	/** While true, the server drops every request unanswered, as an unreachable portal would. */
	public static volatile boolean offline;

	/** Starts the server once and points the SDK at it (system property sohasdk.portal). */
	public static synchronized String start() throws IOException {
		String running = System.getProperty("sohasdk.portal");
		if (running != null) {
			return running;
		}
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, base);
			}
		});
		server.start();
		System.setProperty("sohasdk.portal", base);
		return base;
	}

	static void answer(HttpExchange exchange, String base) throws IOException {
		if (offline) {
			exchange.close();
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String token = query(exchange.getRequestURI().getRawQuery(), "access_token");
		String name = path.startsWith("/img/") ? "icon.png"
				: path.equals("/api/user_info") ? "user/" + token + ".json"
				: path.equals("/api/app_info") ? "app_info.json"
				: path.equals("/api/dashboard") ? "dashboard.json"
				: path.equals("/dialog/payment") ? "payment.html" : null;
		File file = name == null || !token.matches("[\\w-]*") ? null : new File(DATA, name);
		byte[] body;
		int status = HttpURLConnection.HTTP_OK;
		if (file != null && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			if (!name.endsWith(".png")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{portal}", base)
						.getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.equals("/api/user_info")) {
			body = "{\"status\":\"error\",\"message\":\"The access token is not valid.\"}"
					.getBytes(StandardCharsets.UTF_8);
		} else {
			status = HttpURLConnection.HTTP_NOT_FOUND;
			body = new byte[0];
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The decoded value of key in a raw query, or "". */
	static String query(String rawQuery, String key) {
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			if (pair.startsWith(key + "=")) {
				return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}
}
