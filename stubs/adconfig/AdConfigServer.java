// Stand-in for the publisher's ad config host, which can't be had here: a small HTTP server (JDK)
// on a loopback port that serves one ad config at /adconfig.json and answers 404 to any other path.
package adconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class AdConfigServer
{
	public static final String PATH = "/adconfig.json";

	private final byte[] config;
	private HttpServer server;

	public AdConfigServer(String config)
	{
		this.config = config.getBytes(StandardCharsets.UTF_8);
	}

	/** The sample config beside this file. */
	public static String loadSample() throws IOException
	{
		try (InputStream in = AdConfigServer.class.getResourceAsStream("adconfig.json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts on a free loopback port and returns the server's address. */
	public String start() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean found = PATH.equals(exchange.getRequestURI().getPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? config.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) out.write(config);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}
}
