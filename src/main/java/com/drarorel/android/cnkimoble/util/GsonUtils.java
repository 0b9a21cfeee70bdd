/*
 * Converts between JSON and Java objects, either through Gson or by filling a target class field
 * by field through reflection. The reflective parsers create the instance with its no-argument
 * constructor and match each incoming name to a field declared directly on the target class. They
 * store a null value as the empty string and skip names that have no matching field. The
 * JSONObject parser recurses into List fields through the JSONArray overload, which calls it back
 * for each element. A last helper merges values into field descriptors and writes them as an
 * aligned text file under the log directory.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ODataCommonBean;
import com.drarorel.android.cnkimoble.bean.ODataFieldBean;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonUtils {

    /**
     * Tag under which the non-callback fromJson logs a failure message.
     */
    private static String TAG = "GsonUtils";

    /**
     * Receives either the converted value or the exception from the callback-style fromJson and
     * toJson; if callBack itself throws, the same catch hands that exception to exception, so both
     * methods can run for one call.
     */
    public interface CallBack<T> {
        void callBack(T data);

        void exception(Exception e);
    }

    /**
     * Parse failures and exceptions thrown inside callBack land in the same catch and are not
     * rethrown, so a caller learns of a failure only through exception().
     */
    public static <T> void fromJson(String json, Class<T> clazz, CallBack<T> callBack) {
        try {
            Gson gson = new Gson();
            T t = gson.fromJson(json, clazz);
            callBack.callBack(t);
        } catch (Exception e) {
            callBack.exception(e);
            e.printStackTrace();
        }
    }

    /**
     * Same catch rule as fromJson: the serialized string goes to callBack, and any failure,
     * including one inside callBack, goes to exception.
     */
    public static void toJson(Object object, CallBack<String> callBack) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            callBack.callBack(json);
        } catch (Exception e) {
            callBack.exception(e);
            e.printStackTrace();

        }
    }

    /**
     * Returns the empty string rather than null when Gson throws; Gson writes a null obj as the
     * text null.
     */
    public static <T> String tojson(T obj) {

        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads only fields declared on the runtime class, not inherited ones; a field whose value
     * cannot be put throws, and the catch stops the loop, so the output keeps just the fields put before it.
     */
    public static <T> String toStandardJson(T obj) {
        // Example: an object declaring a = "x" and b = 2 gives {"a":"x","b":2}, with key order
        // left to JSONObject; a null obj throws at getClass, which the catch absorbs, so the
        // result is {}.
        JSONObject jsonObject = new JSONObject();
        try {
            Class<?> class1 = obj.getClass();
            Field[] fields = class1.getDeclaredFields();
            String name;
            for (Field mField : fields) {
                name = mField.getName();
                mField.setAccessible(true);
                // JSONObject.put with a null value removes the key instead of storing it, so
                // fields that hold null do not appear in the output.
                jsonObject.put(name, mField.get(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns null on any parse failure after logging the message under TAG; Gson also returns
     * null for a null or empty json string.
     */
    public static <T> T fromJson(String json, Class<T> mClass) {
        T mFabf = null;
        try {
            Gson gson = new Gson();
            mFabf = gson.fromJson(json, mClass);
        } catch (Exception e) {
            MyLog.v(TAG, e.getMessage());
            e.printStackTrace();
        }
        return mFabf;
    }

    /**
     * 把ArrayList<JournalInfo> 转换为对象
     *
     * @param list         题录对象的数组
     * @param mClass       集合中数据的Class
     * @param <T>：         返回的接口
     * @return
     */
    public static <T> T parse2Class(ArrayList<JournalListBean.JournalInfo> list,
                                    Class<T> mClass) {
        // Stays null only when newInstance fails, for example when mClass has no accessible
        // no-argument constructor; a null list throws after the instance exists, so an unfilled
        // bean comes back.
        T fabfBean = null;
        try {
            fabfBean = mClass.newInstance();
            for (JournalListBean.JournalInfo journalInfo : list
                    ) {
                try {
                    // Only fields declared on mClass itself are found. An item whose Name has no
                    // such field, or whose Value cannot be assigned to the field's type, is
                    // skipped by the continue below; items Title="A" and Foo=null on a class with
                    // only Title give a bean with just Title set to "A".
                    Field filed = mClass.getDeclaredField(journalInfo.Name);
                    filed.setAccessible(true);
                    filed.set(fabfBean, journalInfo.Value == null ? "" : journalInfo.Value);
                } catch (Exception e) {
                    continue;
                }
            }

        } catch (Exception e) {
            LogSuperUtil.i("senior_search", "e=" + e);
        }
        return fabfBean;
    }

    /**
     * Same matching and null rules as the JournalInfo overload, applied to OData name/value cells.
     */
    public static <T> T parse2Class(List<ODataCommonBean.Row.NameValueCell> list, Class<T> mClass) {

        T fabfBean = null;
        try {
            fabfBean = mClass.newInstance();
            for (ODataCommonBean.Row.NameValueCell journalInfo : list
                    ) {
                try {
                    Field filed = mClass.getDeclaredField(journalInfo.Name);
                    filed.setAccessible(true);
                    filed.set(fabfBean, journalInfo.Value == null ? "" : journalInfo.Value);
                } catch (Exception e) {
                    continue;
                }
            }

        } catch (Exception e) {
            LogSuperUtil.i("senior_search", "e=" + e);
        }
        return fabfBean;


    }

    /**
     * Builds one bean per row. A null list gives an empty list, and a failure outside the per-cell
     * handling, such as newInstance failing, stops the loop and returns the beans made so far.
     */
    public static <T> List<T> parseOData2List(List<ODataCommonBean.Row> list, Class<T> mClass) {
        List<T> result_topicBeans = new ArrayList<>();

        if (list == null) {
            return result_topicBeans;
        }
        try {
            // 记录目标类中不存在的字段名，后续行直接跳过
            List<String> lostFiled = new ArrayList<>();
            for (ODataCommonBean.Row row : list) {
                T bean = mClass.newInstance();
                for (ODataCommonBean.Row.NameValueCell cell : row.Cells) {
                    try {
                        if (lostFiled.contains(cell.Name)) {
                            continue;
                        }
                        Field filed_Type = mClass.getDeclaredField(cell.Name);
                        filed_Type.setAccessible(true);
                        filed_Type.set(bean, cell.Value == null ? "" : cell.Value);

                    } catch (Exception e) {
                        // Only a failure whose message contains "No field" puts the name on the
                        // skip list; other failures, such as a type mismatch on assignment, are
                        // just logged and are tried again on every later row.
                        if (e.getMessage() != null && e.getMessage().contains("No field")) {
                            LogSuperUtil.i("senior_search", "ignore Name=" + cell.Name, true);
                            lostFiled.add(cell.Name);
                        }
                        LogSuperUtil.i("senior_search", "filed error=" + e, true);

                    }
                }

                // Row Type and Id are written after the cells, so they replace any cell of the
                // same name, and each falls back to "" when null; both sit in one try, so a class
                // without a Type field gets no Id either.
                try {
                    Field filed_Type = mClass.getDeclaredField("Type");
                    filed_Type.setAccessible(true);
                    filed_Type.set(bean, row.Type == null ? "" : row.Type);


                    Field filed_id = mClass.getDeclaredField("Id");
                    filed_id.setAccessible(true);
                    filed_id.set(bean, row.Id == null ? "" : row.Id);
                } catch (Exception e) {
                }

                result_topicBeans.add(bean);
            }
        } catch (Exception e) {
            LogSuperUtil.i("senior_search", "e=" + e);
        }
        return result_topicBeans;


    }

    /**
     * 把ArrayList<JournalInfo> 转换为对象
     *
     * @param list         题录对象的数组
     * @param mClass       集合中数据的Class
     * @param extraValues: 其他的值的两个值 ：第一个是数据库中质，第二个是实体类中的值
     * @param <T>：         返回的接口
     * @return
     */
    public static <T> T parse2ClassExtra(ArrayList<JournalListBean.JournalInfo> list,
                                         Class<T> mClass, String... extraValues) {
        T fabfBean = null;
        try {
            fabfBean = mClass.newInstance();
            for (JournalListBean.JournalInfo journalInfo : list
                    ) {
                try {
                    String name = journalInfo.Name;
                    // Renames one incoming name before the lookup: with extra values ("DB_NAME",
                    // "beanName") an item named DB_NAME fills field beanName. Only the first pair
                    // is used, and with no extra values extraValues[0] throws for every item, so
                    // each item is skipped and a default bean returns.
                    if (name.equals(extraValues[0])) {
                        name = extraValues[1];
                    }
                    Field filed = mClass.getDeclaredField(name);
                    filed.setAccessible(true);
                    filed.set(fabfBean, journalInfo.Value == null ? "" : journalInfo.Value);

                } catch (Exception e) {
                    continue;
                }
            }

        } catch (Exception e) {
            LogSuperUtil.i("senior_search", "e=" + e);
        }
        return fabfBean;
    }


    @Deprecated
    @SuppressWarnings("unchecked")
    public static <T> T parse2Class(JSONObject json, Class<T> mClass) {
        // Error logging in the catch below is turned on only for these two class names.
        boolean print = mClass.getSimpleName().contains("SpecialTopicColumnBean")||mClass.getSimpleName().contains("ColumnChildItemBean");
        T fabfBean = null;
        try {
            fabfBean = mClass.newInstance();
            // Walks the target's own declared fields and reads only keys that json contains, so
            // absent keys leave defaults; the first conversion that throws, such as getInt on a
            // non-number, ends the walk and the partly filled bean is returned.
            Field[] filedArray = mClass.getDeclaredFields();
            for (Field filed : filedArray) {
                String name = filed.getName();
                if (json.has(name)) {
                    filed.setAccessible(true);
                    // Dispatch uses the exact boxed type name, so a primitive int or boolean field
                    // falls to the last branch and receives json.get(name) unchanged.
                    if (filed.getType().getName().equals("java.lang.String")) {
                        filed.set(fabfBean, json.getString(name));
                    } else if (filed.getType().getName().equals("java.lang.Integer")) {
                        filed.set(fabfBean, json.getInt(name));
                    } else if (filed.getType().getName().equals("java.lang.Boolean")) {
                        filed.set(fabfBean, json.getBoolean(name));
                    } else if (filed.getType().getName().equals("java.util.List")) {
                        Type fc = filed.getGenericType();
                        if (fc != null) {
                            if (fc instanceof ParameterizedType) {
                                ParameterizedType pt = (ParameterizedType) fc;
                                // The first type argument is treated as a Class, and the array is
                                // parsed element by element through the JSONArray overload, which
                                // calls back into this method.
                                Class<T> genericClazz = (Class<T>) pt.getActualTypeArguments()[0];
                                List<T> objects = parse2Class(json.getJSONArray(name), genericClazz);
                                filed.set(fabfBean, objects);
                            }
                        }
                    } else {
                        filed.set(fabfBean, json.get(name));
                    }
                }
            }
        } catch (Exception e) {
            LogSuperUtil.e("senior_search", "e=" + e, print);
        }
        return fabfBean;
    }

    /**
     * json 数组转类变量
     *
     * @param list
     * @param mClass
     * @param <T>
     * @return
     */
    public static <T> List<T> parse2Class(JSONArray list, Class<T> mClass) {

        // Each element becomes one bean through the JSONObject overload; an element that is not an
        // object stops the loop and returns the list built so far, and a null list yields an empty
        // list once the exception is caught.
        List<T> result_topicBeans = new ArrayList<>();
        try {
            for (int i = 0; i < list.length(); i++) {
                Object o = parse2Class(list.getJSONObject(i), mClass);
                LogSuperUtil.i("senior_search", "t=" + o);
                result_topicBeans.add((T) o);
            }
        } catch (Exception e) {
            LogSuperUtil.i("senior_search", "e=" + e);
        }
        return result_topicBeans;
    }

    /**
     * First copies each journal value into the first descriptor whose fieldName equals its Name;
     * descriptors with no match keep their current value. The i argument only names the output
     * file, so i = 0 writes ODataFields_example1.txt.
     */
    public static void parse2ExampleFile(ArrayList<JournalListBean.JournalInfo> journalInfos,
                                                List<ODataFieldBean> fields, int i) {
        for (int i1 = 0; i1 < journalInfos.size(); i1++) {
            JournalListBean.JournalInfo journalInfo = journalInfos.get(i1);
            for (int i2 = 0; i2 < fields.size(); i2++) {
                ODataFieldBean odataFieldBean = fields.get(i2);
                if (odataFieldBean.fieldName.equals(journalInfo.Name)) {
                    odataFieldBean.fieldValue = journalInfo.Value;
                    break;
                }
            }
        }
        // Widest "number-name" label and widest description over all fields, used to pad every
        // line to the same width.
        int max_fieldName = 0;
        int max_fieldDesc = 0;

        for (int i1 = 0; i1 < fields.size(); i1++) {
            ODataFieldBean odataFieldBean = fields.get(i1);
            String fieldName = odataFieldBean.fieldNumber + "-" + odataFieldBean.fieldName;
            int nameLength = fieldName.length();
            if (nameLength > max_fieldName) {
                max_fieldName = nameLength;
            }
            String fieldDesc = odataFieldBean.fieldDesc;
            int descLength = fieldDesc.length();
            if (descLength > max_fieldDesc) {
                max_fieldDesc = descLength;
            }
        }

        String write_content = "";
        for (int i1 = 0; i1 < fields.size(); i1++) {
            ODataFieldBean odataFieldBean = fields.get(i1);
            String fieldName = odataFieldBean.fieldNumber + "-" + odataFieldBean.fieldName;
            String write_content_item = fieldName;
            // Example: with labels 1-Title (7 chars) and 12-Author (9 chars), 1-Title gets two *
            // characters, so both reach 9 before the bracket.
            int namePadding = max_fieldName - fieldName.length();
            String blank_fieldName = "";
            for (int i3 = 0; i3 < namePadding; i3++) {
                blank_fieldName += "*";
            }

            String fieldDesc = odataFieldBean.fieldDesc;
            int descPadding = max_fieldDesc - fieldDesc.length();
            String blank_fieldDesc = "";
            for (int i4 = 0; i4 < descPadding; i4++) {
                // Descriptions are padded the same way, with one 一 for each character they fall
                // short of the widest.
                blank_fieldDesc += "一";
            }
            write_content_item += blank_fieldName + "【" + odataFieldBean.fieldDesc + blank_fieldDesc + "】->" + odataFieldBean.fieldValue + "\r\n";
            // Each entry ends in two line breaks, leaving a blank line between fields.
            write_content += write_content_item + "\r\n";
        }

        // The whole text is built in memory and written with a single writeFile call.
        String log_dir = LogSuperUtil.getLogDir() + File.separator + "ODataFields_example" + (i + 1) + ".txt";
        FileUtil.writeFile(log_dir, write_content);
    }


}
