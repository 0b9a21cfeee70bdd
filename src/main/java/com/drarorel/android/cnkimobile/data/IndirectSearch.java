/*
 * Sends a search request built from a fixed set of query parameters. A Builder collects the reply
 * Handler, the message code and six string parameters (fields, query, order, group, start,
 * length), each defaulting to an empty string, and build() copies them into a new instance that
 * has no setters. search(url) then packs the parameters into one JSON object and posts it through
 * OkHttpUtil together with the Handler and message code, so the outcome goes to that Handler
 * rather than being returned.
 */
package com.drarorel.android.cnkimobile.data;

import android.os.Handler;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

class IndirectSearch implements Search{
    private Handler mHandler;

    private int mMsgWhat;

    private String mFields = "";

    private String mQuery = "";

    private String mOrder = "";

    private String mGroup = "";

    private String mStart = "";

    private String mLength = "";

    /**
     * Private so instances come only from Builder.build(); every field is copied once here and not
     * changed afterwards.
     */
    private IndirectSearch(Builder builder) {
        mHandler = builder.mHandler;
        mMsgWhat = builder.mMsgWhat;

        mFields = builder.mFields;
        mQuery = builder.mQuery;
        mOrder = builder.mOrder;
        mGroup = builder.mGroup;
        mStart = builder.mStart;
        mLength = builder.mLength;
    }

    @Override
    public void search(String url) {
        // All six values are sent as JSON strings, including start and length: setStart(20) yields
        // "start":"20", and unset values go out as empty strings.
        JSONObject param = new JSONObject();

        try {
            param.put("fields", mFields);
            param.put("query", mQuery);
            param.put("order", mOrder);
            param.put("group", mGroup);
            param.put("start", mStart);
            param.put("length", mLength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = param.toString();
        OkHttpUtil.getInstance().post(url, json, mHandler, mMsgWhat);
    }

    public static class Builder {
        private Handler mHandler;

        private int mMsgWhat;

        private String mFields = "";

        private String mQuery = "";

        private String mOrder = "";

        private String mGroup = "";

        private String mStart = "";

        private String mLength = "";

        public Builder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public Builder setMsgWhat(int msgWhat) {
            mMsgWhat = msgWhat;
            return this;
        }

        public Builder setFields(String fields) {
            mFields = fields;
            return this;
        }

        public Builder setQuery(String query) {
            mQuery = query;
            return this;
        }

        public Builder setOrder(String order) {
            mOrder = order;
            return this;
        }

        public Builder setGroup(String group) {
            mGroup = group;
            return this;
        }

        public Builder setStart(String start) {
            mStart = start;
            return this;
        }

        /**
         * Converts the number to its decimal text, so setStart(0) stores "0"; whichever of the two
         * overloads is called last wins.
         */
        public Builder setStart(int start) {
            mStart = String.format("%d", start);
            return this;
        }

        public Builder setLength(String length) {
            mLength = length;
            return this;
        }

        public Builder setLength(int length) {
            mLength = String.format("%d", length);
            return this;
        }

        public IndirectSearch build() {
            return new IndirectSearch(this);
        }
    }
}
