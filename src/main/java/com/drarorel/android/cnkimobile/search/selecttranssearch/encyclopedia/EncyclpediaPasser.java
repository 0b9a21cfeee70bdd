/*
 * Builds an Encyclopedia from an XML string with one pull-parser pass. Start tags open a tab, a
 * word or an item, or fill one text field of the current item. The matching end tags attach each
 * finished object to its parent: items go into the current word, words go into a pending list, and
 * that list is stored under the tab name. getObject hands out whatever the last non-empty parse
 * built. Example: <tab name="A"><word name="w"><item><summary>s</summary></item></word></tab>
 * yields tab {"A": [w with one item whose summary is "s"]}.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia;

import android.text.TextUtils;
import android.util.Xml;

import com.drarorel.android.cnkimobile.search.tranass.word.TranParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析百科Xml
 */
public class EncyclpediaPasser implements TranParser<Encyclopedia> {

    /**
     * Replaced on each non-empty parse; it stays null until the first one.
     */
    private Encyclopedia mEncyclopedia;

    @Override
    public void parser(String xml) {

        // Empty or null input returns before mEncyclopedia is reassigned, so getObject keeps the
        // previous result.
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        InputStream is = new ByteArrayInputStream(xml.getBytes());

        // 创建百科实体对象
        mEncyclopedia = new Encyclopedia();

        // The map is always created here, so a parsed result has a non-null tab even when the
        // document has no tab element.
        if (mEncyclopedia.tab == null) {
            mEncyclopedia.tab = new HashMap<>();
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");

            int type = parser.getEventType();

            String tagName = null;

            // 当前tab的名称
            String tabName = null;
            // 解析Items中某一个item
            Encyclopedia.Item item = null;
            // 解析TabWords中某一个Word
            Encyclopedia.Word word = null;
            // 存储所有的Word
            List<Encyclopedia.Word> mWordList = null;

            // Holds the partial state between events: the open tab, word and item plus the words
            // collected for the open tab.
            while (type != XmlPullParser.END_DOCUMENT) {

                // getName is non-null only for tag events, and the inner switches on tagName run
                // only for START_TAG and END_TAG.
                tagName = parser.getName();

                switch (type) {
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    case XmlPullParser.START_TAG:

                        switch (tagName) {
                            case "tab":// 百科中含有多个tab，所有的tab存储在map中
                                // Remembered until the tab's end tag, where it becomes the map
                                // key.
                                tabName = parser.getAttributeValue(null, "name");
                                break;
                            case "word": // 创建词条对象
                                word = new Encyclopedia.Word();
                                word.word = parser.getAttributeValue(null, "name");
                                break;
                            case "item": // 创建资源对象
                                item = new Encyclopedia.Item();
                                break;
                            case "itemcode":
                                if (item != null) {
                                    // nextText moves the parser to this element's end tag, so the
                                    // next() call at the loop's end continues after it.
                                    item.itemcode = parser.nextText();
                                }
                                break;
                            case "itemcls":
                                if (item != null) {
                                    item.itemcls = parser.nextText();
                                }
                                break;
                            case "wordscount":
                                if (item != null) {
                                    item.wordscount = parser.nextText();
                                }
                                break;
                            case "bookcode":
                                if (item != null) {
                                    item.bookcode = parser.nextText();
                                }
                                break;
                            case "bookname":
                                if (item != null) {
                                    item.bookname = parser.nextText();
                                }
                                break;
                            case "summary":
                                if (item != null) {
                                    item.summary = parser.nextText();
                                }
                                break;
                            case "detailurl":
                                if (item != null) {
                                    item.detailurl = parser.nextText();
                                }
                                break;
                            // Read from the url attribute; a later more element overwrites an
                            // earlier one.
                            case "more":// 一个百科 更多的URL唯一
                                String more = parser.getAttributeValue(null, "url");
                                mEncyclopedia.more = more;
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        switch (tagName) {
                            case "tab":
                                if (tabName != null) {
                                    if (mEncyclopedia.tab == null) {
                                        mEncyclopedia.tab = new HashMap<>();
                                    }
                                    // A repeated tab name replaces the earlier list; mWordList may
                                    // be null if the tab held no words.
                                    mEncyclopedia.tab.put(tabName, mWordList);
                                    tabName = null;
                                    mWordList = null;
                                }
                                break;
                            case "word":
                                if (mWordList == null) {
                                    mWordList = new ArrayList<>();
                                }
                                // Adds the current word even when no word start tag set it, so the
                                // list can hold null.
                                mWordList.add(word);
                                word = null;
                                break;
                            case "item":
                                // An item closed outside a word is not attached and is dropped
                                // when the next item starts.
                                if (word != null) {
                                    if (word.items == null) {
                                        word.items = new ArrayList<>();
                                    }
                                    if (item != null) {
                                        word.items.add(item);
                                    }
                                    item = null;
                                }
                                break;
                        }
                        break;
                }

                type = parser.next();
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public Encyclopedia getObject() {
        return mEncyclopedia;
    }
}
