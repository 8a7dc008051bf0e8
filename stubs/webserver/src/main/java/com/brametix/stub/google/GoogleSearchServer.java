/*
 * Stand-in for Google's image search servers, which cannot be reached here: an in-process HTTP server
 * on localhost that answers only the two uploads of com.brametix.core.google.GoogleUtils, which it
 * points at itself through the system property brametix.google.host.
 * - POST /v3/upload (goGoogleLens): a page whose AF_initDataCallback data holds, where goGoogleLens
 *   looks, results made from the uploaded image's width and height (read with ImageIO): one at its
 *   size and one at half its size. An upload ImageIO cannot read has no results.
 * - POST /searchbyimage/upload (getSearchUrlByImage): a page with the line
 *   <A HREF="<this server>/search?image_bytes=<size of the upload>">.
 */
package com.brametix.stub.google;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.brametix.core.google.GoogleUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GoogleSearchServer {
	private static HttpServer server;

	/** Runs GoogleUtils.goGoogleLens on the image file named by args[0] against the stand-in. */
	public static void main(String[] args) throws IOException {
		start();
		try {
			GoogleUtils.goGoogleLens(args[0]);
		} finally {
			stop();
		}
	}

	/** Starts the stand-in on a free port of localhost and sets brametix.google.host to it. */
	public static synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/v3/upload", exchange -> answer(exchange, lensPage(exchange)));
		server.createContext("/searchbyimage/upload", exchange -> answer(exchange, searchPage(exchange)));
		server.start();
		System.setProperty("brametix.google.host", "http://localhost:" + server.getAddress().getPort());
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static String lensPage(HttpExchange exchange) throws IOException {
		byte[] upload = encodedImage(exchange);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload));
		List<Object> data = List.of(List.of());
		if (image != null) {
			List<Object> items = new ArrayList<>();
			for (int scale = 1; scale <= 2; scale++) {
				int width = image.getWidth() / scale, height = image.getHeight() / scale;
				String name = width + "x" + height;
				items.add(List.of("Image " + name, width, height, base(exchange) + "/images/" + name + ".png",
						base(exchange) + "/search?w=" + width + "&h=" + height));
			}
			// goGoogleLens walks data[1][0][1][last][last][0], takes the longest entry (it has one entry, so
			// it is read as a plain list), its [0], the longest entry and its [0]: the items, one per line.
			Object node = List.of(List.of(List.of(items)));
			node = List.of(List.of(List.of(List.of(node))));
			data = new ArrayList<>(Collections.nCopies(38, List.of())); // fewer than 38 entries: no result
			data.set(1, List.of(List.of(List.of(), node)));
		}
		return "<html><head><script>AF_initDataCallback({key: 'ds:0', hash: '1', data:" + new Gson().toJson(data)
				+ ", sideChannel: {}});</script></head><body></body></html>";
	}

	private static String searchPage(HttpExchange exchange) throws IOException {
		String url = base(exchange) + "/search?image_bytes=" + encodedImage(exchange).length;
		return "<HTML><HEAD><TITLE>Moved</TITLE></HEAD><BODY>\n<A HREF=\"" + url + "\">here</A>.\n</BODY></HTML>\n";
	}

	/** The bytes of the multipart part named encoded_image, empty when there is none. */
	private static byte[] encodedImage(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int start = part.indexOf("\r\n\r\n");
			if (start > 0 && part.substring(0, start).contains("name=\"encoded_image\"")) {
				return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return new byte[0];
	}

	private static String base(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	private static void answer(HttpExchange exchange, String page) throws IOException {
		byte[] body = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
