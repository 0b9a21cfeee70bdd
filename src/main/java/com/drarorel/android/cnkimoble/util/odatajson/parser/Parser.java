/*
 * Base for the top-level parsers, giving each a comparator for the TreeMaps they fill by id.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import com.drarorel.android.cnkimoble.util.odatajson.ConfigJson2Object;

import java.util.Comparator;

public abstract class Parser implements ConfigJson2Object
{
    protected class ParserCompare implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            // A null lhs always sorts first, even when rhs is null too.
            if (lhs == null) {
                return -1;
            }

            if (rhs == null) {
                return 1;
            }

            // Numeric ids compare by value, so "9" sorts before "10" and "010" equals "10"; when
            // either fails Integer.valueOf, the trace is printed and string order decides, putting
            // "10" before "a".
            try {
                int i1 = Integer.valueOf(lhs);
                int i2 = Integer.valueOf(rhs);
                return Integer.compare(i1, i2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return lhs.compareTo(rhs);
        }
    }
}
