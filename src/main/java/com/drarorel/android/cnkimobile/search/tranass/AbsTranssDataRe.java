/*
 * Finds the translate-assist configuration marked as the default. It reads the
 * "TranslateAssistant" group from the global config object and scans its children in map iteration
 * order. It returns the first child that is a TranslateAssist whose default-selected flag is "1",
 * or null when the config, the group or a match is missing.
 */
package com.drarorel.android.cnkimobile.search.tranass;

import com.drarorel.android.cnkimoble.util.odatajson.Config2Object;
import com.drarorel.android.cnkimoble.util.odatajson.ConfigObjectGet;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;

import java.util.Map;

public abstract class AbsTranssDataRe implements TranassData {
    protected TranslateAssist getTranslateAssit() {

        ConfigObjectGet configObjectGet = Config2Object.getInstance().getConfigObject();

        Map<String, BaseOdataType> children = null;

        if (configObjectGet != null) {
            // Unchecked cast of the group to a map of config children.
            children = (Map<String, BaseOdataType>) configObjectGet.getAllOdatabject().get("TranslateAssistant");
        }


        if (children == null) {
            return null;
        }

        // Null values and values of other types are skipped, so only TranslateAssist entries can
        // match.
        for (Map.Entry<String, BaseOdataType> connChild : children.entrySet()) {

            if (connChild.getValue() == null) {
                continue;
            }

            TranslateAssist translateAssist = null;

            try {
                // A failed cast leaves translateAssist null, and the entry is skipped below.
                translateAssist = TranslateAssist.class.cast(connChild.getValue());
            } catch (Exception e) {

            }

            if (translateAssist == null) {
                continue;
            }

            String selected = translateAssist.getDefualtSelected();
            // Only the exact string "1" counts as selected.
            if (!"1".equals(selected)) {
                continue;
            }
            return translateAssist;
        }

        return null;
    }
}
