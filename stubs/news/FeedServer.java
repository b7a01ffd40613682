/*
 * Stand-in for the news server (news.sampleapp.example), which can't be had here: a small feed
 * server on this machine. It serves the posts of a posts file (posts.txt beside this file: one
 * post a line, its fields split by tabs) as RSS 2.0 pages for any path, selected by ?paged=N:
 * anything that is not a number is page 1, and a page past the last has no items. The app keeps
 * its URLs and reaches this server through the JVM's http.proxyHost and http.proxyPort settings.
 *
 * Run: java -cp target/classes news.FeedServer [port, 8089] [posts file, stubs/news/posts.txt]
 * [posts a page, 10]
 */
package news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FeedServer {
	private final HttpServer server;
	private final List<String[]> posts = new ArrayList<String[]>();
	private final int pageSize;

	public FeedServer(int port, String postsFile, int pageSize) throws IOException {
		for (String line : Files.readAllLines(Paths.get(postsFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				posts.add(line.split("\t", -1));
			}
		}
		this.pageSize = pageSize;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The page that a query asks for: the number of its paged parameter, else 1. */
	static int page(String query) {
		if (query != null) {
			for (String parameter : query.split("&")) {
				if (parameter.startsWith("paged=")) {
					try {
						return Math.max(1, Integer.parseInt(parameter.substring("paged=".length())));
					} catch (NumberFormatException e) {
						return 1;
					}
				}
			}
		}
		return 1;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int from = (page(exchange.getRequestURI().getQuery()) - 1) * pageSize;
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:slash=\"http://purl.org/rss/1.0/modules/slash/\">\n"
				+ "<channel>\n<title>Eye care news</title>\n<link>http://news.sampleapp.example/</link>\n"
				+ "<description>Eye care news</description>\n");
		for (int i = from; i < Math.min(from + pageSize, posts.size()); i++) {
			String[] post = posts.get(i);
			rss.append("<item>\n")
					.append(element("title", post[0]))
					.append(element("link", post[1]))
					.append(element("comments", post[1] + "#comments"))
					.append(element("pubDate", post[2]))
					.append(element("description", post[3]))
					.append(element("slash:comments", post[4]))
					.append("</item>\n");
		}
		byte[] body = rss.append("</channel>\n</rss>\n").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String element(String name, String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + escaped + "</" + name + ">\n";
	}

	public static void main(String[] args) throws IOException {
		FeedServer server = new FeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? args[1] : "stubs/news/posts.txt",
				args.length > 2 ? Integer.parseInt(args[2]) : 10);
		server.start();
		System.out.println("Feed server on 127.0.0.1:" + server.getPort());
	}
}
