/*
 * Requests a ranking of the records that match the given query and filter. The records are grouped
 * by the CreatorCode column and ordered by each group's row count, largest first, and the first 20
 * groups from position 1 are delivered through the listener.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.ODataHelper;

public class FamousExport implements IFamousExport {
    
    private static final String mGroup = "CreatorCode";
    private static final int mStart = 1;
    private static final int mLen = 20;
    private static final String mOrder = "count(*) desc";

    @Override
    public void getFamousExport(String Query, String Filter, BaseHelper.OnDataListener listener) {
        
        ODataHelper odatahelper = CnkiApplication.getApp().getODataHelper();
        // Without a helper the listener is still answered, with null, so the caller always gets a
        // response.
        if (odatahelper == null) {
            if (listener != null) {
                listener.onData(null);
            }
            return ;
        }
   
        String field = null;
        try {
            field = "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)," + mGroup + ",count(*)";
        } catch (Exception e) {
        }
        
        odatahelper.search(Query, Filter, field, mGroup, mOrder, mStart, mLen, null, listener);
    }

}
