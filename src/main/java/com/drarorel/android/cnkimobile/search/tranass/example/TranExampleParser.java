/*
 * Turns a JSON response into ExampleSentences and then pulls structured sentence data out of the
 * XML held in its rows. parser deserializes the text with GsonUtils, has listToMap build each
 * row's name/value map, then has parserSentenceXml read every row's SENTENCEXML value and convert
 * it with an XmlPullParser into an ExampleSentenceCell stored as AllSentence. The result stays in
 * mExampleSentences and is read back through getExamples, so parser has to be called first.
 */
package com.drarorel.android.cnkimobile.search.tranass.example;

import android.text.TextUtils;
import android.util.Xml;

import com.drarorel.android.cnkimoble.util.GsonUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class TranExampleParser implements ExampleParser {
    /**
     * Result of the last parser call that got past the empty check; null before then, and left
     * unchanged when the input is empty.
     */
    private ExampleSentences mExampleSentences;

    @Override
    public void parser(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        // Any exception is printed and swallowed; mExampleSentences then keeps whatever was set
        // before the failure, possibly without AllSentence.
        try {
            mExampleSentences = GsonUtils.fromJson(info, ExampleSentences.class);
            if (mExampleSentences == null) {
                return;
            }
            // Has to run before parserSentenceXml, which reads SENTENCEXML from the maps built
            // here.
            mExampleSentences.listToMap();
            parserSentenceXml();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ExampleSentences getExamples() {
        return mExampleSentences;
    }

    private void parserSentenceXml() {
        if (mExampleSentences == null) {
            return;
        }
        if (mExampleSentences.Rows == null) {
            return;
        }
        String sentencexml;

        // Each row with a non-empty SENTENCEXML overwrites AllSentence, so the last such row wins,
        // even when its conversion returns null.
        for (ExampleSentences.Row row : mExampleSentences.Rows) {
            if (row == null || row.mProperty == null) {
                continue;
            }
            sentencexml = row.mProperty.get("SENTENCEXML");
            if (TextUtils.isEmpty(sentencexml)) {
                continue;
            }
            mExampleSentences.AllSentence = convertXml2Object(sentencexml);
        }
    }

    private ExampleSentenceCell convertXml2Object(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        xml = xml.replace("\n","");
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        ExampleSentenceCell cell = new ExampleSentenceCell();
        // A new cell has no note list, so one is always created here; callers get an empty list
        // rather than null when no SENTENCENODE appears.
        if(cell.mSententNoteList == null){
            cell.mSententNoteList = new ArrayList<>();
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            ExampleSentenceCell.SentenceNote sentenceNote = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName gives null for text events, but name is only switched on in the
                // START_TAG and END_TAG branches, where it is set.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        switch (name) {
                            case "WORD":
                                // nextText moves the parser to the matching END_TAG, so the
                                // attribute is read first, while the parser is on the start tag.
                                cell.mWordId = parser.getAttributeValue(null, "wordid");
                                cell.mWord = parser.nextText();
                                if(!TextUtils.isEmpty(cell.mWord)) {
                                    cell.mWord = cell.mWord.replace("\n", "");
                                }
                                // getAttributeValue returns null for a missing attribute; the
                                // isEmpty checks keep replace from being called on it.
                                if(!TextUtils.isEmpty(cell.mWordId)) {
                                    cell.mWordId = cell.mWordId.replace("\n", "");
                                }
                                break;
                            // PERFECT contributes only its show and total attributes; its text
                            // content is not read.
                            case "PERFECT":
                                cell.mShow = parser.getAttributeValue(null, "show");
                                cell.mTotal = parser.getAttributeValue(null, "total");
                                if(!TextUtils.isEmpty(cell.mShow)) {
                                    cell.mShow = cell.mShow.replace("\n", "");
                                }
                                if(!TextUtils.isEmpty(cell.mTotal)) {
                                    cell.mTotal = cell.mTotal.replace("\n", "");
                                }
                                break;
                            case "SENTENCENODE":
                                // Starts a new note; the SENTENCE, SENTENCEID, TITLE, DOCUMENTID
                                // and SOURCE tags below fill it, and are ignored if they come
                                // before any SENTENCENODE.
                                sentenceNote = new ExampleSentenceCell.SentenceNote();
                                break;
                            case "SENTENCE":
                                if (sentenceNote != null) {
                                    // nextText leaves the parser on the element's END_TAG, and the
                                    // next() at the bottom of the loop steps past it, so end tags
                                    // of these text elements never reach the END_TAG branch.
                                    sentenceNote.mSentence = parser.nextText();
                                    if(!TextUtils.isEmpty(sentenceNote.mSentence)) {
                                        sentenceNote.mSentence = sentenceNote.mSentence.replace("\n", "");
                                    }
                                }
                                break;
                            case "SENTENCEID":
                                if (sentenceNote != null) {
                                    sentenceNote.mSentencdId = parser.nextText();
                                    if(!TextUtils.isEmpty(sentenceNote.mSentencdId)){
                                        sentenceNote.mSentencdId = sentenceNote.mSentencdId.replace(
                                        "\n", "");
                                    }
                                }
                                break;
                            case "TITLE":
                                if (sentenceNote != null) {
                                    sentenceNote.mTitle = parser.nextText();
                                    if(!TextUtils.isEmpty(sentenceNote.mTitle)){
                                        sentenceNote.mTitle = sentenceNote.mTitle.replace("\n", "");
                                    }
                                }
                                break;
                            case "DOCUMENTID":
                                if (sentenceNote != null) {
                                    sentenceNote.mDocumentId = parser.nextText();
                                    if(!TextUtils.isEmpty(sentenceNote.mDocumentId)) {
                                        sentenceNote.mDocumentId = sentenceNote.mDocumentId.replace(
                                                "\n", "");
                                    }
                                }
                                break;
                            case "SOURCE":
                                if (sentenceNote != null) {
                                    sentenceNote.mSource = parser.nextText();
                                    if(!TextUtils.isEmpty(sentenceNote.mSource)){
                                        sentenceNote.mSource = sentenceNote.mSource.replace("\n", "");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (name) {
                            case "SENTENCENODE":
                                // The finished note is appended on its end tag, so notes keep
                                // document order.
                                cell.mSententNoteList.add(sentenceNote);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Returned only when the whole document was read; any parser error, including nextText
            // meeting a child element, ends in the null return below.
            return cell;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return null;
    }
}
