/*
 * Keeps an id and a key as two strings behind the GetId, SetId, Getkey and SetKey interfaces; each
 * accessor reads or writes its field directly, and both stay null until set.
 */
package com.drarorel.android.cnkimoble.util.odatajson.author;

import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;

public class BaseAuthor implements GetId, SetId, Getkey, SetKey {
    protected String mId;
    protected String mKey;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public void setKey(String key) {
        this.mKey = key;
    }
}
