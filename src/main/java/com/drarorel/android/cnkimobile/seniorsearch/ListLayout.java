/*
 * Lays out the advanced-search condition form as table rows, each inflated with a field spinner, a
 * relation spinner, a text box and, when added in add mode, a check toggle. initial rebuilds all
 * rows, either as default rows or restored from saved content, and addToLast and subFromLast grow
 * or shrink the form one row at a time. A row's relation spinner joins it to the next row, so it
 * is shown on every row but the last. The row count is capped at the number of searchable
 * properties for the class id.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级检索条件列表布局
 *
 */
public class ListLayout extends TableLayout {
	
	public static final int MODE_ADD = 0;
	public static final int MODE_MODIFY = 1;

	/**
	 * Never assigned in this class, so it keeps Java's default of 0, which is MODE_ADD.
	 */
	private int mode;
	private Context mContext;
	private List<CnkiServerDataSearchCondition> mConditionData = new ArrayList<CnkiServerDataSearchCondition>();
	/**
	 * initial(int) tries to add this many rows, stopping earlier if addToLast refuses because the
	 * property count is reached.
	 */
	private int initialCount = 3;
	private int mConvertViewId;

	private CnkiServerDataSearchConditionSet mSearchConditions;
	private MySpinner.OnItemSelectedListener mFieldClickListener;
	private MySpinner.OnItemSelectedListener mRelateClickListener;

