/*
 * Supplies the function table that lets queued EventStatistics jobs be dispatched by name. init
 * fills the map with two entries, each keyed by the owner's toString plus a method suffix. Each
 * entry casts its target to EventStatistics and calls the matching sendStatisticsImp overload.
 */
package com.drarorel.android.cnkimobile.statistics;

import com.drarorel.android.cnkimobile.frame.function.Function;
import com.drarorel.android.cnkimobile.frame.function.IFunction;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;

import java.util.HashMap;
import java.util.Map;

public class EventStatisticsFuncManager implements IFunction {

    private final Map<String, Function> mFunctionMap;

    public EventStatisticsFuncManager() {
        mFunctionMap = new HashMap<String, Function>();
    }

    @Override
    public void init(final Object owner) {

        // Targets that are not EventStatistics are ignored. params[0] must be a String, or the
        // cast throws ClassCastException.
        mFunctionMap.put(owner.toString() + ".sendStatisticsImp.sendStatisticsImp", new Function() {
            @Override
            public void function(Object obj, Object[] params) {
                if(obj instanceof EventStatistics){
                    ((EventStatistics)obj).sendStatisticsImp((String)params[0]);
                }
            }
        });
        mFunctionMap.put(owner.toString() + ".sendStatisticsImp.sendStatisticsImpmuti", new Function() {

            @Override
            public void function(Object obj, Object[] params) {
                if(obj instanceof EventStatistics){
                    CnkiTreeMap<Integer, String> types = (CnkiTreeMap<Integer, String>)params[0];
                    ((EventStatistics)obj).sendStatisticsImp(types);
                }
            }
        });

    }

    @Override
    public Map<String, Function> getFunctionMap() {
        // Returns the live map, which stays empty until init has run.
        return mFunctionMap;
    }
}
