/*
 * Lets subclasses supply one cancel routine for each account state while cancelItem chooses which
 * one runs. Login is checked first, then offline, and any other state is treated as a visitor.
 */
package com.drarorel.android.cnkimoble.manager;

import com.drarorel.android.cnkimoble.activity.MainActivity;

public abstract class CommonCancelAttentionManager {

    public abstract void cancelLoginedItemData(int type, String itemId);

    public abstract void cancelVisitorItemData(int type, String itemId);

    public abstract void cancelOutlineItemData(int type, String itemId);

    public void cancelItem(int type, String itemId) {
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            cancelLoginedItemData(type,itemId);
        } else if (MainActivity.getMyCnkiAccount().isOutLine()) {
            cancelOutlineItemData(type,itemId);
        } else {
            cancelVisitorItemData(type,itemId);
        }
    }


}
