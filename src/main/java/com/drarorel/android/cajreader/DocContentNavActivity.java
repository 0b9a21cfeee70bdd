/*
 * Shows two tabs, a catalog list and a note list, both read from PageRender's static lists, and
 * hands the chosen location back to the calling activity. Tapping an entry passes its page and
 * position (for a note, the top-left of its bounds) to setResultAndFinish, which puts them in the
 * launching Intent as "Page", "X" and "Y" extras and finishes with RESULT_FIRST_USER. Note rows
 * can be dragged sideways to reveal a delete button, and slidingUp switches whether that button
 * can be clicked.
 */
package com.drarorel.android.cajreader;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.drarorel.android.cajreader.note.NoteObject;
import com.drarorel.android.cajreader.pageview.CatalogElement;
import com.drarorel.android.cajreader.pageview.CatalogListAdapter;
import com.drarorel.android.cajreader.pageview.NoteListAdapter;
import com.drarorel.android.component.ActivityBase;
import com.drarorel.android.component.MyListView;

public class DocContentNavActivity extends ActivityBase {

	private static final String TAG = "DocContentNavActivity";

	private ImageView arrow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws because content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cajreader_view_doc_content_nav);
		ImageButton btn = (ImageButton) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TabHost tab = (TabHost) findViewById(R.id.tabhost);
		// A TabHost found by id needs setup() before tabs are added.
		tab.setup();
		tab.addTab(tab
				.newTabSpec("tab1")
				.setIndicator(
						getResources().getString(R.string.text_catalog))
				.setContent(R.id.tab1));
		tab.addTab(tab
				.newTabSpec("tab2")
				.setIndicator(
						getResources().getString(R.string.text_note))
				.setContent(R.id.tab2));
		setCatalogList();
		setNoteList();
	}

	private void setCatalogList() {
		ListView catalogList = (ListView) findViewById(R.id.toc);
		CatalogListAdapter adapter = new CatalogListAdapter(this,
				PageRender.getCatalog());
		catalogList.setAdapter(adapter);
		catalogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes PageRender.getCatalog() directly, so the adapter rows must
				// stay in the same order as that list.
				CatalogElement obj = PageRender.getCatalog().get(position);
				setResultAndFinish(obj.Page, obj.x, obj.y);
			}
		});
	}

	private void setNoteList() {
		MyListView noteList = (MyListView) findViewById(R.id.bookmarks);
		NoteListAdapter adapter = new NoteListAdapter(this,
				PageRender.getNote());
		noteList.setAdapter(adapter);
		noteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				NoteObject obj = PageRender.getNote().get(position);
				Rect rect = obj.bounds();
				setResultAndFinish(obj.getPage(), rect.left, rect.top);
			}
		});
		noteList.setSlidingListener(new MyListView.SlidingListener() {

			@Override
			public void sliding(View currentView, int distanceX) {
				// Clamps the drag so the row moves at most one button width left of its rest
				// position and never right of it. Example: buttonWidth 100, row right 500, left
				// child right 500, and distanceX -150 give finalX 350; since 500 - 350 exceeds
				// 100, distanceX becomes -100. Dragging +30 from rest gives finalX 530, so
				// distanceX is corrected to 0 and nothing moves.
				if (currentView == null) {
					return;
				}
				final View leftChild = currentView.findViewById(R.id.left_child);
				final View rightChild = currentView
						.findViewById(R.id.right_child);
				if (leftChild == null || rightChild == null) {
					return;
				}
				int buttonWidth = rightChild.getWidth();
				int finalX = distanceX + leftChild.getRight();
				if (currentView.getRight() - finalX > buttonWidth) {
					distanceX += (currentView.getRight() - finalX - buttonWidth);
				}
				if (currentView.getRight() - finalX < 0) {
					distanceX += (currentView.getRight() - finalX);
				}

				if (Math.abs(distanceX) == 0) {
					return;
				}
				// Both children shift by the same amount so the button stays attached to the row
				// content.
				leftChild.setLeft(leftChild.getLeft() + distanceX);
				leftChild.setRight(leftChild.getRight() + distanceX);
				rightChild.setLeft(rightChild.getLeft() + distanceX);
				rightChild.setRight(rightChild.getRight() + distanceX);
			}

			@Override
			public void slidingUp(View currentView, boolean extended) {
				if (currentView == null) {
					return;
				}
				final View leftChild = currentView.findViewById(R.id.left_child);
				final View rightChild = currentView
						.findViewById(R.id.right_child);
				if (leftChild == null || rightChild == null) {
					return;
				}
				
				// Only the delete button's state changes here. When extended it becomes clickable
				// and focusable; otherwise both are switched off, so a hidden button cannot take
				// taps.
				Button btn_delete = (Button) currentView.findViewById(R.id.btn_delete);
				int buttonWidth = rightChild.getWidth();
				if (extended) {
					int reserverDistanceX = currentView.getRight()
							- leftChild.getRight();
					reserverDistanceX = buttonWidth - reserverDistanceX;
					
					btn_delete.setClickable(true);
					btn_delete.setFocusable(true);
				} else {
					
					int reserverDistanceX = currentView.getRight()
							- leftChild.getRight();
					reserverDistanceX -= 0;
					
					btn_delete.setClickable(false);
					btn_delete.setFocusable(false);
				}
			}
		});
	}

	/**
	 * 设置跳转到指定页的页和坐标，并结束自身
	 * 
	 * @param page
	 *            页索引
	 * @param left
	 *            坐标值（Left）
	 * @param top
	 *            坐标值（Top）
	 */
	private void setResultAndFinish(int page, int left, int top) {
		// A page of 0 or less is ignored: no result is set and the screen stays open, so a catalog
		// entry whose page parsed as 0 cannot be chosen.
		if (page > 0) {
			Intent intent = getIntent();
			intent.putExtra("Page", page);
			intent.putExtra("X", left);
			intent.putExtra("Y", top);
			setResult(RESULT_FIRST_USER, intent);
			finish();
		}
	}
}
