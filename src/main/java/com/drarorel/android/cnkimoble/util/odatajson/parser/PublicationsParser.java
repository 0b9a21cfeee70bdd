/*
 * Reads the array stored under a given key and turns each entry into a PublicationBase, stored by
 * its id in a TreeMap ordered by ParserCompare. The entry's own "key" value picks the parser:
 * three values have dedicated parsers, and any other value falls back to an anonymous
 * PublicationBaseExParser that builds a PublicationBaseEx. Entries without a key, or whose parsed
 * object lacks an id, are skipped.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBaseEx;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationsParser extends Parser{
    private String mKey;
    /**
     * Made once in the constructor and returned itself, so repeated calls add to the same map and
     * an id seen again replaces the earlier entry.
     */
    private Map<String, PublicationBase> mPublicationObject;

    public PublicationsParser(String key){
       super();
       mPublicationObject = new TreeMap<String, PublicationBase>(new ParserCompare());
       mKey = key;
    }

    @Override
    public Object parserOdataJson(JSONObject jsonObject) {
        // These early exits return null, while an empty array, or one whose entries are all
        // skipped, returns the empty map.
        if (jsonObject == null) {
            return null;
        }

        if (TextUtils.isEmpty(mKey)) {
            return null;
        }

        if (!jsonObject.has(mKey)) {
            return null;
        }

        // The try surrounds the whole loop, so an exception such as a non-object element stops the
        // walk, and the returned map holds only the entries before it.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(mKey);
            if (jsonArray == null) {
                return null;
            }

            int length = jsonArray.length();
            for (int i =0; i < length; i++) {
                JSONObject jsonNpde = jsonArray.getJSONObject(i);
                if (jsonNpde == null) {
                    continue;
                }

                if (!jsonNpde.has("key")){
                    continue;
                }

                String keystr = jsonNpde.getString("key");
                if (TextUtils.isEmpty(keystr)) {
                    continue;
                }

                PublicationBaseParser parser = null;
                switch (keystr) {
                    case "Journals":
                        parser = new JournalPublicationParser();
                        break;

                    case "ReferenceWorks":
                        parser = new CRFDBASEINFOParser();
                        break;

                    case "Proceedings":
                        parser = new MPFDParser();
                        break;

                    default:
                        parser = new PublicationBaseExParser() {
                            @Override
                            protected PublicationBase initPublicationBase() {
                                return new PublicationBaseEx();
                            }
                        };
                        break;
                }

                parser.parser(jsonNpde);
                PublicationBase publicationBase = parser.getObject();
                if (publicationBase == null) {
                    continue;
                }

                if (TextUtils.isEmpty(publicationBase.getId())){
                    continue;
                }

                mPublicationObject.put(publicationBase.getId(), publicationBase);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPublicationObject;
    }
}
