/*
 * Stand-in for the program's local web server, which is not in this repository: an in-process HTTP
 * server on localhost at WebURL.getLocalPort(). It serves only the image gallery page that
 * ImageViewWebDialog opens (/image/gallery?filePath=), with the images of the folder or zip archive
 * read from it, and what that page calls back.
 */
package com.brametix.stub.web;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.brametix.core.web.ParamContext;
import com.brametix.core.web.WebImageFileEntity;
import com.brametix.core.web.WebURL;
import com.brametix.util.file.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LocalWebServer {
	private static final AtomicLong KEYS = new AtomicLong();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), WebURL.getLocalPort()), 0);
			serve("/image/gallery", LocalWebServer::galleryPage);
			serve("/image/file", LocalWebServer::image);
			serve("/image/shown", LocalWebServer::shown);
			server.start();
		}
	}

	private interface Page {
		byte[] make(Map<String, String> query) throws IOException;
	}

	/** Answers with what the page makes, or 404 with the failure. */
	private static void serve(String path, Page page) {
		server.createContext(path, exchange -> {
			Map<String, String> query = query(exchange);
			byte[] body;
			int status = 200;
			try {
				body = page.make(query);
			} catch (IOException | RuntimeException e) {
				body = e.toString().getBytes(StandardCharsets.UTF_8);
				status = 404;
			}
			String type = query.containsKey("entry") ? URLConnection.guessContentTypeFromName(query.get("entry")) : "text/html; charset=UTF-8";
			exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	/** The images of the folder or archive; for an archive, the entry shown is kept in ParamContext. */
	private static byte[] galleryPage(Map<String, String> query) throws IOException {
		File file = new File(query.get("filePath"));
		List<String> images = file.isDirectory() ? folderImages(file) : archiveImages(file);
		StringBuilder page = new StringBuilder("<html><body style='background:#222'><script>function show(key, entry) {"
				+ "var r = new XMLHttpRequest(); r.open('GET', '/image/shown?key=' + key + '&entry=' + encodeURIComponent(entry), false); r.send(); }");
		String key = null;
		if (!file.isDirectory()) {
			key = String.valueOf(KEYS.incrementAndGet());
			ParamContext.getInstance().addParamHash(key, new WebImageFileEntity(file.getPath(), images.isEmpty() ? "" : images.get(0)));
			page.append("function lastIndexCallBack() { callSWTScript('ImageViewer', '" + key + "'); }");
		}
		page.append("</script>");
		for (String name : images) {
			String click = key == null ? "callSWTScript('OpenFile', '" + encode(new File(file, name).getPath()) + "')"
					: "show('" + key + "', '" + name.replace("\\", "\\\\").replace("'", "\\'") + "')";
			page.append("<img style='max-width:30%;margin:4px' title=\"").append(escape(name))
					.append("\" src=\"/image/file?filePath=").append(encode(file.getPath())).append("&amp;entry=").append(encode(name))
					.append("\" onclick=\"").append(escape(click)).append("\">");
		}
		return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static List<String> folderImages(File folder) {
		String[] names = folder.list((dir, name) -> FileUtil.isImageFile(name));
		if (names == null) {
			return Collections.emptyList();
		}
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private static List<String> archiveImages(File archive) throws IOException {
		try (ZipFile zip = new ZipFile(archive)) {
			return zip.stream().map(ZipEntry::getName).filter(FileUtil::isImageFile).sorted().toList();
		}
	}

	private static byte[] image(Map<String, String> query) throws IOException {
		File file = new File(query.get("filePath"));
		if (file.isDirectory()) {
			return Files.readAllBytes(new File(file, new File(query.get("entry")).getName()).toPath());
		}
		try (ZipFile zip = new ZipFile(file); InputStream in = zip.getInputStream(zip.getEntry(query.get("entry")))) {
			return in.readAllBytes();
		}
	}

	private static byte[] shown(Map<String, String> query) {
		if (ParamContext.getInstance().getParam(query.get("key")) instanceof WebImageFileEntity entity) {
			entity.setFileName(query.get("entry"));
		}
		return new byte[0];
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
