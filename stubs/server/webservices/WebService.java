// Part of the replacement of the app's web service (a stand-in, not the real one): the HTTP/HTTPS server and dispatcher.
// Shared tables: "users" (see AccountArea), "favorites" {userId, favoriteProfileId}, "blocks" {userId, targetType, targetId},
// "flags" {userId, targetType, targetId, time}; targetType is profile|event|lostdog|park|warning.
package webservices;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class WebService {

	public interface Endpoint {
		JSONObject call(Request r) throws Exception;
	}

	private static final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private static boolean started;

	static {
		AccountArea.register();
		ProfilesArea.register();
		ChatArea.register();
		BusinessArea.register();
		SupportArea.register();
		MediaArea.register();
		EventsArea.register();
		LostDogsArea.register();
		ParksArea.register();
		WarningsArea.register();
		QaArea.register();
		Db.keepSeeded();
	}

	public static void on(String php, Endpoint e) {
		endpoints.put(php, e);
	}

	public static JSONObject reply(String errorCode, String message) {
		JSONObject o = new JSONObject();
		try {
			o.put("error_code", errorCode);
			o.put("message", message);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	static JSONObject ok(String message) {
		return reply("0", message);
	}

	static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, from.optString(k));
		return o;
	}

	static List<JSONObject> page(List<JSONObject> all, String from, String size) {
		int f = toInt(from, 0);
		int n = toInt(size, all.size());
		if (f >= all.size())
			return new ArrayList<JSONObject>();
		return new ArrayList<JSONObject>(all.subList(f, Math.min(all.size(), f + n)));
	}

	static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	static String km(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static double distanceKm(String latLong1, String latLong2) {
		double[] a = latLong(latLong1);
		double[] b = latLong(latLong2);
		if (a == null || b == null)
			return 0;
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
				* Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static double[] latLong(String s) {
		if (s == null)
			return null;
		String[] p = s.replace("%2C", ",").replace("%2c", ",").split(",");
		if (p.length != 2)
			return null;
		try {
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static synchronized void start() {
		if (started)
			return;
		started = true;
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		};
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 50);
			http.createContext("/", handler);
			http.start();
		} catch (BindException e) {
			System.err.println("WebService: port 80 already listening");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		try {
			String file = System.getProperty("stub.keystore", "target/stub.jks");
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream in = new FileInputStream(file);
			ks.load(in, pass);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.start();
		} catch (BindException e) {
			System.err.println("WebService: port 443 already listening");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			Request r = new Request(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					buf.toByteArray());
			if (path.startsWith("/maps/")) {
				send(ex, 200, "application/json", MediaArea.maps(path, r).toString().getBytes("UTF-8"));
				return;
			}
			if (name.equals("timthumb.php")) {
				byte[] img = MediaArea.thumb(ex.getRequestURI().getRawQuery());
				send(ex, img == null ? 404 : 200, Request.type(img), img == null ? new byte[0] : img);
				return;
			}
			if (!name.endsWith(".php")) {
				byte[] data = Request.upload(name);
				send(ex, data == null ? 404 : 200, Request.type(data), data == null ? new byte[0] : data);
				return;
			}
			Endpoint e = endpoints.get(name);
			JSONObject o;
			if (e == null) {
				o = reply("1", "unknown endpoint");
			} else {
				try {
					o = e.call(r);
				} catch (Exception x) {
					x.printStackTrace();
					o = reply("1", String.valueOf(x));
				}
			}
			send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("WebService stand-in listening on ports 80 and 443 where api.example points");
		Thread.currentThread().join();
	}
}
