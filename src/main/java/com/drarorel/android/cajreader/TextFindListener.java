package com.drarorel.android.cajreader;

/**
 * Receives the hits of a text search as they are found, and can stop the search.
 */
public interface TextFindListener {
	/** One hit: its description as the reader gives it, and its page. */
	void newResult(String json, int page);

	/** Asked between pages; true ends the search. */
	boolean stop();
}
