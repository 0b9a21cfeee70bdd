/*
 * Receives the search text; LibraryEdit calls it after every edit and again on the search action.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.text.Editable;

public interface IOnLibrarySearch {
    public void onTextChanged(Editable editable);
}
