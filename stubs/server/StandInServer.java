// Stand-in for the app maker's HTTP servers (the .example hosts): latest version, APK download, first-run notice, sound service, verify code (always refused).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 at a free port. The app reaches it through the JVM's proxy settings
 * (http.proxyHost / http.proxyPort, set by {@link #useAsProxy()}), so its URLs stay as they are;
 * the request line carries the absolute URI and the Host header names the host asked for.
 */
public final class StandInServer {
	/** First line of websoft_bk_latestversion.aspx. */
	public volatile String latestVersion = "02.5.1";
	/** Body of downloads/wabdc_android.apk, sent in 8 KB pieces apkPieceDelayMs apart. */
	public volatile byte[] apk = placeholderApk();
	public volatile int apkPieceDelayMs = 0;
	/** Body of websoft_bk_firstrun.aspx. */
	public volatile String firstRunNotice = "欢迎使用单词拼写";
	/** mobilesoft_alicloud.aspx's answer for registered=1: "<dir>-<file>". */
	public volatile String soundLocation = "standin-standin";
	/** Every request as "Host path?query", in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer http;

	private StandInServer(HttpServer http) {
		this.http = http;
	}

	public static StandInServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final StandInServer server = new StandInServer(http);
		http.createContext("/", server::answer);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StandInServer");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		http.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + path + (query == null ? "" : "?" + query));
		if (path.endsWith("/websoft_bk_latestversion.aspx")) {
			send(exchange, 200, text(latestVersion));
		} else if (path.endsWith("/downloads/wabdc_android.apk")) {
			sendApk(exchange);
		} else if (path.endsWith("/websoft_bk_firstrun.aspx")) {
			send(exchange, 200, text(firstRunNotice));
		} else if (path.endsWith("/mobilesoft_alicloud.aspx")) {
			send(exchange, 200, text("registered=1".equals(query) ? soundLocation : "noregister"));
		} else if (path.endsWith("/websoft_bk_getverifycode.aspx")) {
			send(exchange, 200, text("注册码无效"));
		} else {
			send(exchange, 404, text("not found"));
		}
	}

	private static byte[] text(String s) {
		return (s + "\r\n").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void sendApk(HttpExchange exchange) throws IOException {
		byte[] body = apk;
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int off = 0; off < body.length; off += 8192) {
				out.write(body, off, Math.min(8192, body.length - off));
				out.flush();
				if (apkPieceDelayMs > 0)
					Thread.sleep(apkPieceDelayMs);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			out.close();
		}
	}

	private static byte[] placeholderApk() {
		byte[] b = new byte[100 * 1024];
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}
}
