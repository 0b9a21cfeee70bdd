/*
 * Pushes and swaps share one lock, so a push never meets a list in the middle of a swap. A swap
 * empties the old read list and makes it the new write list, so what the reader got from the
 * previous swap is gone once swap runs again.
 */
package com.drarorel.android.cnkimoble.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Two lists: writers push into the write list, the reader takes the read list after swap. swap
 * waits until notify2Save is called, unless bLastSave asks for the last swap at once.
 */
public class DoubleBuffer<E> implements IBuffer<E> {

    private List<E> mWriteList = new ArrayList<>();
    private List<E> mReadList = new ArrayList<>();
    private final Object mLock = new Object();

    @Override
    public void push(E element) {
        synchronized (mLock) {
            mWriteList.add(element);
        }
    }

    @Override
    public void swap(boolean bLastSave) {
        synchronized (mLock) {
            if (!bLastSave) {
                try {
                    // wait releases the lock, so writers can keep pushing meanwhile; a notifyAll
                    // from notify2Save or an interrupt ends the wait, and the swap then goes
                    // ahead.
                    mLock.wait();
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the calling thread can still see it; the
                    // swap is still done.
                    Thread.currentThread().interrupt();
                }
            }
            List<E> temp = mReadList;
            temp.clear();
            mReadList = mWriteList;
            mWriteList = temp;
        }
    }

    @Override
    public List<E> getReadList() {
        return mReadList;
    }

    @Override
    public int getWriteListSize() {
        synchronized (mLock) {
            return mWriteList.size();
        }
    }

    @Override
    public void notify2Save() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }
}
