/*
 * Searches translation words for a text through the app's OData helper and passes the parsed
 * result to an OnTranWordListener. The constructor picks the default-selected "TranslateAssistant"
 * config entry. getTranassData repeats that lookup if it found nothing, builds the filter from the
 * default field template and the order from the default sort, and starts an asynchronous search.
 * The response callback turns the JSON into a TranWorddict and replaces each row's string SENINFO,
 * TRANINFO and SRCINFO values with parsed objects. It then calls the listener with the
 * SearchCondition that was used. Once the request has started, every failure reaches the listener
 * as null; before that, the method returns without calling it.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.SearchCondition;
import com.drarorel.android.cnkimobile.search.tranass.word.TranParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranSentenceParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWordInfoParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWordXmlParser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranWorddict;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.field.TranslateField;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;
import com.drarorel.android.server.BaseHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：翻译助手，查询译词
 *
 */
public class TransAssistSearch implements ITransAssistSearch {

    /**
     * Receives each response. It may be null, in which case a parsed result is only logged and a
     * failure is dropped.
     */
    private OnTranWordListener mListener;
    /**
     * The chosen config entry. It stays null until an entry marked "1" is found, and
     * getTranassData does nothing while it is null.
     */
    private TranslateAssist mTranslateAssit;

    public TransAssistSearch(OnTranWordListener listener) {
        mListener = listener;
        init();
    }

    private void init() {
        getTranslateAssist();
    }

    /**
     * Leaves mTranslateAssit unchanged when the config object or its "TranslateAssistant" key is
     * missing, so a later call can try again.
     */
    private void getTranslateAssist() {
        ConfigObjectGet configObjectGet = Config2Object.getInstance().getConfigObject();
        if (configObjectGet == null) {
            return;
        }
        Map<String, ? extends Object> allOdatabject = configObjectGet.getAllOdatabject();
        // Raw cast: the value under this key is treated as a map from entry name to config object.
        Map<String, BaseOdataType> translateAssist = (Map)allOdatabject.get("TranslateAssistant");
        if (translateAssist == null) {
            return;
        }
        Set<? extends Map.Entry<String, ?>> entrys = translateAssist.entrySet();
        for (Map.Entry<String, ?> entry : entrys) {
            Object baseOdataType = entry.getValue();
            if (baseOdataType == null) {
                continue;
            }
            TranslateAssist tran = null;
            // Class.cast throws ClassCastException for a value that is not a TranslateAssist. The
            // exception is swallowed, so such entries are skipped like null ones.
            try {
                tran = TranslateAssist.class.cast(entry.getValue());
            } catch (Exception e) {
            }
            if (tran == null) {
                continue;
            }

            // The first entry in the map's iteration order whose default flag is "1" wins, and the
            // loop stops there.
            if ("1".equals(tran.getDefualtSelected())) {
                mTranslateAssit = tran;
                break;
            }
        }

    }


    /**
     * Gets a null tranWorddict for a missing, empty, unparsable or failed response. It is never
     * called when getTranassData returns before sending the request.
     */
    public interface OnTranWordListener {
        /**
         * 翻译助手单词搜索接口响应
         *
         * @param tranWorddict 返回的数据
         * @param condition 搜索条件
         */
        void onTranWord(TranWorddict tranWorddict, SearchCondition condition);
    }


