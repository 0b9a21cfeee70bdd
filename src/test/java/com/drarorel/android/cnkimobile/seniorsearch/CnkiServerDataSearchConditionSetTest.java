/*
 * Covers CnkiServerDataSearchConditionSet. Rows of property index, relation and text are joined
 * into a filter string whose field names depend on the type id. setFields reconciles the rows with
 * a boolean mask of properties, clone copies the rows deeply, and getOrder builds the sort
 * parameter.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The advanced-search rows and the filter and order strings built from them.
 */
@RunWith(RobolectricTestRunner.class)
public class CnkiServerDataSearchConditionSetTest {

    /**
     * Builds a row directly, without setFields, so any property index can be paired with any
     * relation.
     */
    private static CnkiServerDataSearchCondition condition(int property, int relation, String value) {
        CnkiServerDataSearchCondition c = new CnkiServerDataSearchCondition();
        c.mProperty = property;
        c.mRelation = relation;
        c.setText(value);
        return c;
    }

    @Test
    public void theFilterJoinsRowsWithValuesByTheirRelation() {
        CnkiServerDataSearchConditionSet set = new CnkiServerDataSearchConditionSet();
        set.add(condition(0, CnkiServerDataSearchCondition.RELATION_NULL, null));
        set.add(condition(0, CnkiServerDataSearchCondition.RELATION_AND, "a"));
        set.add(condition(1, CnkiServerDataSearchCondition.RELATION_AND, null));
        set.add(condition(2, CnkiServerDataSearchCondition.RELATION_OR, "b"));
        set.add(condition(3, CnkiServerDataSearchCondition.RELATION_NOT, "c"));

        // Rows with null text are left out entirely, and the first kept row's relation is not
        // written, so the AND on row a produces nothing. Later rows are prefixed by or and not.
        // With the default type, properties 0, 2 and 3 map to Title, KeyWords and Summary.
        assertEquals("Title like a or KeyWords like b not Summary like c", set.getFilter());
    }

    @Test
    public void theFieldNamesFollowTheDataCategory() {
        CnkiServerDataSearchConditionSet set = new CnkiServerDataSearchConditionSet();
        // Type 6 names property 1 StandardNo.
        set.setTypeId(6);
        set.add(condition(1, CnkiServerDataSearchCondition.RELATION_NULL, "GB"));

        assertEquals("StandardNo like GB", set.getFilter());
    }

    @Test
    public void withoutAnyValueThereIsNoFilter() {
        CnkiServerDataSearchConditionSet set = new CnkiServerDataSearchConditionSet();
        assertNull(set.getFilter());
        set.add(condition(0, CnkiServerDataSearchCondition.RELATION_AND, null));
        assertNull(set.getFilter());
    }

    @Test
    public void setFieldsAddsOneRowPerChosenPropertyAndRemovesTheOthers() {
        CnkiServerDataSearchConditionSet set = new CnkiServerDataSearchConditionSet();
        set.setFields(new Boolean[]{true, false, true});
        // The second mask drops property 0, keeps 2 in place and appends 1. The rows therefore
        // follow the order in which they were added, not the property index.
        set.setFields(new Boolean[]{false, true, true});

        assertEquals(2, set.size());
        assertEquals(2, set.getSearchConditionData().get(0).mProperty);
        assertEquals(1, set.getSearchConditionData().get(1).mProperty);
    }

    @Test
    public void aCloneDoesNotShareItsRows() {
        CnkiServerDataSearchConditionSet set = new CnkiServerDataSearchConditionSet();
        set.setTypeId(2);
        set.setName("mine");
        set.add(condition(0, CnkiServerDataSearchCondition.RELATION_AND, "a"));

        CnkiServerDataSearchConditionSet copy = set.clone();
        copy.getSearchConditionData().get(0).setText("changed");

        assertEquals("Title like a", set.getFilter());
        assertEquals("Title like changed", copy.getFilter());
        assertEquals("mine", copy.getName());
        assertEquals(2, copy.getTypeId());
    }

    @Test
    public void theOrderParameterNamesThePropertyAndDirection() {
        // Property 1 maps to dc:date and property 3 to cnki:downloadedtime; true gives asc.
        assertEquals("&order=dc:date asc", CnkiServerDataSearchConditionSet.getOrder(1, true));
        assertEquals("&order=cnki:downloadedtime desc", CnkiServerDataSearchConditionSet.getOrder(3, false));
    }
}
