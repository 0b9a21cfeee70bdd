// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// A message of the app's own key/value pairs.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {

    private final Map<String, Boolean> booleanValues = new HashMap<>();

    public Boolean getBooleanValue(String key) {
        return booleanValues.get(key);
    }

    public void setBooleanValue(String key, Boolean value) {
        booleanValues.put(key, value);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
