// Backend replacement: the server the app's requests reach through the JVM's proxy settings; dispatches by path to the areas' handlers.
package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One instance per JVM, or per Robolectric sandbox ({@link #start()}). Requests are dispatched on the last
 * segment of their path ({@code login.do}, {@code refresh_token}, ...), whatever the host. Handlers run one at a time.
 */
public final class Backend {
	static final Path REFERENCE = Path.of("stubs/host/backend/reference.json");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static Backend instance;

	private final Map<String, Api> apis = new HashMap<>();
	private final Set<String> failing = new HashSet<>();
	private final JsonObject reference;
	private Store store;
	private int plainPort;
	private int connectPort;

	/** A handler's answer that is sent as it is, without the envelope. */
	private record Raw(JsonElement answer) {
	}

	/** A handler's answer that is sent as these bytes of that content type, e.g. an image. */
	private record Bytes(String type, byte[] body) {
	}

	private Backend() {
		reference = readReference();
		store = new Store(reference);
		// one line per area
		Launch.register(this);
		SignIn.register(this);
		WeChatApi.register(this);
		Experience.register(this);
		Wallet.register(this);
		Resume.register(this);
		Settings.register(this);
		Talents.register(this);
		Profile.register(this);
		Positions.register(this);
		Collected.register(this);
		Company.register(this);
	}

	/**
	 * Starts the replacement once per JVM and points http(s).proxyHost/proxyPort at it; later calls
	 * return the same instance.
	 */
	public static synchronized Backend start() {
		if (instance == null) {
			Backend backend = new Backend();
			backend.listen();
			instance = backend;
		}
		return instance;
	}

	private void listen() {
		ExecutorService threads = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "backend");
			thread.setDaemon(true);
			return thread;
		});
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", this::serve);
			server.setExecutor(threads);
			// the server's dispatcher thread takes its daemon flag from the thread that starts it
			Thread starter = new Thread(server::start, "backend-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			plainPort = server.getAddress().getPort();
			connectPort = new ConnectPort(plainPort, threads).port();
		} catch (IOException e) {
			throw new IllegalStateException("backend replacement could not listen", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		route();
		System.out.println("backend: plain port " + plainPort + ", CONNECT port " + connectPort);
	}

	private void route() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(plainPort));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(connectPort));
	}

	private static JsonObject readReference() {
		try (Reader in = Files.newBufferedReader(REFERENCE, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + REFERENCE.toAbsolutePath(), e);
		}
	}

	/** Registers the handler of an endpoint by the last segment of its path, e.g. "login.do". */
	public void on(String name, Api api) {
		if (apis.putIfAbsent(name, api) != null) {
			throw new IllegalStateException("endpoint registered twice: " + name);
		}
	}

	/**
	 * Drops all state back to a fresh start, and points the proxy at this instance again: each Robolectric
	 * sandbox (a test class's own graphics mode makes one) loads its own.
	 */
	public synchronized void reset() {
		store = new Store(reference);
		failing.clear();
		route();
	}

	/** The current state; handlers ask for it on each request, as reset replaces it. */
	public synchronized Store store() {
		return store;
	}

	/** A copy of reference.json. */
	public JsonObject reference() {
		return reference.deepCopy();
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String codeFor(String phone) {
		return store.codeFor(phone);
	}

	/** Makes the endpoint's next request fail as a server fault (HTTP 500), e.g. "queryBigJob.do". */
	public synchronized void failNext(String name) {
		failing.add(name);
	}

	private synchronized boolean takeFailure(String name) {
		return failing.remove(name);
	}

	/** Makes queryVersion.do announce a newer app version. */
	public synchronized void announceVersion(int versionCode, String versionName) {
		store.setVersion(versionCode, versionName);
	}

	public int plainPort() {
		return plainPort;
	}

	public int connectPort() {
		return connectPort;
	}

	/** An answer sent as it is (no envelope), e.g. WeChat's own JSON. */
	public static Object raw(JsonElement answer) {
		return new Raw(answer);
	}

	/** An answer of bytes (no envelope), e.g. an image that the app loads by URL. */
	public static Object bytes(String type, byte[] body) {
		return new Bytes(type, body);
	}

	/** {@code {key: value}}, for handlers' data. */
	public static JsonObject data(String key, Object value) {
		JsonObject data = new JsonObject();
		data.add(key, GSON.toJsonTree(value));
		return data;
	}

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
			Api api = apis.get(name);
			if (api == null) {
				System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 404");
				send(exchange, 404, "text/plain; charset=UTF-8", "no such endpoint: " + path);
				return;
			}
			if (takeFailure(name)) {
				System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 500 (made to fail)");
				send(exchange, 500, "text/plain; charset=UTF-8", "made to fail: " + path);
				return;
			}
			Request request = Request.read(exchange);
			JsonElement answer = null;
			Bytes bytes = null;
			String outcome;
			synchronized (this) {
				try {
					Object result = api.handle(request);
					if (result instanceof Bytes b) {
						bytes = b;
						outcome = "bytes";
					} else if (result instanceof Raw raw) {
						answer = raw.answer().deepCopy();
						outcome = "raw";
					} else {
						JsonObject envelope = new JsonObject();
						envelope.addProperty("errorCode", 0);
						envelope.addProperty("errormsg", "");
						envelope.add("data", result == null ? new JsonObject() : GSON.toJsonTree(result));
						answer = envelope;
						outcome = "0";
					}
				} catch (ApiError e) {
					JsonObject envelope = new JsonObject();
					envelope.addProperty("errorCode", 1);
					envelope.addProperty("errormsg", e.getMessage());
					answer = envelope;
					outcome = "1 " + e.getMessage();
				}
			}
			System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + outcome);
			if (bytes != null) {
				send(exchange, 200, bytes.type(), bytes.body());
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(answer));
			}
		} catch (IOException | RuntimeException e) {
			System.out.println("backend: " + exchange.getRequestURI() + " failed: " + e);
			e.printStackTrace(System.out);
			try {
				send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
			} catch (IOException | RuntimeException ignored) {
				// headers were already sent
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
