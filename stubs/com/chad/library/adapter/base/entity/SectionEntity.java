// Stand-in for BaseRecyclerViewAdapterHelper's com.chad.library.adapter.base.entity.SectionEntity:
// an item of a sectioned list, either a section header (isHeader, header) or a content row.
package com.chad.library.adapter.base.entity;

/**
 * Unlike the library class, this one has no t field and no constructor taking the item itself, so
 * every entity is built with the (isHeader, header) pair.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
