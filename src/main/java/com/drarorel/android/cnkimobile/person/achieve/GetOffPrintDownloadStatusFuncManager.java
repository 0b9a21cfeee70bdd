/*
 * Maps the queued job for GetOffPrintDownloadStatus to a call of its getOffPrintDownloadStatusImp.
 * init stores one Function under object.toString() +
 * ".getOffPrintDownloadStatusImp.getOffPrintDownloadStatusImp", which is the same name pair that
 * GetOffPrintDownloadStatus passes to CnkiTask.addJob. getFunctionMap exposes that map.
 */
package com.drarorel.android.cnkimobile.person.achieve;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimoble.bean.AchieveLibListCellBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOffPrintDownloadStatusFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap = new HashMap<>();

    @Override
    public void init(Object object) {
        mFunctionMap.put(
                object.toString() + "." + "getOffPrintDownloadStatusImp" + "." + "getOffPrintDownloadStatusImp", new Function() {
                    @Override
                    public void function(Object object, Object[] objects) {
                        // Targets of any other type are ignored, and the first argument is cast to
                        // the bean list without a check.
                        if (object instanceof GetOffPrintDownloadStatus) {
                            GetOffPrintDownloadStatus download = (GetOffPrintDownloadStatus) object;
                            download.getOffPrintDownloadStatusImp((List<AchieveLibListCellBean>) objects[0]);
                        }
                    }
                });
    }

    @Override
    public Map<String, Function> getFunctionMap() {
        return mFunctionMap;
    }
}
