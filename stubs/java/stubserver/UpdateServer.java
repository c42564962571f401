/*
 * Stand-in for the vendor's update server (not reachable here): a small HTTP file server that
 * serves a folder by request path, whatever the host name of the request. The updater reaches it
 * as its proxy (Connection Parameters: manual proxy 127.0.0.1 and this port).
 *
 * java -cp target/updater.jar stubserver.UpdateServer <port> [folder, default stubs/server]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
	private final HttpServer server;

	public UpdateServer(int port, final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			// A request through a proxy carries the whole URL; only its path names the file
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				boolean head = exchange.getRequestMethod().equals("HEAD");
				exchange.sendResponseHeaders(200, head ? -1 : file.length());
				if (!head) {
					try (OutputStream body = exchange.getResponseBody()) {
						Files.copy(file.toPath(), body);
					}
				}
			}
			exchange.close();
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : "stubs/server");
		UpdateServer updateServer = new UpdateServer(Integer.parseInt(args[0]), folder);
		System.out.println("Update server stand-in on 127.0.0.1:" + updateServer.getPort() + " serving " + folder.getAbsolutePath());
	}
}
