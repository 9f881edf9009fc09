package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad server, which is not rebuilt here. On port 8001 of this machine it answers
 * /getAds.php?page=N&type=... with page N of a data file of one ad (a JSON object) a line, 4 a
 * page, as {"ads":[...],"size":total}, and serves the PNG files of the "icons" folder beside the
 * data file under /icons/. The ads' host name reaches it through stubs/hosts.
 * By hand, from the project's root: java stubs/server/adserver/AdServer.java
 */
public class AdServer {
	private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/server/ads.jsonl"));
		System.out.println("ad server on http://127.0.0.1:8001/");
	}

	public static synchronized void start(Path dataFile) throws IOException {
		final List<String> ads = new ArrayList<>();
		for (String line : Files.readAllLines(dataFile)) {
			if (!line.isBlank()) {
				ads.add(line);
			}
		}
		final Path icons = dataFile.resolveSibling("icons");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8001), 0);
		server.createContext("/getAds.php", exchange -> {
			Matcher m = PAGE.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
			int page = m.find() ? Integer.parseInt(m.group(1)) : 1;
			List<String> slice = ads.subList(Math.min((page - 1) * 4, ads.size()), Math.min(page * 4, ads.size()));
			String body = "{\"ads\":[" + String.join(",", slice) + "],\"size\":" + ads.size() + "}";
			send(exchange, body.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/icons/", exchange -> {
			Path file = icons.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
			send(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Sends body with status 200, or 404 when it is null. */
	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
