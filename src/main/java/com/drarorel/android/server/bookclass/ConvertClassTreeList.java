/*
 * Flattens a BookClassRoot tree into a list of SyncClassCell records and rebuilds a tree from such
 * a list. Flattening walks the tree depth-first, adding each node before its children, and gives
 * each cell its parent's uid, with "" for top-level classes. Rebuilding groups cells by parent
 * code and then recurses from the "" group, creating a new BookClassRoot node for every cell it
 * reaches.
 */
package com.drarorel.android.server.bookclass;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.library.oper.BookClassObject;
import com.drarorel.android.cnkimobile.library.oper.BookClassRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * describe:将分组树状结构数据转化到列表上，或者将列表数据转化到分组树中去。
 */
public class ConvertClassTreeList implements IConvertClassTree<List<SyncClassCell>> {
    /**
     * Replaced by a new list on every non-null conversion; a null root clears the list returned by
     * the previous call, so a caller still holding that list sees it emptied.
     */
    private List<SyncClassCell> mList;

    @Override
    public List<SyncClassCell> convertClassTree2Collection(BookClassRoot root) {
        if (root == null) {
            if (mList != null) {
                mList.clear();
            }
            return null;
        }
        mList = new ArrayList<>();
        // The root itself is not added to the list; only its descendants are, and "" marks those
        // directly under it.
        getClassObject(root, "");
        return mList;
    }

    private void getClassObject(BookClassObject classObject, String parentId) {
        if (classObject == null) {
            return;
        }
        // For a root with children A (holding B) and C, the list comes out as A(""), B(A's uid),
        // C(""), so every parent precedes its children.
        for (int i = 0; i < classObject.size(); i++) {
            if (classObject.get(i) != null) {
                // parentId is passed so addClassObject2List records the parent, keeping the
                // hierarchy on rebuild.
                addClassObject2List(classObject.get(i), parentId);
                getClassObject(classObject.get(i), classObject.get(i).getClassOwnUid());
            }
        }
    }

    @Override
    public void converCollection2ClassRoot(BookClassRoot root, List<SyncClassCell> list) {
        if (list == null) {
            return;
        }
        if (root == null) {
            return;
        }
        // The tree's self-defined classes are taken out, to be replaced by the list's; the
        // defaults stay.
        root.clearSelfDefineClassify();
        // The self-defined classes are cleared before the defaults are added, and both happen
        // before any list node is attached, so the list's classes come after the defaults.
        root.addDefaultClassify();
        /**
         * 1.遍历所有同步列表结点，根据父结点id生成多个列表
         * 2.从根节点开始，查找根节点的子节点，如果不为空，则将所有子节点遍历添加到BookClassRoot上
         */
        Map<String, List<SyncClassCell>> childrenMap = new ArrayMap<>();
        // Cells are grouped by parent code; a cell whose parent code is null, or matches no cell's
        // code, is never reached from the "" group and is left out of the tree.
        for (SyncClassCell cell : list) {
            if (cell == null) {
                continue;
            }
            String parentCellId = cell.getParentCode();
            List<SyncClassCell> childrens = childrenMap.get(parentCellId);
            if (childrens == null) {
                childrens = new ArrayList<>();
                childrenMap.put(parentCellId, childrens);
            }
            childrens.add(cell);
        }
        // Only cells with parent code "" start the rebuild; everything else is reached through
        // recursion.
        List<SyncClassCell> childrens = childrenMap.get("");
        if (childrens != null) {
            for (int i = 0; i < childrens.size(); i++) {
                SyncClassCell cell = childrens.get(i);
                if (cell == null) {
                    continue;
                }
                addList2ClassTree(root, cell, childrenMap);
                // Each top-level code is also recorded in the root's self-defined child map with a
                // null value.
                root.getSelfDefineClassChilds().put(cell.getCode(), null);
            }
        }
    }

    private void addClassObject2List(BookClassObject classObject, String parentId) {
        if (classObject == null) {
            return;
        }
        String title = classObject.getName();
        String id = classObject.getClassOwnUid();
        SyncClassCell cell = new SyncClassCell();
        cell.setCode(id);
        cell.setTitle(title);
        BookClassRoot bookClassRoot = null;
        try {
            // Class.cast throws ClassCastException when the node is not a BookClassRoot; the catch
            // keeps going and the cell's times stay 0.
            bookClassRoot = BookClassRoot.class.cast(classObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bookClassRoot != null) {
            cell.setUpdateTime(bookClassRoot.getUpdateTimeLong());
            cell.setSyncTime(bookClassRoot.getSyncTimeLong());
        }
        cell.setParentCode(parentId);
        mList.add(cell);
    }

    /**
     * Creates a new node for the cell, attaches it to parent, and then recurses into the cells
     * whose parent code equals this cell's code.
     */
    private void addList2ClassTree(BookClassObject parent, SyncClassCell cell, Map<String, List<SyncClassCell>> listMap) {
        if (cell == null) {
            return;
        }
        if (parent == null) {
            return;
        }
        BookClassRoot root = new BookClassRoot(cell.getCode(), cell.getTitle());
        root.setSyncTime(cell.getSyncTime());
        root.setUpdateTime(cell.getUpdateTime());
        parent.addChild(root);
        if (listMap == null) {
            return;
        }
        String cellId = cell.getCode();
        // An empty code stops the recursion here: looking up "" would return the top-level cells
        // and attach them again under this node.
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
