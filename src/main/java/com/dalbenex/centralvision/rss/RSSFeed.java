package com.dalbenex.centralvision.rss;

/**
 * An RSS feed. Only named by a field of MainActivity; the items come from RSSParser.
 */
public class RSSFeed {
}
