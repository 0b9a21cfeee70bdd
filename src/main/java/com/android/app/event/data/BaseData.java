/*
 * Base for data events that carry a name, an arbitrary payload and a Context. Its render posts the
 * object to the default EventBus, and subclasses override render to load or fetch data instead.
 */
package com.android.app.event.data;

import android.content.Context;

import com.android.app.event.AbstractEvent;
import com.android.util.ObjectFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseData extends AbstractEvent {

    private static final String TAG = "BaseData";

    /**
     * Success value for a response's errcode string; subclasses compare against it.
     */
    protected final String HTTP_OK = "0";
    protected String name;
    protected Object data;
    protected Context mContext;
    /**
     * Filled with errcode 0 and success true; subclasses merge it into the results they post.
     */
    protected Map<String, Object> errMsg = ObjectFactory.newHashMap();

    public BaseData(String name, Object data, Context context) {
        this.name = name;
        this.data = data;
        this.mContext = context;

        errMsg.put("errcode", 0);
        errMsg.put("success", true);
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    @Override
    public void render() {
        EventBus.getDefault().post(this);
    }

    @Override
    public String toString() {
        return "BaseData{" +
                "name='" + name + '\'' +
                ", data=" + data +
                ", mContext=" + mContext +
                ", HTTP_OK='" + HTTP_OK + '\'' +
                ", errMsg=" + errMsg +
                '}';
    }
}
