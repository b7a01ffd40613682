/*
 * An immutable holder for one feed item's six text fields, set once by the constructor in the
 * order title, link, description, pubdate, comments, slashComments. RSSParser passes "" for any
 * field an item lacks, so items it builds never return null from these getters.
 */
package com.dalbenex.centralvision.rss;

/**
 * One item of an RSS feed.
 */
public class RSSItem {
	private final String title, link, description, pubdate, comments, slashComments;

	public RSSItem(String title, String link, String description, String pubdate, String comments,
			String slashComments) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.pubdate = pubdate;
		this.comments = comments;
		this.slashComments = slashComments;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getComments() {
		return comments;
	}

	public String getSlashComments() {
		return slashComments;
	}
}
