/*
 * Declares two-way conversion between a BookClassRoot class tree and a cacheable collection of
 * type T.
 */
package com.drarorel.android.server.bookclass;

import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;

/**
 * describe:定义分组树状结构和其他可供内存缓存的结构之间的转化
 */
public interface IConvertClassTree<T> {
    T convertClassTree2Collection(BookClassRoot root);

    void converCollection2ClassRoot(BookClassRoot classRoot, T t);
}
