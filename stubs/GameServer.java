/*
 * Stand-in for the game's server and for the push service's send endpoint, run on this machine
 * (stubs/hosts points the code's host names here). A single file, run with
 *   java stubs/GameServer.java [games file] [keystore]
 * HTTP on 127.0.0.1:80:
 *   POST /app/m_idx.php            the point and game-list commands (cmd 10, 20, 32, 33, 40, 50, 60),
 *                                  cmd 20 crediting the points that the shop's row shows;
 *                                  answered in EUC-KR XML; each mdn's points are kept in memory
 *   GET  /appview/image/<name>     a small placeholder icon, one solid colour per name
 *   POST /pushReg/pushRegGCM.php   push registration (also /pushReg/pushReg.php): "1" when
 *                                  reg_id and mdn are given
 * HTTPS on 127.0.0.1:443, with the keystore's certificate (made by the build with keytool):
 *   POST /gcm/send                 401 without "Authorization: key=", id=<n> for a registered id,
 *                                  Error=InvalidRegistration otherwise
 * The games come from the data file (stubs/games.txt unless another is named).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer
{
	static final String[] COLUMNS = {"g_idx", "g_name", "package", "img_url", "frog", "sale", "ver", "idx", "store", "g_text", "ad_text"};
	static final Map<String, String> settings = new LinkedHashMap<>();
	static final List<String[]> games = new ArrayList<>();
	/** mdn -> { points waiting, total } */
	static final Map<String, int[]> points = new HashMap<>();
	static final Set<String> registrations = new HashSet<>();
	static int messages = 0;

	public static void main(String[] args) throws Exception
	{
		for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/games.txt"), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (line.contains("|")) {
				games.add(line.split("\\|", -1));
			} else {
				settings.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/app/m_idx.php", GameServer::points);
		http.createContext("/appview/image/", GameServer::image);
		http.createContext("/pushReg/", GameServer::register);
		http.start();

		String keystore = args.length > 1 ? args[1] : "target/push.jks";
		KeyStore keys = KeyStore.getInstance(new File(keystore), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/gcm/send", GameServer::send);
		https.start();
		System.out.println("server: " + games.size() + " games, listening on 127.0.0.1:80 and :443");
	}

	static Map<String, String> form(HttpExchange ex) throws IOException
	{
		Map<String, String> fields = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static synchronized void points(HttpExchange ex) throws IOException
	{
		Map<String, String> f = form(ex);
		String cmd = f.getOrDefault("cmd", "");
		int[] account = points.computeIfAbsent(f.getOrDefault("mdn", ""), k -> new int[2]);
		StringBuilder xml = new StringBuilder();
		String ret = "1";
		switch (cmd) {
			case "10": case "40": case "50":
				for (String[] game : games) {
					xml.append("<gameinfo>");
					for (int i = 0; i < COLUMNS.length; i++) {
						if (i < COLUMNS.length - 1 || cmd.equals("50")) {
							xml.append('<').append(COLUMNS[i]).append('>').append(escape(game[i])).append("</").append(COLUMNS[i]).append('>');
						}
					}
					xml.append("</gameinfo>");
				}
				break;
			case "20":
				for (String[] game : games) {
					if (game[7].equals(f.get("pidx"))) {
						// what the shop's row shows: (frog / p_frog) * p_pay when p_type is 0, else frog
						int frog = Integer.parseInt(game[4]);
						if (Integer.parseInt(settings.getOrDefault("p_type", "1")) == 0) {
							frog = frog / Integer.parseInt(settings.get("p_frog")) * Integer.parseInt(settings.get("p_pay"));
						}
						account[0] += frog;
					}
				}
				break;
			case "32":
				xml.append("<value>").append(account[0]).append("</value>");
				break;
			case "33":
				xml.append("<value>").append(account[0]).append("</value>");
				account[1] += account[0];
				account[0] = 0;
				break;
			case "60":
				int pay = Integer.parseInt(f.getOrDefault("pay", "0"));
				if (pay <= account[1]) {
					account[1] -= pay;
				} else {
					ret = "2";
				}
				break;
			default:
				ret = "0";
		}
		System.out.println("server: cmd " + cmd + " mdn " + f.get("mdn") + " -> return " + ret + ", points waiting " + account[0] + ", total " + account[1]);
		StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n<data>");
		doc.append("<return>").append(ret).append("</return>");
		doc.append("<version>").append(settings.getOrDefault("version", "0")).append("</version>");
		doc.append("<my_frog>").append(account[1]).append("</my_frog>");
		for (String name : new String[] {"p_type", "p_frog", "p_pay", "p_label"}) {
			doc.append('<').append(name).append('>').append(escape(settings.getOrDefault(name, ""))).append("</").append(name).append('>');
		}
		doc.append(xml).append("</data>\n");
		answer(ex, 200, "text/xml; charset=euc-kr", doc.toString().getBytes("EUC-KR"));
	}

	static void image(HttpExchange ex) throws IOException
	{
		String name = ex.getRequestURI().getPath().substring("/appview/image/".length());
		BufferedImage icon = new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 72; y++) {
			for (int x = 0; x < 72; x++) {
				icon.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(icon, "png", png);
		System.out.println("server: icon " + name);
		answer(ex, 200, "image/png", png.toByteArray());
	}

	static synchronized void register(HttpExchange ex) throws IOException
	{
		Map<String, String> f = form(ex);
		String regId = f.getOrDefault("reg_id", "");
		boolean ok = !regId.isEmpty() && !f.getOrDefault("mdn", "").isEmpty();
		if (ok) {
			registrations.add(regId);
		}
		System.out.println("server: push registration " + f + " -> " + (ok ? "1" : "0"));
		answer(ex, 200, "text/plain", (ok ? "1" : "0").getBytes(StandardCharsets.UTF_8));
	}

	static synchronized void send(HttpExchange ex) throws IOException
	{
		String key = ex.getRequestHeaders().getFirst("Authorization");
		Map<String, String> f = form(ex);
		// Any value starting with key= passes here, unlike the push service, which answers 401 to
		// an API key it does not recognise.
		if (key == null || !key.startsWith("key=")) {
			System.out.println("push send: no key -> 401");
			answer(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The message is only counted, never delivered to a device, unlike the push service, which
		// forwards it to the registered app.
		String body = registrations.contains(f.get("registration_id")) ? "id=" + (++messages) : "Error=InvalidRegistration";
		System.out.println("push send: " + f + " -> " + body);
		answer(ex, 200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
	}
}
