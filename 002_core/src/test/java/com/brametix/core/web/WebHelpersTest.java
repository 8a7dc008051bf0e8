/*
 * Exercises three web helpers against a database in a temporary data folder. PlayListService turns
 * stored movies and timeline marks into play items and posts events. WebBridge hands out an id for
 * each entity and returns the same object for that id. WebURL builds localhost URLs with encoded
 * parameters.
 */
package com.brametix.core.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brametix.core.web.PlayListService.PlayItem;
import com.brametix.dbs.AMDB;
import com.brametix.entity.AMEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.javacv.entity.TimelineEntity;
import com.brametix.model.type.MediaType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebHelpersTest {
	@TempDir
	static Path data;

	@BeforeAll
	static void useTempDataFolder() {
		System.setProperty(AMDB.DATA_PROPERTY, data.toString());
	}

	@AfterAll
	static void clearDataFolder() {
		System.clearProperty(AMDB.DATA_PROPERTY);
	}

	/**
	 * Stores the movie as Movie so that a timeline mark can be resolved to it by its UUID.
	 */
	private static MovieFileEntity movie(String path, String uuid) throws Exception {
		MovieFileEntity movie = new MovieFileEntity();
		movie.setFilePath(path);
		movie.setFileUUID(uuid);
		AMDB.getMediaFileDB().insertFileEntity(MediaType.Movie, movie);
		return movie;
	}

	private static TimelineEntity mark(String uuid, long timeMs) {
		TimelineEntity mark = new TimelineEntity();
		mark.setMediaId(uuid);
		mark.setTimeMs(timeMs);
		return mark;
	}

	@Test
	void playListMakesItemsOfMoviesAndTimelineMarks() throws Exception {
		IPlayListService playList = PlayListService.getInstance();
		// The play list is a singleton, so it is cleared first; an empty list reports index -1.
		playList.clear();
		assertEquals(-1, playList.getPlayItemIndex());
		movie("/v/a.mp4", "u1");
		movie("/v/b.mp4", "u2");

		// "gone" has no stored movie, so it yields no item and the size is 2. The remaining items
		// keep the given order, putting u2 first.
		playList.addAll(List.of(mark("u2", 65_000), mark("u1", 1_000), mark("gone", 5)));
		assertEquals(2, playList.size());
		PlayItem first = playList.get(0);
		assertEquals("/v/b.mp4", first.getMovieFileEntity().getFilePath());
		assertEquals(65_000, first.getStartTime());
		// A mark's title is a space, the time in brackets, then the file name: 65_000 ms is 65 s,
		// which getTimeStr renders as 00:01:05.
		assertEquals(" [00:01:05] b.mp4", first.getTitle());

		MovieFileEntity c = new MovieFileEntity();
		c.setFilePath("/v/c.mp4");
		c.setTitle("Title C");
		PlayItem item = playList.add(c);
		// This movie was never stored and has a title, and its item title is a space followed by
		// that title rather than the file name.
		assertEquals(" Title C", item.getTitle());
		playList.setPlayItem(item);
		// c is the third item, so its index is 2.
		assertEquals(2, playList.getPlayItemIndex());
		assertEquals("/v/a.mp4", playList.makePlayItem(mark("u1", 7)).getMovieFileEntity().getFilePath());
		// A mark whose UUID matches no stored movie gives null.
		assertNull(playList.makePlayItem(mark("gone", 7)));

		List<Object> posted = new ArrayList<>();
		// The proxy records each call as its method name and first two arguments and returns true.
		// The test then expects exactly one post, with the topic and the item.
		playList.setEventBroker((IEventBroker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEventBroker.class },
				(proxy, method, args) -> {
					posted.add(method.getName() + " " + args[0] + " " + args[1]);
					return true;
				}));
		playList.sendEvent("TOPIC_BRAMETIX/PLAY", item);
		assertEquals(List.of("post TOPIC_BRAMETIX/PLAY " + item), posted);
	}

	@Test
	void webBridgeKeepsEntitiesUnderDistinctIds() {
		Set<Long> ids = new HashSet<>();
		List<AMEntity> entities = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			StudioEntity studio = new StudioEntity();
			studio.setId(i);
			entities.add(studio);
			// Five studios with ids 0 to 4 must get five distinct bridge ids.
			ids.add(WebBridge.setParamEntity(studio));
		}
		assertEquals(5, ids.size());
		for (long id : ids) {
			// Each studio's own id is its index in the list, so this checks that the bridge id
			// returns that very object.
			assertSame(entities.get(((StudioEntity) WebBridge.getParamEntity(id)).getId()), WebBridge.getParamEntity(id));
		}
	}

	@Test
	void webUrlsCarryThePortAndTheCallParameters() {
		// The port and System.out are global, so both are saved here and restored in finally.
		int port = WebURL.getLocalPort();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			WebURL.setLocalPort(18001);
			System.setOut(new PrintStream(printed));
			assertEquals("http://localhost:18001/index?rpc=true&root=true", WebURL.getHome());
			// The file path is form-encoded (space to "+", "/" to "%2F", "&" to "%26"), and every
			// URL ends with rpc=true&root=true.
			assertEquals("http://localhost:18001/image/gallery?filePath=%2Fa+b%2Fc%26d.zip&rpc=true&root=true",
					WebURL.getImageGalleryViewUrl("/a b/c&d.zip"));
			// "#" becomes "%23", and the media type is passed by its constant name.
			assertEquals("http://localhost:18001/vs?c=sync_media&mediaType=Movie&filePath=%2Fa+b%2Fc%26d%23.mp4&rpc=true&root=true",
					WebURL.getSyncUrl(MediaType.Movie, "/a b/c&d#.mp4"));
			assertEquals("http://localhost:18001/image/mangaGalleryView.jsp?partNo=X-1&rpc=true&root=true", WebURL.getImageGalleryUrl("X-1"));
			// Building the URLs must print nothing to standard output.
			assertEquals("", printed.toString());
		} finally {
			System.setOut(out);
			WebURL.setLocalPort(port);
		}
	}
}
