/*
 * Builds a Diglossia from an XML string with a pull parser, handling one event at a time. Start
 * tags open a group or an item, or copy a child element's text into whichever item is open. End
 * tags attach the finished item to its open group and the finished group to its result list.
 * Callers run parser first and then read getObject; each non-empty call replaces the earlier
 * result, and a parse error keeps whatever was built up to that point.
 */
package com.drarorel.android.cnkimobile.search.tranass.word;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TranSentenceParser implements TranParser<Diglossia> {

    /**
     * Null before the first parser call, and still null if that call got empty input.
     */
    private Diglossia mDiglossia;

    public TranSentenceParser() {
    }

    @Override
    public void parser(String xml) {
        // Empty or null input returns before mDiglossia is replaced, so getObject keeps giving the
        // previous result.
        if(TextUtils.isEmpty(xml))
            return;

        // Removes every tab, including tabs inside element text, so values read by nextText carry
        // none.
        xml = xml.replace("\t","");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xml.getBytes());

        mDiglossia = new Diglossia();
        // Created up front so the aligned list is non-null once parsing starts, even with no
        // ALNSPGROUP; mUnmSpGroupList stays null until the first UNMSPGROUP end tag.
        if(mDiglossia.mAlnGroupList == null){
            mDiglossia.mAlnGroupList = new ArrayList<>();
        }
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(byteArrayInputStream,"UTF-8");
            int eventType = pullParser.getEventType();

            // The open group and item: each is set on its start tag and cleared when its end tag
            // hands it to its parent.
            Diglossia.AlnGroup alnGroup = null;
            Diglossia.SpInfoItem spInfoItem = null;
            Diglossia.UnmSpGroup unmSpGroup = null;
            while (eventType != pullParser.END_DOCUMENT){
                // Only START_TAG and END_TAG events switch on tag, and for those getName is
                // non-null.
                String tag = pullParser.getName();
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:{
                        switch (tag){
                            // Attributes must be read here, while the parser still sits on the
                            // start tag.
                            case "ALNSPGROUP":  {

                                alnGroup = new Diglossia.AlnGroup();
                                alnGroup.mGrpId = pullParser.getAttributeValue(null,"grpid");
                                alnGroup.mSelNum = pullParser.getAttributeValue(null,"selnum");
                                alnGroup.mTotNum = pullParser.getAttributeValue(null,"totnum");
                            }
                            break;
                            case "ALNWORD":     {
                                if(alnGroup != null){
                                    // nextText returns the text and moves onto the matching end
                                    // tag, so the END_TAG switch never sees ALNWORD.
                                    alnGroup.mAlnWord = pullParser.nextText();
                                }
                            }
                            break;
                            case "UNMSPGROUP":  {
                                unmSpGroup = new Diglossia.UnmSpGroup();
                                unmSpGroup.mGrpId = pullParser.getAttributeValue(null,"grpid");
                                unmSpGroup.mSelNum = pullParser.getAttributeValue(null,"selnum");
                                unmSpGroup.mTotNum = pullParser.getAttributeValue(null,"totnum");
                            }
                            break;
                            // A new SPINFOITEM replaces any open item that was not attached; the
                            // child elements below fill it until its end tag.
                            case "SPINFOITEM":  {

                                spInfoItem = new Diglossia.SpInfoItem();
                                spInfoItem.mRecId = pullParser.getAttributeValue(null,"recid");
                            }
                            break;
                            case "SENTID":{
                                if(spInfoItem != null){
                                    spInfoItem.mSentId = pullParser.nextText();
                                }
                            }
                            break;
                            case "SENTCHN":{
                                if(spInfoItem != null){
                                    spInfoItem.mSentChn = pullParser.nextText();
                                }

                            }
                            break;
                            case "SENTENG":{
                                if(spInfoItem != null){
                                    spInfoItem.mSentEng = pullParser.nextText();
                                }
                            }
                            break;
                            case "FILENAME":{
                                if(spInfoItem != null){
                                    spInfoItem.mFileName = pullParser.nextText();
                                }
                            }
                            break;
                            case "TABLENAME":{
                                if(spInfoItem != null){
                                    spInfoItem.mTableName = pullParser.nextText();
                                }
                            }
                            break;
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG:{
                        switch (tag){
                            // The group moves to the result list and the slot is cleared, so an
                            // ALNWORD outside any group is ignored.
                            case "ALNSPGROUP":{
                                if(mDiglossia != null){
                                    if(mDiglossia.mAlnGroupList == null){
                                        mDiglossia.mAlnGroupList = new ArrayList<>();
                                    }
                                    mDiglossia.mAlnGroupList.add(alnGroup);
                                    alnGroup = null;
                                }
                            }
                            break;
                            case "UNMSPGROUP":{
                                if(mDiglossia != null){
                                    if(mDiglossia.mUnmSpGroupList == null){
                                        mDiglossia.mUnmSpGroupList = new ArrayList<>();
                                    }
                                    mDiglossia.mUnmSpGroupList.add(unmSpGroup);
                                    unmSpGroup = null;
                                }
                            }
                            break;
                            case "SPINFOITEM":{
                                // The aligned group wins when both groups are open. Example: a
                                // SPINFOITEM inside UNMSPGROUP after an ALNSPGROUP has closed
                                // finds alnGroup null and joins the UnmSpGroup; with neither group
                                // open the item is not attached and the next SPINFOITEM start
                                // replaces it.
                                if(alnGroup != null && spInfoItem != null){
                                    if(alnGroup.mSpInfoList == null){
                                        alnGroup.mSpInfoList = new ArrayList<>();
                                    }
                                    alnGroup.mSpInfoList.add(spInfoItem);
                                    spInfoItem = null;
                                }else if(unmSpGroup != null && spInfoItem != null){
                                    if(unmSpGroup.mSpInfoList == null){
                                        unmSpGroup.mSpInfoList = new ArrayList<>();
                                    }
                                    unmSpGroup.mSpInfoList.add(spInfoItem);
                                    spInfoItem = null;
                                }
                            }
                            break;
                        }
                    }
                    default:break;
                }
                // Moves past the event just handled; after nextText this steps past the element's
                // end tag.
                eventType = pullParser.next();
            }

        }catch (Exception e){
            // Any exception ends the loop early; mDiglossia keeps the groups already added.
            e.getStackTrace();
        }

    }

    @Override
    public Diglossia getObject() {
        return mDiglossia;
    }
}
