// Backend replacement: the parameters of one request (query string, url-encoded form or multipart form).
package backend;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

public final class Request {
	private final String method;
	private final String path;
	private final Map<String, List<String>> params = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();

	private Request(String method, String path) {
		this.method = method;
		this.path = path;
	}

	static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			request.form(query);
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (body.length > 0) {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = type == null ? null : attribute(type, "boundary");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary != null) {
				request.multipart(body, boundary);
			} else {
				request.form(new String(body, StandardCharsets.UTF_8));
			}
		}
		return request;
	}

	public String method() {
		return method;
	}

	public String path() {
		return path;
	}

	/** The first value of a parameter, or null. */
	public String param(String name) {
		List<String> values = params.get(name);
		return values == null ? null : values.get(0);
	}

	/** All values of a parameter in the order sent; empty when it was not sent. */
	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.emptyList() : Collections.unmodifiableList(values);
	}

	/** The bytes of a file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	public boolean has(String name) {
		return params.containsKey(name) || files.containsKey(name);
	}

	private void add(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	private void form(String text) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, first, 0);
		while (at >= 0) {
			int start = at + first.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (lineEnd < 0) {
				return;
			}
			int end = indexOf(body, next, lineEnd + 2);
			if (end < 0) {
				return;
			}
			part(body, lineEnd + 2, end);
			at = end + 2;
		}
	}

	private void part(byte[] body, int from, int to) {
		int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
		if (headEnd < 0 || headEnd > to) {
			return;
		}
		String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
		String name = null;
		String fileName = null;
		for (String line : head.split("\r\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				name = attribute(line, "name");
				fileName = attribute(line, "filename");
			}
		}
		if (name == null) {
			return;
		}
		byte[] content = Arrays.copyOfRange(body, headEnd + 4, to);
		if (fileName != null) {
			files.put(name, content);
		} else {
			add(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	/** The value of {@code ; key=value} or {@code ; key="value"} in a header line. */
	private static String attribute(String header, String key) {
		Matcher m = Pattern.compile(";\\s*" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE)
				.matcher(header);
		if (!m.find()) {
			return null;
		}
		return m.group(1) != null ? m.group(1) : m.group(2);
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
