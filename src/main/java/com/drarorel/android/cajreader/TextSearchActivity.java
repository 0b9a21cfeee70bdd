/*
 * Searches the open document for a keyword on a background thread and lists the matches, so the
 * user can pick one and jump to it. Results arrive in two ways: the listener posts each match to
 * the main thread as the search runs, and the XML that FindAll returns at the end is parsed by
 * fromXML and replaces the whole list. The shared mStop flag lets stopSearch end a running search
 * through listener.stop(). Tapping a match hands its page and the top-left of its bounds back to
 * the caller.
 */
package com.drarorel.android.cajreader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.component.ActivityBase;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.component.SwipeProgressBar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TextSearchActivity extends ActivityBase {
	private static final String TAG = "TextSearchActivity";

	private Context mContext;
	private Button mSearchButton;	
	private EditText mSearchText;
	private TextView mSearchResult;	
	private ListView mSearchResultList;
	private List<TextSearchResultItem> mResult;
	private SwipeProgressBar mProgress;
	private TextSearchThread mSearchThread;
	/**
	 * Set on the main thread and read by the search through listener.stop(); it is reset to false
	 * before each new search.
	 */
	private boolean mStop = false;
	
	/**
	 * Created in onCreate on the main thread; both the listener and the search thread post to it,
	 * so their changes to mResult and to the views run on the main thread.
	 */
	private Handler mHandler;
	
	/**
	 * Builds items from the search XML: each result element starts a new item from its page
	 * attribute and appends it, each rect adds an l, t, r, b box to the latest item, and a text
	 * element's content becomes that item's mText.
	 */
	public static class ResultsParserHandler extends DefaultHandler {
		private List<TextSearchResultItem> items;
		private TextSearchResultItem item;
		private StringBuffer currentValue = new StringBuffer();

		public ResultsParserHandler(List<TextSearchResultItem> items) {
			this.items = items;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// Clearing at every start tag means the buffer holds only text collected since the
			// most recently opened element.
			currentValue.delete(0, currentValue.length());
			if (qName.equals("rect")) {
				int l = Integer.parseInt(attributes.getValue("l"));
				int t = Integer.parseInt(attributes.getValue("t"));
				int r = Integer.parseInt(attributes.getValue("r"));
				int b = Integer.parseInt(attributes.getValue("b"));
				// Goes to the most recent result, so a rect must come after its result's start
				// tag.
				item.addRect(l, t, r, b);
			} else if (qName.equals("result")) {
				int page = Integer.parseInt(attributes.getValue("page"));
				item = new TextSearchResultItem(page, null);
				items.add(item);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// The parser may deliver one element's text over several calls, so the pieces are
			// appended.
			currentValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (qName.equals("text")) {
				item.mText = currentValue.toString().trim();
			}
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.cajreader_view_text_search);
		mProgress = (SwipeProgressBar) findViewById(R.id.swipeProgressBar1);
		ImageButton bb = (ImageButton) this.findViewById(R.id.btn_back);
		bb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mSearchButton = (Button) this.findViewById(R.id.btn_text_search);
		mSearchButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// One button both starts and stops a search, depending on whether the thread is
				// still alive.
				if (mSearchThread != null && mSearchThread.isAlive())
					stopSearch();
				else {
					if (mSearchText.getText().toString().length() == 0) {
						Toast.makeText(mContext, R.string.text_input_keyword, Toast.LENGTH_SHORT).show();
						return;
					}
					mSearchButton.setText(R.string.text_stop);
					// Without this reset, a search started after a stop would see the old true and
					// end at once.
					mStop = false;
					mSearchResult.setText(String.format(getResources().getString(R.string.text_search_result_count), 0));
					mSearchThread = new TextSearchThread();
					mSearchThread.start();
					GeneralUtil.CloseSoftInput(mContext, mSearchText);
					mProgress.start();
				}
			}
		});
		mSearchText = (EditText) findViewById(R.id.edit_search_text);
		mSearchResult = (TextView) findViewById(R.id.tv_search_result);
		mSearchResultList = (ListView) findViewById(R.id.lv_search_result_list);		
		mResult = new ArrayList<TextSearchResultItem>();
		mSearchResultList.setAdapter(new TextSearchResultAdapter(this, mResult));
		mSearchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Rect b = mResult.get(position).bounds();
				// The left and top of the item's bounds are returned as X and Y.
				setResultAndFinish(mResult.get(position).mPage, b.left, b.top);
			}
		});
		
		mHandler = new Handler();
	}
	
	/**
	 * Puts Page, X and Y on the launching intent and returns RESULT_FIRST_USER, which lets the
	 * caller tell a picked match from a plain finish.
	 */
	private void setResultAndFinish(int p, int x, int y) {
		Intent intent = getIntent();
		intent.putExtra("Page", p);
		intent.putExtra("X", x);
		intent.putExtra("Y", y);
		setResult(RESULT_FIRST_USER, intent);
		finish();
	}
	
	/**
	 * Parse errors are only printed, and the items built before the failure are still returned, so
	 * a bad buffer gives a partial or empty list and never null.
	 */
	public static List<TextSearchResultItem> fromXML(byte[] buffer) {
		InputStream stream = new ByteArrayInputStream(buffer);	
		SAXParserFactory factory = SAXParserFactory.newInstance();
		List<TextSearchResultItem> items = new ArrayList<TextSearchResultItem>();
		ResultsParserHandler itemsParserHandler = new ResultsParserHandler(items);

		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(stream, itemsParserHandler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	// Shows the result count and redraws the list after mResult has changed.
	private void showResults() {
		mSearchResult.setText(String.format(getResources().getString(R.string.text_search_result_count), mResult.size()));
		((BaseAdapter)mSearchResultList.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Lets the search report matches one at a time and poll whether it should stop. Each match is
	 * appended on the main thread and the list is redrawn.
	 */
	TextFindListener listener = new TextFindListener() {
		public void newResult(String json, int page) {
			mHandler.post(new Runnable() {
				public void run() {
					mResult.add(new TextSearchResultItem(page, new String(json)));					
					showResults();
				}
			});
		}
		public boolean stop() {return mStop;}
	};
	
	public class TextSearchThread extends Thread {
		@Override
		public void run() {
			CAJObject file = PageRender.Instance().getFileObject();
			String keyword = mSearchText.getText().toString();
			Log.d(TAG, file.toString());
			// This call returns only when the search has finished or been stopped.
			byte[] xml = file.FindAll(keyword, listener);
			// A null buffer keeps the matches already streamed in by the listener; otherwise the
			// parsed list replaces them.
			final List<TextSearchResultItem> items = xml != null ? fromXML(xml) : null;
			mHandler.post(new Runnable() {
				public void run() {
					if (items != null) {
						mResult.clear();
						mResult.addAll(items);
						showResults();
					}
					// The button label and progress bar are reset whether or not XML came back.
					mSearchButton.setText(R.string.text_search);
					mProgress.stop();
				}
			});
		}
	};
	
	// Signals the search thread to stop and waits until it has finished.
	private void stopSearch() {
		if (mSearchThread != null && mSearchThread.isAlive()) {
			// The thread is not interrupted. The loop sleeps in 100 ms steps until the search sees
			// the flag through listener.stop() and returns.
			mStop = true;
			while (mSearchThread.isAlive()) {
				try {Thread.sleep(100);} catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends any running search before the activity is torn down.
		stopSearch();
		super.onDestroy();
	}
}
