/*
 * Fetches small pieces of remote data over plain URL streams: the newest feature version listed in
 * a zipped update catalogue, and the machine's public IP address. readAppLatestVersion streams the
 * zip and stops at the artifacts.xml entry. It hands that entry's bytes to parseXML to build a
 * DOM, then scans the artifact elements. getPublicIP stores its first answer in the static
 * PUBLIC_IP field, so later calls reuse it without a network request.
 */
package com.brametix.core.helper;

import com.brametix.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebServiceHelper {

	/**
	 * Empty until getPublicIP first reads a line, then shared by every caller in the process.
	 */
	private static String PUBLIC_IP = "";

	/**
	 * 아티팩트 압축파일의 artifacts.xml 에서 brametix.features 의 최신 버전명 가져오기
	 * 
	 * @return 버전명, 찾지 못하면 빈값
	 */

	public static String readAppLatestVersion(String artifactUrl) {

		ZipInputStream zipinputstream = null;

		try {
			URL url = new URL(artifactUrl);
			// The zip is read as a stream straight from the connection, so entries are visited in
			// order and nothing is saved to disk.
			zipinputstream = new ZipInputStream(url.openStream());

			ZipEntry zipentry = null;
			while ((zipentry = zipinputstream.getNextEntry()) != null) {
				String entryName = zipentry.getName();

				if (!entryName.equals("artifacts.xml"))
					continue;

				// The zip stream is positioned at this entry, so parseXML reads only the content
				// of artifacts.xml.
				Document doc = parseXML(zipinputstream);
				NodeList nl = doc.getElementsByTagName("artifact");

				Node node = nl.item(0);
				int i = 0;
				while (node != null) {
					NamedNodeMap attr = node.getAttributes();
					Node idAttr = attr.getNamedItem("id");

					// Each artifact is expected to have an id attribute; the first one whose id
					// contains brametix.features and whose version matches is used.
					if (idAttr.getNodeValue().indexOf("brametix.features") != -1) {
						Node versionAttr = attr.getNamedItem("version");

						// Takes the first run of three groups of one to three digits. For example,
						// a version of 1.4.12.qualifier yields 1.4.12.
						Pattern versionPattern = Pattern.compile("[0-9]{1,3}(.)[0-9]{1,3}(.)[0-9]{1,3}");
						Matcher matcher = versionPattern.matcher(versionAttr.getNodeValue());
						if (matcher.find()) {
							return matcher.group();
						}
					}

					// item returns null past the last artifact, which ends the loop.
					node = nl.item(++i);
				}
				// Only the first artifacts.xml entry is examined. If no artifact matched, the
				// method leaves the loop here and returns an empty string.
				break;
			}
		} catch (Exception e) {
			// Network, zip and XML failures are printed and swallowed, so callers get the same
			// empty string as for a version that was not found.
			e.printStackTrace();
		} finally {
			if (zipinputstream != null) {
				try {
					zipinputstream.close();
				} catch (IOException e) {
				}

			}
		}

		return "";

	}

	private static Document parseXML(InputStream stream) throws Exception {
		DocumentBuilderFactory objDocumentBuilderFactory = null;
		DocumentBuilder objDocumentBuilder = null;
		Document doc = null;
		try {
			objDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 및 외부 DTD 로딩 차단
			objDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			objDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			objDocumentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			objDocumentBuilderFactory.setExpandEntityReferences(false);
			objDocumentBuilder = objDocumentBuilderFactory.newDocumentBuilder();

			doc = objDocumentBuilder.parse(stream);
		} catch (Exception ex) {
			throw ex;
		}

		return doc;
	}
	

	
	/**
	 * 공인 아이피 가져오기
	 * 
	 * @return
	 * @throws Exception
	 */
	public static String getPublicIP() throws Exception {

		if (Utils.isNotEmpty(PUBLIC_IP))
			return PUBLIC_IP;

		// Plain HTTP request to a public IP echo service that replies with the address on its
		// first line.
		URL whatismyip = new URL("http://checkip.amazonaws.com");

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(whatismyip.openStream()));
			PUBLIC_IP = in.readLine(); // you get the IP
											// as a String
			return PUBLIC_IP;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	
	public static void main(String[] args) {
		String url = "https://updates.example/updates/artifacts.jar?cache=1554718486543";
		WebServiceHelper.readAppLatestVersion(url);
	}
	
}