	public ListLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		mConvertViewId = R.layout.senior_search_condition_list;

	}

	public void initial(int classId) {

		// Clearing first matters because addToLast uses the current row count to pick the new
		// row's default field.
		removeAllViews();

		for (int i = 0; i < initialCount; i++) {
			addToLast(classId);
		}
	}

	/**
	 * Restores one row per saved entry, setting the field spinner from a running index, the
	 * relation spinner from the entry's operator and the text box from its content, with the
	 * cursor placed at the end.
	 */
	public void initial(int classId, List<SeniorSearchActivity.SearchContent> data) {

		removeAllViews();

		int selection = 0;
		for (int i = 0; i < data.size(); i++) {
			View v = LayoutInflater.from(mContext).inflate(mConvertViewId, null);
			v.setBackgroundResource(R.color.white);
			Drawable down_img = getResources()
					.getDrawable(R.mipmap.down_triangle_gray);
			int bound_size = getResources()
					.getDimensionPixelSize(R.dimen.down_arrow_size);
			down_img.setBounds(0, 0, bound_size, bound_size);
			MySpinner msp = (MySpinner) v.findViewById(R.id.search_senior_type_select);
			msp.setCompoundDrawables(null, null, down_img, null);
				
			int info_length = SearchParmJsonUtils.getInstance()
					.getSearchPropertyListByIndex(classId).size();
			msp.setListData(SearchParmJsonUtils.getInstance()
									.getSearchPropertyListByIndex(classId).toArray(new String[info_length]),
							null);
			msp.setSelection(selection);

			msp = (MySpinner) v.findViewById(R.id.search_senior_relation_select);
			msp.setSelection(data.get(i).operator);

			msp = (MySpinner) v.findViewById(R.id.search_senior_relation_select);
			msp.setCompoundDrawables(null, null, down_img, null);

			// cycle the field selection through the available properties
			if (selection >= info_length) {
				selection = 0;
			}

			EditText et = (EditText) v.findViewById(R.id.search_condition_content);
			String content = data.get(i).content;
            // Null content becomes an empty string so that setText and setSelection(length) both
            // work.
            content = content == null ? "" : content;
			et.setText(content);
			et.requestFocus();
			et.setSelection(content.length());
			selection++;
			addView(v);
		}
		// The last row has no following condition, so its relation spinner is hidden.
		if (data.size() - 1 >= 0)
			((MySpinner) getChildAt(data.size() - 1)
					.findViewById(R.id.search_senior_relation_select))
					.setVisibility(INVISIBLE);

	}

	public CnkiServerDataSearchCondition getItem(int index) {

		// Returns null for an index past the end; a negative index still throws from List.get.
		if (index >= mConditionData.size()) {
			return null;
		}

		return mConditionData.get(index);
	}

	/**
	 * Returns false without adding anything once the row count equals the number of properties for
	 * the class. For example, with 4 properties and 4 rows, no fifth row is added.
	 */
	public boolean addToLast(final int classId) {
		final int itemCount = SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(classId)
				.size();
		
		int count = getCount();

		if (count >= itemCount) {
			return false;
		}
		
		View v = LayoutInflater.from(mContext).inflate(mConvertViewId, null);

        final EditText et = (EditText) v.findViewById(R.id.search_condition_content);
        // The search action starts a search only inside SeniorSearchActivity, and it is consumed
        // in every case. Elsewhere, IME_NULL is set on the box.
        final boolean isSeniorSearch = mContext instanceof SeniorSearchActivity;
        if(! isSeniorSearch) {
            et.setImeOptions(EditorInfo.IME_NULL);
        }
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索键
                    if(isSeniorSearch)((SeniorSearchActivity) mContext).searchImmediately();
                    return true;
                }
                return false;
            }
        });
		
		v.setBackgroundResource(R.color.white);
		
		Drawable down_img = getResources()
				.getDrawable(R.mipmap.down_triangle_gray);
		int bound_size = getResources()
				.getDimensionPixelSize(R.dimen.down_arrow_size);
		down_img.setBounds(0, 0, bound_size, bound_size);

		MySpinner msp = (MySpinner) v.findViewById(R.id.search_senior_type_select);
		msp.setCompoundDrawables(null, null, down_img, null);
			
			msp.setListData(SearchParmJsonUtils.getInstance().getSearchPropertyListByIndex(classId).toArray(new String[itemCount]), null);
		// In add mode, a new row's field is preset to its own index, so rows 0, 1 and 2 show
		// properties 0, 1 and 2.
		if (mode == MODE_ADD) {
			MySpinner fieldMsp = msp;
			fieldMsp.setSelection(count);
			msp = (MySpinner) v.findViewById(R.id.search_senior_relation_select);
			msp.setCompoundDrawables(null, null, down_img, null);
			MyTextView mtv = (MyTextView) v.findViewById(R.id.search_check);

			// An author or unit field starts with its check button unchecked and gray; any other
			// field starts checked and green.
			if (mContext.getResources().getString(R.string.author).equals(fieldMsp.getText()) ||
						mContext.getResources().getString(R.string.unit).equals(fieldMsp.getCurText())) {

				mtv.inintCheckBtn(R.mipmap.search_uncheckbtn);
				mtv.setTextColor(getResources().getColor(R.color.gray_99));
				mtv.setChoosed(false);

			} else {
				mtv.inintCheckBtn(R.mipmap.search_checkbtn);
				mtv.setTextColor(getResources().getColor(R.color.accurate_green));
			}

			// The previous last row now links to the new row, so its relation spinner becomes
			// visible and receives the relation listener.
			if (count > 0) {
				msp = (MySpinner) getChildAt(count - 1).findViewById(
						R.id.search_senior_relation_select);
				msp.setVisibility(VISIBLE);
				msp.setOnItemSelectedListener(mRelateClickListener);
			}
			msp = (MySpinner) v.findViewById(R.id.search_senior_type_select);
			msp.setOnItemSelectedListener(mFieldClickListener);
			msp.setSelection(count);
		}

		// The new row is now last, so its relation is reset to the first option and hidden.
		msp = (MySpinner) v.findViewById(R.id.search_senior_relation_select);
		msp.setSelection(0);
		msp.setVisibility(INVISIBLE);

		addView(v);

		return true;
	}

	/**
	 * At least one row is always kept. For example, with 3 rows, row 2 is removed and row 1's
	 * relation spinner is hidden, since row 1 is now last.
	 */
	public boolean subFromLast() {
		int count = getCount();
		if (count <= 1)
			return false;
		removeViewAt(count - 1);
		if (count - 2 >= 0)
			((MySpinner) getChildAt(count - 2)
					.findViewById(R.id.search_senior_relation_select))
					.setVisibility(INVISIBLE);
		return true;
	}

	public int getCount() {
		return getChildCount();
	}

    /**
     * Listeners are attached only when addToLast creates a row, so they must be set before rows
     * are added; earlier rows keep whatever listener was set at that time.
     */
    public  void setOnFiledClickListenr(MySpinner.OnItemSelectedListener listener){
        mFieldClickListener = listener;
    }

    public void setOnRelateClickListener(MySpinner.OnItemSelectedListener listener){
        mRelateClickListener = listener;
    }

}
