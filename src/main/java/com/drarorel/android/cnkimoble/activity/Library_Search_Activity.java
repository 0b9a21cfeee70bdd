/*
 * Shows the local book collection from the shared BooksManager in a list and filters it as the
 * user types. Each edit, a tap on the search label, or a clear through the right-hand icon goes
 * through performSearch. performSearch refills the one mCurBooks vector, sorts it with the
 * favorites comparator and refreshes the adapter bound to that same vector. Empty text reloads all
 * books; other text keeps books whose name and author contain it. Tapping a row looks up that
 * book's id and hands it to the registered read-book function.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;
import com.drarorel.android.cnkimobile.library.oper.BookListAdapter;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.TipManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class Library_Search_Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Static, so it is shared by all instances; init reassigns it from CnkiBooks each time the
	 * activity is created, before any lookup uses it.
	 */
	private static BooksManager msBooksManager = null;

    private ImageView mBack;
    private TextView mSearch;
    private EditText mEditSearch;
    private ListView mListView;
    private BookListAdapter mBookListAdapter;

    private boolean cancel_btn = false;
    private boolean close_input = false;
    /**
     * The adapter's only backing list: searches clear and refill this instance instead of
     * replacing it, so the adapter keeps seeing the current results.
     */
    private Vector<CnkiTreeMap<String, Object>> mCurBooks = new Vector<CnkiTreeMap<String, Object>>();
    private BookClassObject mCurClass = null;
    private BookClassRoot mClassTree = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_search);
        init();
    }
    /**
     * Appends each entry that the book data lookup passes to the callback onto mCurBooks without
     * clearing first, so callers clear beforehand to avoid duplicates.
     */
    private void initBooks() {
    	msBooksManager.getBookData().lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>(){

			@Override
			public boolean onCallBack(String key, CnkiTreeMap<String, Object> data,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
				mCurBooks.add(data);
				return false;
			}

			@Override
			public void set() {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> T get() {
				return null;
			}});
    }

    private void init() {
        // Must be set before initBooks, which reads the book data through it.
        msBooksManager = CnkiBooks.GetBooksManager();
        initBooks();
    	// Empties the list that initBooks just filled, so the adapter bound below starts with no
    	// rows until a search runs.
    	if (null != mCurBooks)
    		mCurBooks.clear();

        mBack = (ImageView)findViewById(R.id.activity_libaray_search_back);
        mSearch = (TextView)findViewById(R.id.activity_library_text_search);
        mSearch.setOnClickListener(this);
        mEditSearch = (EditText)findViewById(R.id.activity_library_edit_search);
        mEditSearch.addTextChangedListener(searchbox_text_watcher);
        mEditSearch.setOnTouchListener(searchbox_touch_listener);

        mListView = (ListView)findViewById(R.id.activity_library_search_listview);
        mBookListAdapter = new BookListAdapter(this);
        mBookListAdapter.setListData(mCurBooks);

        mBack.setOnClickListener(this);

        mListView.setAdapter(mBookListAdapter);
        mListView.setOnItemClickListener(new MyBookListViewOnItemClickListener());
        //在输入框右侧显示搜索图标
        Drawable drawable = getResources().getDrawable(R.mipmap.search_icon);
        if (drawable != null) {
            // Sizes the icon as a square of search_img_size pixels, since setCompoundDrawables
            // needs explicit bounds; the touch listener later reads this height to place its hit
            // area.
            int drawableSize = getResources().getDimensionPixelSize(R.dimen.search_img_size);
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            mEditSearch.setCompoundDrawables(null, null, drawable, null);
        }

    }
    private class MyBookListViewOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Rows map one to one onto mCurBooks, so position indexes the vector directly.
        	if(position > mCurBooks.size()) return;
        	
        	CnkiTreeMap<String, Object> book = mCurBooks.get(position);
        	String id_gui = BooksManager.getId(book);
 
        	// Books without an id are ignored; otherwise the id goes to the function registered
        	// under FUN_READ_BOOK_WITH_ID, and nothing runs if none is registered.
        	if(TextUtils.isEmpty(id_gui))
        		return;
        
        	FunctionManager funManager = FunctionManager.getInstance();
		FunctionEx funEx = funManager.getFunctionEx(CnkiBooks.FUN_READ_BOOK_WITH_ID);
        	if(null != funEx)
        		funEx.runFunction(id_gui);
        	
        	mBookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听输入框中的文本
     */
    TextWatcher searchbox_text_watcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs a full search on every edit, including the edit made by clearSearch; empty text
        // takes the path that reloads all books.
        public void afterTextChanged(Editable s) {
            int searchCounts;
            String strSearching = s.toString();
            if (null != strSearching) {
                searchCounts = strSearching.length();
            } else {
                searchCounts = 0;
            }

            performSearch(strSearching);

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_libaray_search_back) {
            finish();
        } else if (id == R.id.activity_library_text_search) {
            String strName = mEditSearch.getText().toString();
            // An empty field shows tip -10066 instead of searching; a search that leaves no
            // results shows tip -10064.
            if (strName.isEmpty()) {
                TipManager.getInstance().show(Library_Search_Activity.this, "-10066");
            } else {
                performSearch(strName);
                if (1 > mCurBooks.size()) {
                    TipManager.getInstance().show(Library_Search_Activity.this, "-10064");
                }
            }
        }
    }

    View.OnTouchListener searchbox_touch_listener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mEditSearch.setFocusableInTouchMode(true);
            Drawable[] drawables = mEditSearch.getCompoundDrawables();
            // Index 2 is the right compound drawable, the search icon set in init.
            if (null != drawables[2]) {
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();

                int extra_width = 0;
                extra_width = mEditSearch.getCompoundPaddingRight();

                // 点击右侧图标区域时清空输入
                Rect rect = new Rect(drawables[2].getBounds());
                Rect bound = new Rect();
                // The hit area spans the right padding strip and is centred vertically at the
                // icon's height: for a 600x100 view with 80 px right padding and a 40 px icon it
                // is left 520, top 30, right 600, bottom 70.
                bound.left = v.getWidth() - extra_width;
                bound.top = (v.getHeight() - rect.height()) / 2;
                bound.right = v.getWidth();
                bound.bottom = bound.top + rect.height();

                // A tap inside clears the text and consumes the event, so the field does not
                // handle it.
                if (bound.contains(eventX, eventY)) {
                    clearSearch();
                    return true;
                }
            }

            // clearSearch sets this flag, so the first touch after a clear is also consumed and
            // the flag is reset.
            if (close_input) {
                close_input = false;
                return true;
            }


            return false;
        }
    };



    public void clearSearch() {
        if (null == mEditSearch) return;

        // Setting the text fires searchbox_text_watcher, whose empty-text path reloads the full
        // list.
        mEditSearch.setTextKeepState("");

        close_input = true;
    }

    private void performSearch(String searching) {
        // Cleared first because both branches below only append.
        mCurBooks.clear();

        if (null != searching && 0 != searching.length())
            searchBooks(searching);
        else
        	initBooks();
        
    
    	// Sorted with the MyFavorites comparator after every refill, then the adapter is told to
    	// redraw.
    	Collections.sort(mCurBooks, MyFavorites.getInstance().new SortBooks());
        mBookListAdapter.notifyDataSetChanged();
    }
    private void searchBooks(String search) {
    	// Lowercased once so the match below ignores case on both sides.
    	final String key = search.toLowerCase();
        msBooksManager.getBookData().lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>(){

			@Override
			public boolean onCallBack(String bookKey, CnkiTreeMap<String, Object> data,
					Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
				// Matches against the lowercased name followed directly by the lowercased author,
				// when present: with Name "Java" and Author "Smith" the text is "javasmith", so
				// the key "vas" matches across the join.
				String name = new String((String) data.get("Name")).toLowerCase();
	    		String author = (String) data.get("Author");
	    		if(null != author)
	    			name = name.concat(author.toLowerCase());
	    		
				if( name.indexOf(key) >= 0 )
					mCurBooks.add(data);
				
				return false;
			}

			@Override
			public void set() {
				
			}

			@SuppressWarnings("unchecked")
			@Override
			public <T> T get() {
				return null;
			}});
	}
}
