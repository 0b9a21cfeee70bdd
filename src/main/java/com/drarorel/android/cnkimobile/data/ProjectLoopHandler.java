/*
 * Fetches project data for each item of a home list, one item at a time on this handler's thread,
 * and hands the filled list back through ProjectCallBack. Each handled message advances index by
 * one and starts one request by the item's name. Its success path (through parseProjectData) or
 * its failure path posts the next message, so requests run in sequence. startLoop sends the
 * what_init_project message, which resets index to -1, and setFilledDataList must be called before
 * it. projectMap gathers every built title with its bean across passes, and nothing here clears
 * it.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;
import android.os.Message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.HomeProjectsBean;
import com.drarorel.android.cnkimoble.bean.ProjectsBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectLoopHandler extends Handler {
    private int index = -1;
    private List<HomeProjectsBean> mFilledDataList;
    private ProjectCallBack mCallBack;
    private static final int what_init_project = -1;
    private Map<String, ProjectsBean> projectMap;

    public Map<String, ProjectsBean> getProjectMap() {
        return projectMap;
    }

    public ProjectLoopHandler(ProjectCallBack callBack) {
        this.mCallBack = callBack;
        projectMap = new HashMap<>();
    }

    public int getIndex() {
        return index;
    }

    public void setFilledDataList(List<HomeProjectsBean> filledDataList) {
        mFilledDataList = filledDataList;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the start message resets the index. The increment below then makes 0 the first
        // index processed, while every follow-up message uses what 0 and just advances.
        if (msg.what == what_init_project) {
            index = -1;
        }
        index++;
        if (index < mFilledDataList.size()) {
            HomeODataUtil.getHome_ProjectsData(mFilledDataList.get(index).name, 2, new BaseODataUtil.ODataCallback() {
                @Override
                public void onSucc(String data) {
                    parseProjectData(data);
                }

                // On failure the item keeps no project data and the loop advances to the next one.
                @Override
                public void onFail(String msg) {
                    ProjectLoopHandler.this.sendEmptyMessage(0);
                }
            });
        } else {
            if (null != mCallBack) {
                mCallBack.onResult(mFilledDataList);
            }
        }
    }

    public void startLoop() {
        sendEmptyMessage(what_init_project);
    }

    private void parseProjectData(String data) {
        List<ProjectsBean> beanList = JsonParseUtil.parseProjectsBean_List(data);
        // index only moves when the next message is handled, so this is still the item whose name
        // was requested.
        int i = getIndex();
        if (i < mFilledDataList.size()) {
            HomeProjectsBean bean = mFilledDataList.get(i);
            if (bean.projectsTitleList == null) {
                bean.projectsTitleList = new ArrayList<>();
            }
            bean.projectsBeenlist = beanList;
            String title;
            String mProject = CnkiApplication.getInstance().getResources().getString(R.string.project);
            for (ProjectsBean p : beanList) {
                // A project titled Foo gets the project string followed by "  |  $Foo". The same
                // title seen again is added to the list again and replaces its earlier map entry.
                title = mProject + "  |  $" + p.Title;
                bean.projectsTitleList.add(title);
                projectMap.put(title, p);
            }
        }
        // Posted whether or not the item was filled, so the loop always moves on to the next
        // index.
        sendEmptyMessage(0);
    }

    public interface ProjectCallBack {
        void onResult(List<HomeProjectsBean> filledDataList);
    }
}
