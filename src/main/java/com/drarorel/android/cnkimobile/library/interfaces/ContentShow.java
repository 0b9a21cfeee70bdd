/*
 * Callbacks for a content list, each addressed by list position (opening, deleting, clicking,
 * showing details), plus an empty-state view toggle and a delegate setter.
 */
package com.drarorel.android.cnkimobile.library.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface ContentShow {

    void openOrignalVersion(int position);

    void delete(int position);

    void setContentShow(ContentShow contentShow);

    void onListItemClick(AdapterView<?> adapterView, View convertView, int position, long id);

    void gotoDetail(int position);

    void showNullContentView(boolean isShow);
}
