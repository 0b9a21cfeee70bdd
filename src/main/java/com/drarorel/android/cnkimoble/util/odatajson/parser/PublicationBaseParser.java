/*
 * Base for the publication parsers. parser() obtains a new PublicationBase from
 * initPublicationBase, copies five common string fields from the JSON object's keys, and hands
 * every key to the parserPublicationEx hook that subclasses override. getObject returns the object
 * from the latest call.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class PublicationBaseParser implements ObjectParser<PublicationBase> {
    protected PublicationBase mPublicationBase;

    @Override
    public void parser(JSONObject jsonObject) {
        //如果对象为空，或者，语法数据类型顶级类为空，或者Json数据对象为空，则不进行解析
        if (jsonObject == null) {
            return;
        }

        mPublicationBase = initPublicationBase();
        if (mPublicationBase == null) {
            return;
        }

        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String item = iterator.next();
                // Empty keys are skipped and the walk continues with the next key.
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                switch (item) {
                    case "id":
                        mPublicationBase.setId(jsonObject.getString("id"));
                        break;

                    case "key":
                        mPublicationBase.setKey(jsonObject.getString("key"));
                        break;

                    case "name_cn":
                        mPublicationBase.setCnName(jsonObject.getString("name_cn"));
                        break;

                    case "name_en":
                        mPublicationBase.setEnName(jsonObject.getString("name_en"));
                        break;

                    case "show":
                        mPublicationBase.setShow(jsonObject.getString("show"));
                        break;
                }

                // Called for every key, including the five handled above, so a subclass can read
                // them again.
                parserPublicationEx(item, mPublicationBase, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parserPublicationEx(String item, PublicationBase publicationBase, JSONObject jsonObject) {

    }

    protected abstract PublicationBase initPublicationBase();

    @Override
    public PublicationBase getObject() {
        return mPublicationBase;
    }

}
