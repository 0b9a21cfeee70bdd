package com.drarorel.android.cnkimobile.search;

import java.util.List;

/**
 * Returns lists of filter items of type T for a mode, through getFilter and getEnFilter.
 */
public interface ConfigOdata2SearchResultUI<T> {

    List<T> getFilter(String mode);

    List<T> getEnFilter(String mode);
}
