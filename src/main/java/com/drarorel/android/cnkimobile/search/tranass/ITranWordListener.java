/*
 * Callback receiving translated row maps and the reported total count.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import java.util.HashMap;
import java.util.List;

public interface ITranWordListener {
    void onTranWordListener(List<HashMap<String, String>> list, int count);
}
