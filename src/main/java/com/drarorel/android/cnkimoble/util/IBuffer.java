/*
 * Contract for a generic buffer that takes pushed elements and hands back lists.
 */
package com.drarorel.android.cnkimoble.util;

import java.util.List;

public interface IBuffer<E> {

    void push(E element);

    void swap(boolean bLastSave);

    List<E> getReadList();

    int getWriteListSize();

    void notify2Save();

}
