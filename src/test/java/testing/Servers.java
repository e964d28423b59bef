/*
 * Shares requests and answer between the tests and the server threads that handle each exchange;
 * hence the copy-on-write list and the volatile field. reset must run before any request is made
 * or stopHttp is called. It starts each server once per JVM, and again after stopHttp has nulled
 * it.
 */
package testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The tests' own servers: HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (the hosts file points
 * the code's host names here). Each request is kept, and answered with what {@link #answer} gives,
 * encoded EUC-KR as the game's server answers.
 */
public class Servers
{
	public static class Request
	{
		public String path;
		public String body;
		public String authorization;

		/**
		 * Wrapping the body in & makes only a whole name=value field match, so mdn=0101 does not
		 * match mdn=01012345678. The field must be given as it is encoded in the body.
		 */
		public boolean has(String field)
		{
			return ("&" + body + "&").contains("&" + field + "&");
		}
	}

	public static final List<Request> requests = new CopyOnWriteArrayList<>();
	public static volatile Function<Request, String> answer;
	private static HttpServer http;
	private static HttpsServer https;

	/** Starts the servers if they are not running, forgets earlier requests and answers empty. */
	public static synchronized void reset() throws Exception
	{
		requests.clear();
		answer = request -> "";
		// The servers outlive a single test; only the request list and the answer are reset each
		// time.
		if (http == null) {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", Servers::handle);
			http.start();
		}
		if (https == null) {
			char[] password = "changeit".toCharArray();
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The keystore path comes from the push.keystore system property; without it, new File
			// throws NullPointerException.
			keys.init(KeyStore.getInstance(new File(System.getProperty("push.keystore")), password), password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			// Null trust managers and random source select the JSSE defaults; only the server's
			// own key is supplied.
			ssl.init(keys.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", Servers::handle);
			https.start();
		}
	}

	/** Stops the HTTP server, so that connections to port 80 are refused. */
	public static synchronized void stopHttp()
	{
		// stop(0) closes at once without waiting for open exchanges; http must be started, or this
		// throws NullPointerException.
		http.stop(0);
		http = null;
	}

	/** Waits up to five seconds for the count of requests to reach n. */
	public static void awaitRequests(int n) throws InterruptedException
	{
		// A hundred waits of 50 ms make five seconds. On timeout it returns silently, so a
		// following requests.get fails instead.
		for (int wait = 0; wait < 100 && requests.size() < n; wait++) {
			Thread.sleep(50);
		}
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException
	{
		Request request = new Request();
		request.path = exchange.getRequestURI().getPath();
		// Request bodies are decoded as UTF-8; url-encoded forms are plain ASCII, so nothing is
		// lost.
		request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
		requests.add(request);
		// Characters EUC-KR cannot encode become '?'. The Content-Length header uses the encoded
		// byte count, not the string length.
		byte[] body = answer.apply(request).getBytes("EUC-KR");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
