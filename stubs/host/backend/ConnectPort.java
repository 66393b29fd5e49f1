// Backend replacement: the https proxy port; answers CONNECT, speaks TLS as the server and relays into the plain port.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class ConnectPort {
	private final ServerSocket server;
	private final int plainPort;
	private final ExecutorService threads;
	private SSLSocketFactory tls;

	ConnectPort(int plainPort, ExecutorService threads) throws IOException {
		this.plainPort = plainPort;
		this.threads = threads;
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptLoop, "backend-connect");
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return server.getLocalPort();
	}

	private void acceptLoop() {
		while (true) {
			try {
				Socket client = server.accept();
				threads.execute(() -> tunnel(client));
			} catch (IOException e) {
				System.out.println("backend: CONNECT port stopped: " + e);
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try {
			String head = readHead(client.getInputStream());
			String[] request = head.split("\r\n", 2)[0].split(" ");
			OutputStream out = client.getOutputStream();
			if (request.length < 2 || !"CONNECT".equalsIgnoreCase(request[0])) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				client.close();
				return;
			}
			String target = request[1];
			int colon = target.lastIndexOf(':');
			String host = colon < 0 ? target : target.substring(0, colon);
			int port = colon < 0 ? 443 : Integer.parseInt(target.substring(colon + 1));
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();

			// Unlike a standard CONNECT proxy, which opens a tunnel to the host and port it is
			// asked for, this one ends TLS itself with the key from backend.keyStore and relays
			// the decrypted stream to the plain port. The requested host and port are used only
			// here, by createSocket.
			SSLSocket secure = (SSLSocket) tls().createSocket(client, host, port, true);
			secure.setUseClientMode(false);
			secure.startHandshake();
			Socket plain = new Socket(InetAddress.getLoopbackAddress(), plainPort);
			threads.execute(() -> relay(plain, secure));
			relay(secure, plain);
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			System.out.println("backend: CONNECT tunnel failed: " + e);
			close(client);
		}
	}

	/** Copies bytes from one socket to the other until either ends, then closes both. */
	private static void relay(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed; fall through to close both
		} finally {
			close(from);
			close(to);
		}
	}

	/** Reads the CONNECT request up to the blank line, byte by byte so nothing of the TLS stream is taken. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int matched = 0;
		while (matched < 4) {
			int b = in.read();
			if (b < 0 || head.size() > 16384) {
				throw new IOException("bad CONNECT request");
			}
			head.write(b);
			matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	/** TLS with the key from the keystore named by backend.keyStore (JKS). */
	private synchronized SSLSocketFactory tls() throws IOException, GeneralSecurityException {
		if (tls == null) {
			String path = System.getProperty("backend.keyStore");
			if (path == null) {
				throw new IOException("system property backend.keyStore is not set");
			}
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(path)) {
				keys.load(in, password);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(factory.getKeyManagers(), null, null);
			tls = context.getSocketFactory();
		}
		return tls;
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
