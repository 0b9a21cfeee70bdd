/*
 * A sort option that keeps its own selected flag and an ascending or descending flag, both
 * mutable, beside a fixed default direction.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * 检索排序项，带有独立的选中状态和正序/倒序状态
 *
 */
public class SearchUISortCell extends SearchUIDataCell implements ISortCell{
    private boolean bDefaultReverse = false;
    private boolean bSelected = false;
    private boolean bReverse = false;

    /**
     * This constructor leaves bSelected and both reverse flags false, even when defaultSelected is
     * true.
     */
    public SearchUISortCell(String id, String text, boolean defaultSelected) {
        super(id, text, defaultSelected);
    }

    public SearchUISortCell(String id, String text, boolean selected, boolean defaultReverse) {
        super(id, text, selected);
        bDefaultReverse = defaultReverse;
        bSelected = selected;
        bReverse = defaultReverse;
    }

    /**
     * Returns the fixed default direction, not the current bReverse value.
     */
    @Override
    public boolean defaultSort() {
        return bDefaultReverse;
    }

    @Override
    public boolean isSelected() {
        return bSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        bSelected = selected;
    }

    public boolean isReverse() {
        return bReverse;
    }

    public void setReverse(boolean reverse) {
        bReverse = reverse;
    }
}
