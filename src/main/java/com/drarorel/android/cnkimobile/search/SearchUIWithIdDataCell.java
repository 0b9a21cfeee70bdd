/*
 * Base cell holding an id, display text and key, exposed through IUICell getters. Text and key can
 * be changed through setters, while the id is changed only by subclasses through the protected
 * field. The key stays null until setKey is called.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * 检索项展示 - 有id
 *
 */
public class SearchUIWithIdDataCell implements IUICell {

    protected String mId;

    protected String mText;

    protected String mKey;

    public SearchUIWithIdDataCell(String id, String text) {
        this.mId = id;
        this.mText = text;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    public void setKey(String key){
        this.mKey = key;
    }

    @Override
    public void setText(String text) {
        this.mText = text;
    }

}
