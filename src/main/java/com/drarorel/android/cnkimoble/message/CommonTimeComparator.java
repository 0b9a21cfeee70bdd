package com.drarorel.android.cnkimoble.message;

import java.util.Comparator;

/**
 * Orders items by the sign of compareTime, scaled by the direction flag.
 */
public abstract class CommonTimeComparator<T> implements Comparator<T> {

    private int mFlag = 1;

    private CommonTimeComparator() {
    }

    /**
     * @param flag
     * -1:倒叙
     *  1:顺序
     */
    public CommonTimeComparator(int flag){
        mFlag = flag;
    }

    @Override
    public int compare(T t1,T t2){
        // Equal times map to 0, so equal items compare as equal in both directions.
        return mFlag*Long.signum(compareTime(t1,t2));
    }

    public abstract long compareTime(T t1, T t2);
}
