/*
 * Robolectric tests of the news list in MainActivity's right menu and of RSSParser. Before each
 * test, a FeedServer is started on port 0 and http.proxyPort is pointed at the port it reports.
 * AsyncTask background work runs inline, and its results reach the views when the main looper is
 * idled. The last test starts its own HttpServer with a fixed two-item feed to check how missing
 * fields read.
 */
package com.dalbenex.centralvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbenex.centralvision.activities.MainActivity;
import com.dalbenex.centralvision.rss.RSSItem;
import com.dalbenex.centralvision.rss.RSSParser;
import com.sun.net.httpserver.HttpServer;

import news.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The news menu against the feed stand-in, 25 posts at 10 a page, reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private FeedServer server;
	private String proxyPort;

	@Before
	public void startFeedServer() throws Exception {
		server = new FeedServer(0, "stubs/news/posts.txt", 10);
		server.start();
		// setProperty returns the previous value, which is kept so stopFeedServer can put it back.
		proxyPort = System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Runs AsyncTask background work synchronously on the calling thread, so a feed load has
		// finished before the next step; only the main-looper callbacks remain, which idle() runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopFeedServer() {
		server.stop();
		System.setProperty("http.proxyPort", proxyPort);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The ListView's adapter wraps in the footers, so its count includes them. For example, 10
	 * data rows plus one footer give 11, and this returns 10.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/**
	 * Selecting the last position, the footer, and idling lays the list out at its end, which
	 * fires onScroll and so the next page load.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Offline is modelled as no active network, which makes isNetworkAvailable return false.
	 */
	private void setOnline(boolean online) {
		NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void newsPagesLoadAsTheListIsScrolledThenTheFooterShows() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView list = activity.findViewById(R.id.secondaryMenuListview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.noInternetConn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.refreshConn).getVisibility());
		// The server serves 10 posts per page, so ten rows show after startup.
		assertEquals(10, rows(list));
		View first = list.getChildAt(0);
		assertEquals("Amsler grid basics", text(first, R.id.newsTitle));
		assertEquals("25 Nov 2026 09:00:00 +0000", text(first, R.id.newsDate));
		String description = text(first, R.id.newsDescription);
		// The row text is cut to 99 characters ending in "..", while a short description, as in
		// the second row, stays whole.
		assertEquals(99, description.length());
		assertEquals("Amsler grid basics: what it means", description.substring(0, 33));
		assertEquals("..", description.substring(97));
		assertEquals("Short notes on dry macular degeneration.", text(list.getChildAt(1), R.id.newsDescription));

		// A tap starts a view intent whose data is the item's parsed link.
		first.performClick();
		assertEquals(Uri.parse("http://news.sampleapp.example/post-1/"),
				shadowOf(app).getNextStartedActivity().getData());

		// With 25 posts at 10 a page, the scrolls give 10, then 20, then 25. The next scroll finds
		// nothing more, so the count stays 25 and the last adapter position shows the no_more_news
		// footer.
		scrollToEnd(list);
		assertEquals(20, rows(list));
		scrollToEnd(list);
		assertEquals(25, rows(list));
		scrollToEnd(list);
		assertEquals(25, rows(list));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(activity.getString(R.string.no_more_news), ((TextView) footer).getText().toString());

		// Refresh while online shows the internet toast and loads the first page again, appending
		// 10 rows to the 25 already listed: 35.
		activity.findViewById(R.id.refreshConn).performClick();
		assertEquals(activity.getString(R.string.internetToast), ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(35, rows(list));
	}

	@Test
	public void offlineOrUnreachableFeedKeepsTheOfflineViews() {
		// With no network at start, no adapter is ever set, and refresh only shows the no-internet
		// toast.
		setOnline(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView list = activity.findViewById(R.id.secondaryMenuListview);
		assertNull(list.getAdapter());
		View refresh = activity.findViewById(R.id.refreshConn);
		refresh.performClick();
		assertEquals(activity.getString(R.string.noInternetToast), ShadowToast.getTextOfLatestToast());

		// The network is online but the server is stopped, so the fetch fails, the parser returns
		// no items, and the offline views come back.
		setOnline(true);
		server.stop();
		refresh.performClick();
		assertEquals(activity.getString(R.string.internetToast), ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noInternetConn).getVisibility());
		assertEquals(View.VISIBLE, refresh.getVisibility());
	}

	@Test
	public void parserReadsAnItemWithMissingFieldsAsEmpty() throws Exception {
		// Binding to loopback on port 0 lets the system pick a free port, read back below with
		// getAddress().getPort().
		HttpServer feed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		feed.createContext("/", exchange -> {
			// The first item has only a title. The second has every field, including the prefixed
			// slash:comments.
			byte[] body = ("<rss version=\"2.0\"><channel><item><title>Only a title</title></item>"
					+ "<item><title>T</title><link>L</link><description>D</description><pubDate>P</pubDate>"
					+ "<comments>C</comments><slash:comments>3</slash:comments></item></channel></rss>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		feed.start();
		// @After restores the value saved in @Before, so this override does not outlast the test.
		System.setProperty("http.proxyPort", String.valueOf(feed.getAddress().getPort()));
		try {
			List<RSSItem> items = new RSSParser(app).getRSSFeedItems("http://news.sampleapp.example/feed/", app);
			// Two item elements give two RSSItems, in document order.
			assertEquals(2, items.size());
			RSSItem partial = items.get(0);
			assertEquals("Only a title", partial.getTitle());
			// Missing elements read as "", never null.
			assertEquals("", partial.getLink());
			assertEquals("", partial.getDescription());
			assertEquals("", partial.getPubdate());
			assertEquals("", partial.getSlashComments());
			RSSItem full = items.get(1);
			assertEquals("L", full.getLink());
			assertEquals("P", full.getPubdate());
			assertEquals("C", full.getComments());
			assertEquals("3", full.getSlashComments());
		} finally {
			feed.stop(0);
		}
	}
}
