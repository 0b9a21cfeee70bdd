/*
 * Builds a TranWordList from an XML string with a pull parser. TRNWORDLIST supplies mTrnum, and
 * each TRNWORD opens a TranWord whose child elements fill its fields and nested CATEGORY entries.
 * The TRNWORD end tag then appends the word to the list. Category tags are expected only inside a
 * TRNWORD, and code and frequency tags only inside a CATEGORY. Call parser first, then getObject.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TranWordXmlParser implements TranParser<TranWordList> {

    /**
     * Null until a parser call gets non-empty input.
     */
    private TranWordList mTranWordList;
    @Override
    public void parser(String xml) {
        // Empty input returns before the field is replaced, so getObject keeps the previous
        // result.
        if (TextUtils.isEmpty(xml))
            return;

        xml = xml.replace("\t", "");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes());

        mTranWordList = new TranWordList();
        if (mTranWordList.mTranWordList == null) {
            // Created up front so the result has a non-null list even for a document with no
            // TRNWORD.
            mTranWordList.mTranWordList = new ArrayList<>();
        }

        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(byteArrayInputStream, "UTF-8");

            int eventType = pullParser.getEventType();
            // The open word and category; each is cleared at its end tag so the next start tag
            // builds a new one.
            TranWordList.TranWord tranWord = null;
            TranWordList.Category category = null;
            while (eventType != pullParser.END_DOCUMENT) {
                String tag = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {

                        switch (tag) {
                            case "TRNWORDLIST": {

                                // Read on the start tag, since attributes are gone once the parser
                                // moves on.
                                mTranWordList.mTrnum = pullParser.getAttributeValue(null, "trnum");
                            }
                            break;
                            case "TRNWORD": {

                                // Reused rather than replaced if an earlier TRNWORD never reached
                                // its end tag.
                                if (tranWord == null) {
                                    tranWord = new TranWordList.TranWord();
                                }
                                tranWord.mTrnid = pullParser.getAttributeValue(null, "trnid");
                            }
                            break;
                            case "WORD": {

                                if (tranWord != null) {
                                    // nextText also consumes the end tag, so these text elements
                                    // never reach the END_TAG switch.
                                    tranWord.mWord = pullParser.nextText();
                                }
                            }
                            break;
                            case "PFREQ": {

                                if (tranWord != null) {
                                    tranWord.mPfreq = pullParser.nextText();
                                }
                            }
                            break;
                            case "KFREQ": {

                                if (tranWord != null) {
                                    tranWord.mKfreq = pullParser.nextText();
                                }
                            }
                            break;
                            case "RFREQ": {
                                if (tranWord != null) {
                                    tranWord.mRfreq = pullParser.nextText();
                                }
                            }
                            break;
                            case "CATEGORIES": {

                                // Created on this word's first CATEGORIES tag; stays null for a
                                // word without one.
                                if (tranWord.mCateGories == null) {
                                    tranWord.mCateGories = new ArrayList<>();
                                }
                            }
                            break;
                            case "CATEGORY": {

                                if (category == null) {
                                    category = new TranWordList.Category();
                                }
                            }
                            break;
                            case "CATECODE": {

                                // Code and frequency are stored as read, not converted to numbers.
                                category.mCateCode = pullParser.nextText();
                            }
                            break;
                            case "CATEFREQ": {

                                category.mCateFreq = pullParser.nextText();
                            }
                            break;
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {

                        switch (tag) {
                            case "CATEGORY": {
                                // Clearing the slot makes the next CATEGORY start a fresh object.
                                if (tranWord.mCateGories != null && category != null) {
                                    tranWord.mCateGories.add(category);
                                    category = null;
                                }
                            }
                            break;
                            case "TRNWORD": {
                                // Example: a TRNWORD element with trnid 1 and a WORD child holding
                                // x yields one TranWord with mTrnid "1", mWord "x", and null
                                // frequencies and categories.
                                if (mTranWordList.mTranWordList != null && tranWord != null) {
                                    mTranWordList.mTranWordList.add(tranWord);
                                    tranWord = null;
                                }
                            }
                            break;
                        }
                    }
                    break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            // An exception stops parsing; mTranWordList keeps the words already added.
            e.getStackTrace();
        }
    }

    @Override
    public TranWordList getObject() {
        return mTranWordList;
    }
}
