/*
 * Keeps one entry of the browser history. setLocation updates the scroll position in place, so an
 * entry can follow the page as it is scrolled without making a new entry.
 */
package html;

import java.io.InputStream;
import java.net.URL;

/**
 * A page in the history of the HTML browser: its URL, the stream it was read from (null to read
 * the URL again), and the scroll position the page was left at.
 */
class HistoryInfo {
	int x;
	int y;
	URL url;
	InputStream in;

	HistoryInfo(int x, int y, URL url, InputStream in) {
		this.x = x;
		this.y = y;
		this.url = url;
		this.in = in;
	}

	/**
	 * Records the scroll position.
	 */
	void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
