package com.android.app.event.data;

import android.content.Context;

import com.android.app.db.ContactsDB;
import com.android.app.event.EventProcessor;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.List;
import java.util.Map;

public class StructureRequestData extends BaseData {

    public StructureRequestData(String url, Object data, Context mContext) {
        super(url, data, mContext);
    }

    @Override
    public void render() {

        List<Map<String, String>> groupList = ContactsDB.getInstance(mContext).getAllGroups();
        List<Map<String, Object>> children = ObjectFactory.newArrayList();
        for (Map<String, String> group : groupList) {//遍历第一层
            String deptIdFirst = MapUtil.getString(group, "deptId");
            List<Map<String, Object>> groupContactList = getGroupContact(deptIdFirst);
            // A top-level group gets no node of its own. Its expanded child nodes are added
            // straight under the root, or, if it has no children, its own detail node with its
            // contacts.
            children.addAll(groupContactList);
        }
        Map<String, Object> param = ObjectFactory.newHashMap();
        param.put("name", "组织架构");
        param.put("id", "0001");
        param.put("children", children);
        param.putAll(errMsg);
        EventProcessor.getEventProcessor().addAction("umsapp://data/load", param, mContext);


    }


    /**
     * Returns a list of department nodes, each a detail map with "children". Recursion stops at
     * departments with no sub-departments. For example, if A has children B and C, B has none and
     * C has child D, the call for A returns [B{contacts}, C{children:[D{contacts}]}].
     */
    private List<Map<String, Object>> getGroupContact(String deptId) {//获取部门列表，（遍历调用）
        List<Map<String, Object>> structureList = ObjectFactory.newArrayList();

        List<Map<String, String>> childGroupList = ContactsDB.getInstance(mContext).selectChildGroup(deptId);
        //判断是否有下级部门，遍历，根据部门编号查询子部门，如果返回有值，则调用当前方法
        if (childGroupList.size() > 0) {//如果有子部门
            for (Map<String, String> childGroup : childGroupList) {
                String deptId_child = MapUtil.getString(childGroup, "deptId");
                // Detail is looked up with the child deptId, so each child node
                // carries its own name and id.
                Map<String, Object> detail = ContactsDB.getInstance(mContext).selectDeptDetailByDeptId(deptId_child);
                List<Map<String, Object>> groupContact = getGroupContact(deptId_child);
                // Inner nodes hold department nodes as children; only leaf departments hold
                // contacts.
                detail.put("children", groupContact);
                structureList.add(detail);
            }
        } else {//无子部门则查询该子部门下的联系人
            List<Map<String, String>> contactList = ObjectFactory.newLinkedList();
            // The empty LinkedList is replaced by the query result.
            contactList = ContactsDB.getInstance(mContext).selectGroupContactById(deptId);
            Map<String, Object> detail = ContactsDB.getInstance(mContext).selectDeptDetailByDeptId(deptId);
            detail.put("children", contactList);
            structureList.add(detail);
        }
        return structureList;
    }

}
