package com.android.app.ui.activity;

import android.os.Bundle;

import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 部门（分组）详情：列出部门下的成员与子部门。打开时的数据以 deptId、deptName（或 name）给出部门，
 * 按组织架构页面的 id、name 交给它显示。
 */
public class GroupDetailActivity extends ContactStructureActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void initData(Bundle savedInstanceState) {
        Map<String, Object> data = (Map<String, Object>) IntentUtil.getData(getIntent());
        if (data != null && data.containsKey("deptId")) {
            Map<String, Object> dept = new HashMap<String, Object>(data);
            dept.put("id", MapUtil.getString(data, "deptId"));
            if (data.containsKey("deptName")) {
                dept.put("name", MapUtil.getString(data, "deptName"));
            }
            IntentUtil.setData(getIntent(), dept);
        }
        super.initData(savedInstanceState);
    }
}
