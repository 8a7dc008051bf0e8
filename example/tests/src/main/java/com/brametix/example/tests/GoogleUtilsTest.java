/*
 * Runs GoogleUtils against the local search server that GoogleSearchServer starts, using a 37x21
 * PNG written once to a temp file for the whole class.
 */
package com.brametix.example.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.brametix.core.google.GoogleUtils;
import com.brametix.stub.google.GoogleSearchServer;

/** GoogleUtils' image searches against the stand-in for Google's servers. */
@ExtendWith(TestSummary.class)
public class GoogleUtilsTest {
	static Path png;

	@BeforeAll
	static void start() throws Exception {
		png = Files.createTempFile("lens", ".png");
		ImageIO.write(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB), "png", png.toFile());
		// Started after the image is written; it is stopped after all tests.
		GoogleSearchServer.start();
	}

	@AfterAll
	static void stop() {
		GoogleSearchServer.stop();
	}

	@Test
	@SuppressWarnings("deprecation")
	void searchesPrintResultsAndGiveTheSearchUrlOfTheImage() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured because goGoogleLens prints its results; the finally block
		// restores it even if the search throws.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			GoogleUtils.goGoogleLens(png.toString());
		} finally {
			System.setOut(out);
		}
		String lines = printed.toString(StandardCharsets.UTF_8);
		// One printed line must start with the image's description and size in JSON form.
		assertTrue(lines.lines().anyMatch(line -> line.startsWith("[\"Image 37x21\",37,21,")), lines);
		// The URL is built on the host named by brametix.google.host and carries the file's size
		// in bytes.
		assertEquals(System.getProperty("brametix.google.host") + "/search?image_bytes=" + Files.size(png),
				GoogleUtils.getSearchUrlByImage(png.toFile(), 37, 21));
	}
}
