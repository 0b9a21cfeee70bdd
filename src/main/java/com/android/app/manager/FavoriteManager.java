/*
 * Sends add and remove requests for a contact favorite over HTTP and reports each outcome to a
 * Handler supplied by the caller, as one of four message codes. Each request posts the contact id
 * to an endpoint looked up in the URL data under an API key. The matching response handler
 * compares the errcode field with "0" to choose between the success and failure code. Because both
 * request methods return nothing, the caller learns the result only through those empty messages.
 */
package com.android.app.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;

import java.util.Map;

public class FavoriteManager {
    private final String HTTP_OK = "0";
    public static final int ADD_FAVORITE_SUCCESS = 0;
    public static final int ADD_FAVORITE_FAIL = 1;
    public static final int CANCEL_FAVORITE_SUCCESS = 2;
    public static final int CANCEL_FAVORITE_FAIL = 3;
    private Handler favoriteHandler;

    public FavoriteManager(Context context, Handler handler) {
        this.favoriteHandler = handler;
    }

    /**
     * Turns the add response into ADD_FAVORITE_SUCCESS when errcode is "0" and into
     * ADD_FAVORITE_FAIL for any other value.
     */
    private BaseHttpHandler addFavoriteHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map bean = (Map)msg.obj;
            String rspCode = MapUtil.getString(bean, "errcode");
            if("0".equals(rspCode)) {
                FavoriteManager.this.favoriteHandler.sendEmptyMessage(ADD_FAVORITE_SUCCESS);
            } else {
                FavoriteManager.this.favoriteHandler.sendEmptyMessage(ADD_FAVORITE_FAIL);
            }

        }
    };
    /**
     * The same check for the remove response, mapped to CANCEL_FAVORITE_SUCCESS or
     * CANCEL_FAVORITE_FAIL.
     */
    private BaseHttpHandler cancelCollectHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map bean = (Map)msg.obj;
            String rspCode = MapUtil.getString(bean, "errcode");
            if("0".equals(rspCode)) {
                FavoriteManager.this.favoriteHandler.sendEmptyMessage(CANCEL_FAVORITE_SUCCESS);
            } else {
                FavoriteManager.this.favoriteHandler.sendEmptyMessage(CANCEL_FAVORITE_FAIL);
            }

        }
    };

    /**
     * Only id is sent, as contactId, and the request runs asynchronously, with its result arriving
     * through addFavoriteHandler.
     */
    public void addContact(String cl, String id) {
        Map<String, String> paramMap = ObjectFactory.newHashMap();
        paramMap.put("contactId", id);
        String url = MapUtil.getString(UrlData.getUrlData(), "api_0017");
        HttpAsyncTask task = TaskFactory.createTask(this.addFavoriteHandler, url, paramMap);
        HttpController.getInstance().execute(task);
    }

    /**
     * Has the same request shape as addContact but targets api_0018, and the result comes back
     * through cancelCollectHandler.
     */
    public void deleteConllect(String cl, String id) {
        Map<String, String> paramMap = ObjectFactory.newHashMap();
        paramMap.put("contactId", id);
        String url = MapUtil.getString(UrlData.getUrlData(), "api_0018");
        HttpAsyncTask task = TaskFactory.createTask(this.cancelCollectHandler, url, paramMap);
        HttpController.getInstance().execute(task);
    }

    public boolean checkFavorited(String classic, String id) {
        return false;
    }

    /**
     * Each constant carries the lowercase string given to its constructor, which getValue returns.
     */
    public static enum CollectEnum {
        USER("user"),
        GROUP("group"),
        CLOUD("cloud");

        private final String value;

        private CollectEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }
}
