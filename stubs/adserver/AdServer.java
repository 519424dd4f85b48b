/*
 * Stand-in for the ad service (ad.server.example, cdn.server.example, www/pp.adwall.example,
 * www/pp.offerhost.example), which is not rebuilt: an HTTP server on 127.0.0.1:80 and the same over
 * HTTPS on 127.0.0.1:443, with the test key in stubs/adserver/adserver.p12 (the test JVM trusts it
 * through javax.net.ssl.trustStore), reached through the JVM hosts file stubs/hosts. It serves the
 * files under stubs/adserver/files to GET and POST (with Range), answers the offer list from
 * offers.json, keeps a real score per imei, and records every request so that a test can read them.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
	public static final File FILES = new File("stubs/adserver/files");
	/** Every request seen, as path?query. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();
	private static final Map<String, Integer> scores = new ConcurrentHashMap<String, Integer>();
	private static HttpServer server;
	private static HttpsServer secureServer;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		};
		for (HttpServer each : new HttpServer[] { server, secureServer }) {
			each.createContext("/", handler);
			each.setExecutor(Executors.newCachedThreadPool());
			each.start();
		}
	}

	private static SSLContext tls() throws IOException {
		char[] password = "adserver".toCharArray();
		try (FileInputStream in = new FileInputStream("stubs/adserver/adserver.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(managers.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			secureServer.stop(0);
			server = null;
			secureServer = null;
		}
	}

	public static void setScore(String imei, int score) {
		scores.put(imei, score);
	}

	public static int score(String imei) {
		return scores.getOrDefault(imei, 0);
	}

	/** The recorded requests whose path ends with the given name, e.g. "screenClick.do". */
	public static List<String> requestsTo(String name) {
		List<String> found = new CopyOnWriteArrayList<String>();
		for (String request : requests) {
			if (request.split("\\?")[0].endsWith("/" + name)) {
				found.add(request);
			}
		}
		return found;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		Map<String, String> params = params(query);
		String imei = params.get("imei");
		if (path.endsWith("/getOfferAds.do")) {
			send(exchange, 200, Files.readAllBytes(new File(FILES, "offers.json").toPath()));
		} else if (path.endsWith("/getAppOfferScore.do")) {
			sendScore(exchange, true, imei);
		} else if (path.endsWith("/addAppOfferScore.do")) {
			scores.merge(imei, Integer.parseInt(params.get("score")), Integer::sum);
			sendScore(exchange, true, imei);
		} else if (path.endsWith("/spendAppOfferScore.do")) {
			int spend = Integer.parseInt(params.get("score"));
			boolean covered = spend <= score(imei);
			if (covered) {
				scores.put(imei, score(imei) - spend);
			}
			sendScore(exchange, covered, imei);
		} else if (path.endsWith(".do")) {
			send(exchange, 200, "{\"flag\":\"true\"}".getBytes(StandardCharsets.UTF_8));
		} else {
			sendFile(exchange, new File(FILES, path));
		}
	}

	private static void sendScore(HttpExchange exchange, boolean flag, String imei) throws IOException {
		String json = "{\"flag\":\"" + flag + "\",\"totalScore\":" + score(imei) + "}";
		send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(exchange, 200, data);
			return;
		}
		String[] bounds = range.substring(6).split("-");
		int from = Integer.parseInt(bounds[0]);
		int to = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), data.length - 1) : data.length - 1;
		byte[] part = new byte[to - from + 1];
		System.arraycopy(data, from, part, 0, part.length);
		exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(exchange, 206, part);
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
