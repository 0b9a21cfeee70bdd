/*
 * Holds one page of comments as an ordered list of Comment records, plus a count that is set
 * separately and reset together with the list by clear. The count is not taken from the list size,
 * so callers keep the two in step themselves.
 */
package com.drarorel.android.server.comments;

import com.drarorel.android.server.CnkiWebData;

import java.util.ArrayList;
import java.util.List;

public class Comments extends CnkiWebData {
	
	public class Comment {
		
		Comment(String content, String username, String time, String tablename,
				String id, int score) {
			this.content = content;
			this.username = username;
			this.time = time;
			this.score = score;
			this.tablename = tablename;
			this.id = id;
		}
		
		public String content;
		public String username;
		public String time;
		public int score;
		public String tablename;
		public String id;
	}
	
	/**
	 * Appends to the end of the list. Duplicates are kept as separate entries.
	 */
	public void add(String content, String username, String time, String tablename,
			String id, int score) {
		Comment c = new Comment(content, username, time, tablename, id, score);
		mCommentsList.add(c);
	}
	
	/**
	 * Inserts before index and shifts later comments along; an index outside 0 to size() makes the
	 * ArrayList throw IndexOutOfBoundsException.
	 */
	public void add(int index, String content, String username, String time, String tablename,
			String id, int score) {
		Comment c = new Comment(content, username, time, tablename, id, score);
		mCommentsList.add(index, c);
	}
	
	public void setCount(int count) {
		mCount = count;
	}
	
	public int getCount() {
		return mCount;
	}
	
	public int size() {
		return mCommentsList.size();
	}
	
	public Comment get(int index) {
		return mCommentsList.get(index);
	}
	
	public void clear() {
		mCommentsList.clear();
		mCount = 0;
	}
	
	private static final long serialVersionUID = 5347447926823462436L;
	
	private List<Comment> mCommentsList = new ArrayList<Comment>();
	private int mCount;
}
