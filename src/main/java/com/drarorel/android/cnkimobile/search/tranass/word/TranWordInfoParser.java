/*
 * Builds a WordInfo from an XML string with a pull parser. Container tags create the lists, and
 * CATEGORY opens a category whose code and frequency come from child text and which joins
 * mCategories at its end tag. ORIWORD fills the word fields, and each RELWORD becomes one RelWord
 * at once. Call parser before getObject; each non-empty call replaces the earlier result.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import android.text.TextUtils;
import android.util.Xml;

import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TranWordInfoParser implements TranParser<WordInfo> {

    /**
     * Null until a parser call gets non-empty input; an empty call keeps the previous object.
     */
    private WordInfo mWordInfo;
    @Override
    public void parser(String xml) {
        if(TextUtils.isEmpty(xml))
            return;
        xml = xml.replace("\t","");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes());
        mWordInfo = new WordInfo();
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(byteArrayInputStream,"UTF-8");
            int eventType = pullParser.getEventType();

            // The open category between its start and end tags; a second CATEGORY start reuses it
            // instead of making a new one.
            WordInfo.CateGory category = null;
            while (eventType != pullParser.END_DOCUMENT){
                String tag = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {

                        switch (tag){
                            case "CATEGORIES":{
                                // The list exists only after a CATEGORIES start tag, and the
                                // CATEGORY end tag adds only when it exists, so categories before
                                // that tag are not stored.
                                if(mWordInfo.mCategories == null){
                                    mWordInfo.mCategories = new ArrayList<>();
                                }
                            }
                            break;
                            case "CATEGORY":{
                                if(category == null){
                                    category = new WordInfo.CateGory();
                                }
                            }
                            break;
                            case "CATECODE":{
                                // Read only while a category is open; nextText also consumes this
                                // element's end tag.
                                if(category != null){
                                    category.mCateCode = pullParser.nextText();
                                }
                            }
                            break;
                            case "CATEFREQ":{
                                if(category != null){
                                    category.mCateFreq = pullParser.nextText();
                                }
                            }
                            break;
                            case "ORIWORD":{
                                // Attributes are read before nextText moves off the start tag;
                                // afterwards mOrgWord holds the element's text.
                                mWordInfo.mIsChinese = pullParser.getAttributeValue(null,"ischn");
                                mWordInfo.mOrgWord = pullParser.getAttributeValue(null,"word");
                                mWordInfo.mOrgWord = pullParser.nextText();
                            }
                            break;
                            case "RELEVANTWORDS":{
                                if(mWordInfo.mRelevantWords == null){
                                    mWordInfo.mRelevantWords = new ArrayList<>();
                                }
                            }
                            break;
                            case "RELWORD":{
                                // attributes are only readable while still on the start tag
                                String wordId = pullParser.getAttributeValue(null,"wordid");
                                // nextText also consumes the end tag, so the END_TAG switch never
                                // sees RELWORD.
                                String word = pullParser.nextText();
                                MyLog.v("relword","relword start = "+word);
                                WordInfo.RelWord wordInfo = new WordInfo.RelWord();
                                wordInfo.mRelWord = word;
                                wordInfo.mWordId = wordId;
                                // A RELWORD before any RELEVANTWORDS start tag is built but not
                                // stored.
                                if (mWordInfo.mRelevantWords != null){
                                    mWordInfo.mRelevantWords.add(wordInfo);
                                }
                            }
                            break;
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        // Logs every end tag name, including ones the switch below ignores.
                        MyLog.v("relword","tag = "+tag);
                        switch (tag){
                            case "CATEGORY":{
                                if(mWordInfo.mCategories != null && category != null){
                                    mWordInfo.mCategories.add(category);
                                    // Clearing the slot makes the next CATEGORY start a fresh
                                    // object.
                                    category = null;
                                }
                            }
                            break;
                        }
                    }break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        }catch (Exception e){
            // An exception stops parsing; mWordInfo keeps what was filled so far.
            e.getStackTrace();
        }

    }

    @Override
    public WordInfo getObject() {
        return mWordInfo;
    }
}
