/*
 * Each public method gets a JournalListBean, either given or parsed from JSON through GsonUtils,
 * and passes it with a target class to parseRows. parseRows makes one instance per row through the
 * no-argument constructor and fills its fields by name through setField.
 */
package com.drarorel.android.cnkimoble.journal.odatautil;

import com.drarorel.android.cnkimoble.journal.bean.BookEachBean;
import com.drarorel.android.cnkimoble.journal.bean.BookTabBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalDetailListBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalListBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalYearBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the OData replies of the journal shelf into beans: each row becomes one bean, its Id and
 * Type from the row and every cell into the public field of the cell's name (with "@" left out,
 * so "JournalName@CN" fills JournalNameCN; the "ID" cell fills BookId). Cells without a field are
 * skipped; a reply that does not parse gives an empty list.
 */
public class OdataParseUtil {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GsonUtils.fromJson(json, clazz);
    }

    public static List<BookEachBean> parseBookEachData(JournalListBean bean) {
        return parseRows(bean, BookEachBean.class);
    }

    public static List<BookTabBean> parseBookTitleList(String json) {
        return parseRows(fromJson(json, JournalListBean.class), BookTabBean.class);
    }

    public static List<JournalDetailListBean> parseJournalDetailListBeanList(String json) {
        return parseRows(fromJson(json, JournalListBean.class), JournalDetailListBean.class);
    }

    public static List<JournalYearBean> parseJournalYearBeanList(String json) {
        return parseRows(fromJson(json, JournalListBean.class), JournalYearBean.class);
    }

    private static <T> List<T> parseRows(JournalListBean bean, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        // A reply that did not parse, or that has no Rows, gives an empty list rather than null.
        if (bean == null || bean.Rows == null) {
            return result;
        }
        for (JournalListBean.JournalBean row : bean.Rows) {
            try {
                // Needs a public no-argument constructor; if making one fails, that row alone is
                // dropped and the loop goes on.
                T entity = clazz.newInstance();
                setField(entity, "Id", row.Id);
                setField(entity, "Type", row.Type);
                if (row.Cells != null) {
                    for (JournalListBean.JournalInfo cell : row.Cells) {
                        if (cell.Name != null) {
                            // Any other name is used as it stands after "@" is removed; when two
                            // cells map to the same field, the later one wins.
                            setField(entity, "ID".equals(cell.Name) ? "BookId" : cell.Name.replace("@", ""), cell.Value);
                        }
                    }
                }
                result.add(entity);
            } catch (Exception e) {
                // a bean that cannot be made is left out
            }
        }
        return result;
    }

    private static void setField(Object entity, String name, String value) {
        try {
            // getField finds only public fields, inherited ones included; a field of a type that
            // is not String makes set throw, and that cell is skipped.
            Field field = entity.getClass().getField(name);
            field.set(entity, value);
        } catch (Exception e) {
            // no such field
        }
    }
}
