// Stand-in for the Readium launcher's org.readium.sdk.android.launcher.model.ReadiumJSApi: the
// bridge that runs the reader's JavaScript in its WebView.
package org.readium.sdk.android.launcher.model;

public class ReadiumJSApi {
}
