/*
 * Text editor for one profile field. The arguments supply the initial "content" and, under
 * "viewtype", a VIEWTYPE ordinal that may cap the length or switch to a phone keypad. After each
 * edit, the character just before the cursor is checked, and an emoji there is deleted with a tip
 * shown. getResult returns the field's current text.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;

public class PersonInputFragment extends PersonInPutFragmentRoot implements
		TextWatcher {
	/** 类型 */
	private VIEWTYPE mViewType;
	private EditText mInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.personinput_fragment, container, false);
		// getArguments must be non-null. A missing "viewtype" gives -1 and leaves the default
		// input settings.
		Bundle bundle = getArguments();
		String content = bundle.getString("content", "");
		int type = bundle.getInt("viewtype", -1);
		mInput = (EditText) mRootView.findViewById(R.id.person_input_content);
		// 设置不同类型的输入方式
		if (type != -1) {
			mViewType = VIEWTYPE.values()[type];
			switch (mViewType) {
			// 真实姓名
			case REAL_NAME:
				// Real names are capped at 30 characters.
				InputFilter[] filters = { new InputFilter.LengthFilter(30) };
				mInput.setFilters(filters);
				break;
			// 电话号码
			case TELEPHONE:
				EditText input = (EditText) mRootView.findViewById(R.id.person_input_content);
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			default:
				break;
			}
		}
		// The listener is added after setText, so the initial content is never screened, and the
		// cursor starts at the end.
		mInput.setText(content);
		mInput.setSelection(content.length());
		mInput.addTextChangedListener(this);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// index is the position of the character just typed, one before the cursor.
		int index = mInput.getSelectionStart() - 1;
		if (index > 0) {
			char c = s.charAt(index);
			if (CommonUtils.isEmojiCharacter(c)) {
				// Removes the two chars, the length of a surrogate pair, that end at the
				// cursor.
				mInput.getText().delete(index - 1, index + 1);
				TipManager.getInstance().show(getActivity(), "-10206");
				MyLog.v("emoji", "emoji included");
			}
		}
	}

	@Override
	public void onBack() {
		super.onBack();
	}

	@Override
	public String getResult() {
		return ((EditText) mRootView.findViewById(R.id.person_input_content))
				.getText().toString();
	}

}
