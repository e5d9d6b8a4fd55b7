/*
 * STAND-IN: this is not the app's server. The real servers can't be had, so this one small
 * server plays all of them on 127.0.0.1, at the port of the app's own setting server.base
 * (com/gardarel/server.properties). One path prefix per server:
 *   java/   old Java API (*.do)            OldJavaApi
 *   php/    old PHP API (?json=, op_id)    OldPhpApi
 *   api/    new REST API                   RestApi
 *   kmyl/   开门有礼 JSP                    KmylApi
 *   fwdj/   服务到家 JSP                    FwdjApi
 *   newsee/ NewSee repair (AES)            NewSeeApi
 *   ip/     IP discovery getnet/ usenet/   IpApi
 *   img/    picture upload and serving     Pictures
 *   web/    pages shown in web views       WebPages
 * Records live in memory (Store); operator data comes from stubs/server/seed.json.
 * Tests call start() once, reset() before each test, and read SMS codes with smsCode(phone).
 * Run alone: java -cp <classes>:<gson.jar>:src/main/resources com.gardarel.standin.StandIn
 */
package com.gardarel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonElement;

public class StandIn {

	private static HttpServer server;
	private static Store store;
	private static final Map<String, Area> AREAS = new LinkedHashMap<String, Area>();
	private static final AtomicInteger busy = new AtomicInteger();
	private static volatile long lastDone;
	private static String base;

	/** The app's setting: com/gardarel/server.properties on the class path. */
	static String setting(String name) {
		try (InputStream in = StandIn.class.getResourceAsStream("/com/gardarel/server.properties")) {
			Properties p = new Properties();
			p.load(in);
			return p.getProperty(name, "").trim();
		} catch (Exception e) {
			throw new IllegalStateException("com/gardarel/server.properties is not on the class path", e);
		}
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		base = setting("server.base");
		URI uri = URI.create(base);
		store = new Store(System.getProperty("standin.seed", "stubs/server/seed.json"));
		AREAS.put("java", new OldJavaApi(store));
		AREAS.put("php", new OldPhpApi(store));
		AREAS.put("api", new RestApi(store));
		AREAS.put("kmyl", new KmylApi(store));
		AREAS.put("fwdj", new FwdjApi(store));
		AREAS.put("newsee", new NewSeeApi(store));
		AREAS.put("ip", new IpApi(store));
		AREAS.put("img", new Pictures(store));
		AREAS.put("web", new WebPages(store));
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in cannot listen on " + base, e);
		}
		server.createContext("/", StandIn::serve);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** Puts the store back to the seed (and forgets sessions and SMS codes). */
	public static void reset() {
		store.reset();
	}

	/** The server's base address (the app's server.base), ending with /. */
	public static String base() {
		return base;
	}

	/** The last verification code "sent" to this phone, as an SMS gateway would deliver it; null if none. */
	public static String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** The in-memory store, for tests that read what the app sent. */
	public static Store store() {
		return store;
	}

	/** True when no request is being served and none finished in the last ms milliseconds after since. */
	public static boolean quiet(long since, long ms) {
		return busy.get() == 0 && System.currentTimeMillis() - Math.max(lastDone, since) >= ms;
	}

	private static void serve(HttpExchange ex) {
		busy.incrementAndGet();
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceFirst("^/", "");
			int slash = path.indexOf('/');
			Area area = AREAS.get(slash < 0 ? path : path.substring(0, slash));
			Object reply = null;
			if (area != null) {
				Req req = new Req(ex, slash < 0 ? "" : path.substring(slash + 1));
				synchronized (store) {
					reply = area.dispatch(req);
				}
			}
			if (reply == null) {
				System.err.println("stand-in: no endpoint for " + ex.getRequestMethod() + " " + ex.getRequestURI());
				write(ex, 404, "text/plain; charset=UTF-8", "no such endpoint".getBytes("UTF-8"));
			} else if (reply instanceof byte[]) {
				write(ex, 200, "image/jpeg", (byte[]) reply);
			} else if (reply instanceof JsonElement) {
				write(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			} else {
				String type = reply.toString().startsWith("<!DOCTYPE html>") ? "text/html" : "text/plain";
				write(ex, 200, type + "; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				write(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
			lastDone = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	private static void write(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server at " + base);
		Thread.currentThread().join();
	}
}
