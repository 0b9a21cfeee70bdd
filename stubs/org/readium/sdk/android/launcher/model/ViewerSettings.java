// Stand-in for the Readium launcher's org.readium.sdk.android.launcher.model.ViewerSettings: the
// reader's display settings (day mode unless set otherwise).
package org.readium.sdk.android.launcher.model;

public class ViewerSettings {

    private boolean day = true;

    public boolean isDay() {
        return day;
    }
}
