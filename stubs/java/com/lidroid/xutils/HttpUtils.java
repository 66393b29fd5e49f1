// Stand-in for xUtils 2's HttpUtils: sends a request on a background thread with java.net.HttpURLConnection and
// reports to the RequestCallBack on the main thread, a small working replacement for the library, used because no
// registry serves it. The connection comes from url.openConnection(), so the JVM's proxy settings apply. A POST body
// is application/x-www-form-urlencoded (UTF-8), or multipart/form-data when a parameter is a File. A GET sends the
// parameters in the query string. No response cache is kept.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Timeouts are read when send is called, so a later configTimeout or configSoTimeout changes only
 * later requests. onStart runs at once when send is called on the main thread and is posted there
 * otherwise; the exchange then runs on a shared pool of daemon threads. Every later callback,
 * including upload progress, is posted through a main-thread Handler. A non-2xx answer fails with
 * its status code in the HttpException; an IOException or RuntimeException fails with code 0.
 */
public class HttpUtils {
	private static final int DEFAULT_TIMEOUT = 15000;
	private static final AtomicInteger THREADS = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "HttpUtils-" + THREADS.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	});

	private int connectTimeout;
	private int readTimeout;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	/** Uses the timeout (ms) for both connecting and reading. */
	public HttpUtils(int connTimeout) {
		connectTimeout = connTimeout;
		readTimeout = connTimeout;
	}

	/** Connect timeout in ms. */
	public void configTimeout(int timeout) {
		connectTimeout = timeout;
	}

	/** Read timeout in ms. */
	public void configSoTimeout(int timeout) {
		readTimeout = timeout;
	}

	/** Accepted and ignored: no response is ever cached. */
	public void configCurrentHttpCacheExpiry(long currRequestExpiry) {
	}

	/**
	 * Returns nothing and the request cannot be cancelled, unlike xUtils 2, whose send returns an
	 * HttpHandler that can cancel it.
	 */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * The body always arrives as text: ResponseInfo.result is the body String whatever T says (a caller with
	 * RequestCallBack&lt;Integer&gt; must not read result).
	 */
	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		List<Map.Entry<String, Object>> body = params == null ? Collections.emptyList() : params.getBodyParams();
		int connect = connectTimeout;
		int read = readTimeout;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callBack.onStart();
		} else {
			main.post(callBack::onStart);
		}
		EXECUTOR.execute(() -> {
			HttpURLConnection connection = null;
			try {
				connection = open(method, url, body, connect, read);
				if (method == HttpMethod.POST) {
					writeBody(connection, body, callBack, main);
				}
				int code = connection.getResponseCode();
				if (code / 100 == 2) {
					@SuppressWarnings("unchecked")
					T result = (T) new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
					main.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
				} else {
					String reason = connection.getResponseMessage();
					String message = reason == null || reason.isEmpty() ? "HTTP " + code : reason;
					main.post(() -> callBack.onFailure(new HttpException(code, message, null), message));
				}
			} catch (IOException | RuntimeException e) {
				String message = e.getMessage() == null ? e.toString() : e.getMessage();
				main.post(() -> callBack.onFailure(new HttpException(0, message, e), message));
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		});
	}

	private static HttpURLConnection open(HttpMethod method, String url, List<Map.Entry<String, Object>> body,
			int connectTimeout, int readTimeout) throws IOException {
		String target = url;
		if (method == HttpMethod.GET && !body.isEmpty()) {
			target += (url.indexOf('?') < 0 ? "?" : "&") + formEncode(body);
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		connection.setUseCaches(false);
		connection.setRequestMethod(method.name());
		return connection;
	}

	private static <T> void writeBody(HttpURLConnection connection, List<Map.Entry<String, Object>> body,
			RequestCallBack<T> callBack, Handler main) throws IOException {
		connection.setDoOutput(true);
		boolean multipart = false;
		for (Map.Entry<String, Object> param : body) {
			multipart |= param.getValue() instanceof File;
		}
		if (!multipart) {
			byte[] form = formEncode(body).getBytes(StandardCharsets.UTF_8);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(form.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form);
			}
			return;
		}

		String boundary = "----HttpUtils" + UUID.randomUUID().toString().replace("-", "");
		// Each piece is a byte[] or a File; the whole length is known before anything is written.
		List<Object> pieces = new ArrayList<>();
		long total = 0;
		for (Map.Entry<String, Object> param : body) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(quoted(param.getKey())).append('"');
			Object value = param.getValue();
			if (value instanceof File) {
				File file = (File) value;
				if (!file.isFile()) {
					throw new IOException("no such file: " + file);
				}
				head.append("; filename=\"").append(quoted(file.getName())).append("\"\r\n")
						.append("Content-Type: application/octet-stream\r\n\r\n");
				pieces.add(head.toString().getBytes(StandardCharsets.UTF_8));
				pieces.add(file);
				total += file.length();
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
						.append(value == null ? "" : (String) value);
				pieces.add(head.toString().getBytes(StandardCharsets.UTF_8));
			}
			pieces.add("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		pieces.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		for (Object piece : pieces) {
			if (piece instanceof byte[]) {
				total += ((byte[]) piece).length;
			}
		}

		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setFixedLengthStreamingMode(total);
		long length = total;
		long step = Math.max(total / 100, 8192);
		long written = 0;
		long reported = 0;
		main.post(() -> callBack.onLoading(length, 0, true));
		try (OutputStream out = connection.getOutputStream()) {
			byte[] buffer = new byte[8192];
			for (Object piece : pieces) {
				if (piece instanceof byte[]) {
					out.write((byte[]) piece);
					written += ((byte[]) piece).length;
				} else {
					try (InputStream in = new FileInputStream((File) piece)) {
						for (int n; (n = in.read(buffer)) > 0; ) {
							out.write(buffer, 0, n);
							written += n;
							if (written - reported >= step) {
								long current = reported = written;
								main.post(() -> callBack.onLoading(length, current, true));
							}
						}
					}
				}
			}
		}
		if (reported != length) {
			main.post(() -> callBack.onLoading(length, length, true));
		}
	}

	private static String formEncode(List<Map.Entry<String, Object>> body) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> param : body) {
			if (form.length() > 0) {
				form.append('&');
			}
			Object value = param.getValue();
			if (value instanceof File) {
				throw new IllegalArgumentException("a file can only be sent in a POST body: " + param.getKey());
			}
			form.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(value == null ? "" : (String) value, StandardCharsets.UTF_8));
		}
		return form.toString();
	}

	/** A name for inside a quoted multipart header value: quote, CR and LF percent-encoded as browsers do. */
	private static String quoted(String name) {
		return name.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
	}
}