    /**
     * start and len are the paging offset and size, and object is handed to the helper unchanged.
     * The search text must not be null, since replace is called on it.
     */
    @Override
    public void getTranassData(String search, Object object, int start, final int len) {
        if (CnkiApplication.getApp().getODataHelper() == null) {
            return;
        }

        // Retries the config lookup, because the config may not have been loaded when the
        // constructor ran.
        if (mTranslateAssit == null) {
            getTranslateAssist();
        }
        if (mTranslateAssit == null) {
            return;
        }
        final String dataType = mTranslateAssit.getType();
        if (TextUtils.isEmpty(dataType)) {
            return;
        }

        // The filter is a template from the default-selected field, and "#keyword#" is swapped for
        // the search text with its single quotes doubled. With no default field, no request is made
        // and the listener is not called.
        String filter = getField();
        if (TextUtils.isEmpty(filter)) {
            return;
        }
        // For example, with the template "WORD='#keyword#'" and the search text "Ohm's", the
        // filter becomes "WORD='Ohm''s'".
        filter = filter.replace("#keyword#", search.replace("'", "''"));
        // May be null when no default sort exists; it is passed on as is, both to the condition
        // and to the search.
        String order = getOrder();

        // The selected columns come straight from the config entry and may be null.
        String select = mTranslateAssit.getQueryField();
        MyLog.v("tranass", "get tranass word " + filter);
        // Captures the database, filter and order of this request so the listener can tell which
        // query a response belongs to.
        final SearchCondition condition = new SearchCondition();
        condition.setDataBase(dataType);
        condition.setQuery(filter);
        condition.setOrder(order);


        // The callback runs later and may run for several overlapping calls. Each call keeps its
        // own condition through the final variable.
        CnkiApplication.getApp().getODataHelper().search(dataType, filter, select, order, start, len, object, new BaseHelper.OnDataListener() {
            @Override
            public void onData(BaseHelper.DataHolder dataHolder) {
                if (dataHolder == null) {
                    MyLog.i("tranass", "get tranass word data = null");
                    if (mListener != null) {
                        mListener.onTranWord(null, condition);
                    }
                    return;
                }
                try {
                    // getString may throw the BaseHelper exceptions caught below. Each of them
                    // ends in the null callback after the catch blocks.
                    String tranass2 = dataHolder.getString();
                    MyLog.i("tranass", "tranass2 = "+tranass2);
                    if (TextUtils.isEmpty(tranass2)) {
                        if (mListener != null) {
                            mListener.onTranWord(null, condition);
                        }
                        return;
                    }
                    TranWorddict tranWorddict = GsonUtils.fromJson(tranass2, TranWorddict.class);
                    if (tranWorddict == null) {
                        if (mListener != null) {
                            mListener.onTranWord(null, condition);
                        }
                        return;
                    }


                    // One parser of each kind is created per response and reused for every row.
                    TranParser sentenceParser = new TranSentenceParser();
                    TranParser wordParser = new TranWordXmlParser();
                    TranParser wordinfoParser = new TranWordInfoParser();
                    // Called before the loop because the loop reads each row's mProperty map.
                    tranWorddict.listToMap();
                    if (tranWorddict.Rows != null) {
                        for (TranWorddict.Row row : tranWorddict.Rows) {
                            if (row == null) {
                                continue;
                            }

                            if (row.mProperty == null) {
                                continue;
                            }

                            // A value is replaced only while it is still a String and the parser
                            // returns an object. Otherwise the raw string stays in the row.
                            Object o = row.mProperty.get("SENINFO");
                            if (o != null) {
                                if (o instanceof String) {
                                    sentenceParser.parser(String.class.cast(o));
                                    if (sentenceParser.getObject() != null) {
                                        row.mProperty.put("SENINFO", sentenceParser.getObject());
                                    }
                                }

                            }


                            o = row.mProperty.get("TRANINFO");
                            if (o != null) {
                                if (o instanceof String) {
                                    wordParser.parser(String.class.cast(o));

                                    if (wordParser.getObject() != null) {
                                        row.mProperty.put("TRANINFO", wordParser.getObject());
                                    }

                                }

                            }

                            o = row.mProperty.get("SRCINFO");
                            if (o != null) {
                                if (o instanceof String) {
                                    wordinfoParser.parser(String.class.cast(o));
                                    if (wordinfoParser.getObject() != null) {
                                        row.mProperty.put("SRCINFO", wordinfoParser.getObject());
                                    }
                                }
                            }


                        }
                    }

                    if (mListener != null) {
                        mListener.onTranWord(tranWorddict, condition);
                    } else {
                        MyLog.v("tranass", "parserend");
                    }
                    // Returning here keeps the success path from also reaching the null callback
                    // after the catch blocks.
                    return;

                } catch (BaseHelper.NullOrEmptyException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.NetworkUnreachableException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.NetworkTimeoutException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.ServerErrorException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (BaseHelper.RejectedExecutionException e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    MyLog.v("tranass", e.getMessage());
                    e.printStackTrace();

                }
                // Reached only after an exception, so the listener still gets exactly one answer
                // for this response.
                if (mListener != null) {
                    mListener.onTranWord(null, condition);
                }
            }
        });

    }



    /**
     * Returns the filter template of the first TranslateField flagged "1". It returns null for a
     * missing or empty list or when none is flagged, and elements that are not TranslateField are
     * skipped.
     */
    private String getField() {
        List<BaseField> fields = mTranslateAssit.getFields();
        if (fields == null) {
            return null;
        }
        if (fields.size() < 1) {
            return null;
        }
        for (BaseField field : fields) {
            if (field == null) {
                continue;
            }
            TranslateField translateField = null;
            try {
                translateField = TranslateField.class.cast(field);
            } catch (Exception e) {

            }
            if (translateField == null) {
                continue;
            }
            if ("1".equals(translateField.getDefaultSelect())) {
                return translateField.getFilter();
            }
        }
        return null;
    }

    /**
     * Returns the field of the first sort flagged "1", or null. Example: field "YEAR" with reverse
     * "1" gives "YEAR desc ", and with reverse "0" gives "YEAR".
     */
    private String getOrder() {
        List<BaseSort> sortList = mTranslateAssit.getSortList();
        if (sortList == null) {
            return null;
        }
        if (sortList.size() < 1) {
            return null;
        }

        for (BaseSort sort : sortList) {
            if (sort == null) {
                continue;
            }

            BaseSort baseSort = null;
            try {
                baseSort = BaseSort.class.cast(sort);
            } catch (Exception e) {

            }
            if (baseSort == null) {
                continue;
            }
            if ("1".equals(baseSort.getDefaultSelect())) {
                if ("1".equals(baseSort.getDefaultReverse())) {
                    return baseSort.getField() + " desc ";
                }
                return baseSort.getField();
            }
        }

        return null;
    }
}
