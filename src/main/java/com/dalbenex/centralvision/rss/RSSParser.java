/*
 * Fetches a feed with HttpURLConnection, parses the whole response into a DOM, and builds an
 * RSSItem from every item element, reading each field with getValue. Any failure while connecting,
 * reading or parsing is caught and printed, and happens before the loop, so callers then get an
 * empty list. The connection is closed in finally on both paths.
 */
package com.dalbenex.centralvision.rss;

import android.content.Context;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the items of an RSS 2.0 feed over HTTP.
 */
public class RSSParser {

	public RSSParser(Context context) {
	}

	/**
	 * Returns one RSSItem per item element of the feed at url; a field the item lacks reads as "".
	 * A feed that can't be fetched or read gives no items.
	 */
	public List<RSSItem> getRSSFeedItems(String url, Context context) {
		List<RSSItem> items = new ArrayList<RSSItem>();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Both limits are 10000 ms, so an unreachable host or a stalled server fails within
			// about ten seconds per phase instead of blocking the calling thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// Matches item elements at any depth, in document order.
			NodeList nodes = document.getElementsByTagName("item");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element item = (Element) nodes.item(i);
				items.add(new RSSItem(getValue(item, "title"), getValue(item, "link"),
						getValue(item, "description"), getValue(item, "pubDate"),
						getValue(item, "comments"), getValue(item, "slash:comments")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return items;
	}

	/**
	 * Reads the first descendant with that tag, trimmed, or "" when there is none. The default
	 * factory is not namespace aware, so "slash:comments" matches by its literal prefixed name.
	 */
	private String getValue(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}
}
