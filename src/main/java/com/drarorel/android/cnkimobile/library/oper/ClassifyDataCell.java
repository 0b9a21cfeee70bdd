/*
 * A mutable row model that the class-editing list reads and toggles. Its uid is set once in the
 * constructor and has no setter, while the name and the two flags change as the user edits.
 */
package com.drarorel.android.cnkimobile.library.oper;

/**
 * One row of the class list being edited: the class's name and uid, whether the row is checked
 * and whether its name is being edited.
 */
public class ClassifyDataCell {
	private String mName;
	private String mUid;
	/**
	 * A new row starts unchecked and not in edit mode.
	 */
	private boolean mChecked = false;
	private boolean mEdit = false;

	public ClassifyDataCell(String name, String uid) {
		mName = name;
		mUid = uid;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUid() {
		return mUid;
	}

	public boolean getChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

	public boolean getEdit() {
		return mEdit;
	}

	public void setEdit(boolean edit) {
		mEdit = edit;
	}
}
