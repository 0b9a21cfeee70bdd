/*
 * Flattens a BookClassRoot tree into a map of SyncClassCell records keyed by class uid and
 * rebuilds a tree from such a map. Flattening uses the same depth-first walk as the list version,
 * with "" as the parent of top-level classes. Rebuilding clears the whole root, adds the defaults,
 * groups cells by parent code and recurses from the "" group. Sibling order in the rebuilt tree
 * follows the map's iteration order rather than the order of the original tree.
 */
package com.drarorel.android.server.bookclass;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConvertClassTreeMap implements IConvertClassTree<Map<String, SyncClassCell>> {
    /**
     * Replaced on every non-null conversion; a null root clears the map returned by the previous
     * call.
     */
    private Map<String, SyncClassCell> mMap;

    @Override
    public Map<String, SyncClassCell> convertClassTree2Collection(BookClassRoot classRoot) {
        if (classRoot == null) {
            if (mMap != null) {
                mMap.clear();
            }
            return null;
        }
        mMap = new ArrayMap<>();
        getClassObject(classRoot, "");
        return mMap;
    }

    @Override
    public void converCollection2ClassRoot(BookClassRoot root, Map<String, SyncClassCell> map) {
        if (map == null) {
            return;
        }
        if (root == null) {
            return;
        }
        // Unlike the list converter, this clears every child of the root, not only the
        // self-defined ones, and it does not record top-level codes in the self-defined child map.
        root.clear();
        /**
         * 必须先将默认分组加入到类树上
         */
        root.addDefaultClassify();
        Map<String, List<SyncClassCell>> listMap = new ArrayMap<>();
        Set<Map.Entry<String, SyncClassCell>> entrySet = map.entrySet();
        // Grouping by parent code works as in the list version; cells whose parent code is null,
        // or matches no code, never join the tree.
        for (Map.Entry<String, SyncClassCell> entry : entrySet) {
            if (entry == null) {
                continue;
            }
            SyncClassCell cell = entry.getValue();
            if (cell == null) {
                continue;
            }
            String parentId = cell.getParentCode();
            List<SyncClassCell> childrens = listMap.get(parentId);
            if (childrens == null) {
                childrens = new ArrayList<>();
                listMap.put(parentId, childrens);
            }
            childrens.add(cell);
        }
        List<SyncClassCell> childrens = listMap.get("");
        if (childrens != null) {
            for (int i = 0; i < childrens.size(); i++) {
                SyncClassCell cell = childrens.get(i);
                if (cell == null) {
                    continue;
                }
                addList2ClassTree(root, cell, listMap);
            }
        }
    }

    private void getClassObject(BookClassObject classObject, String parentId) {
        if (classObject == null) {
            return;
        }
        for (int i = 0; i < classObject.size(); i++) {
            if (classObject.get(i) != null) {
                // parentId is passed so addClassObject2Map records the parent, keeping the
                // hierarchy on rebuild.
                addClassObject2Map(classObject.get(i), parentId);
                getClassObject(classObject.get(i), classObject.get(i).getClassOwnUid());
            }
        }
    }

    /**
     * Has no null check; getClassObject only calls it for non-null nodes.
     */
    private void addClassObject2Map(BookClassObject classObject, String parentId) {
        String classTitle = classObject.getName();
        String classId = classObject.getClassOwnUid();
        SyncClassCell cell = new SyncClassCell();
        cell.setCode(classId);
        cell.setTitle(classTitle);
        cell.setParentCode(parentId);
        BookClassRoot bookClassRoot = null;
        try {
            // A node that is not a BookClassRoot makes cast throw; the catch leaves both times at
            // 0.
            bookClassRoot = BookClassRoot.class.cast(classObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookClassRoot != null) {
            cell.setSyncTime(bookClassRoot.getSyncTimeLong());
            cell.setUpdateTime(bookClassRoot.getUpdateTimeLong());
        }
        // Keyed by uid, so two nodes with the same uid leave only the later one, and its subtree
        // can then attach under whichever parent that cell names.
        mMap.put(classId, cell);
    }

    private void addList2ClassTree(BookClassObject parent, SyncClassCell cell, Map<String, List<SyncClassCell>> listMap) {
        if (cell == null) {
            return;
        }
        if (listMap == null) {
            return;
        }
        if (parent == null) {
            return;
        }
        BookClassRoot root = new BookClassRoot(cell.getCode(), cell.getTitle());
        root.setSyncTime(cell.getSyncTime());
        root.setUpdateTime(cell.getUpdateTime());
        parent.addChild(root);
        String cellId = cell.getCode();
        // Stops at an empty code, because looking up "" would return the top-level cells again and
        // nest them under this node.
        if (TextUtils.isEmpty(cellId)) {
            return;
        }
        List<SyncClassCell> childrens = listMap.get(cellId);
        if (childrens == null) {
            return;
        }
        for (int i = 0; i < childrens.size(); i++) {
            SyncClassCell childrenCell = childrens.get(i);
            if (childrenCell == null) {
                continue;
            }
            addList2ClassTree(root, childrenCell, listMap);
        }
    }
}
