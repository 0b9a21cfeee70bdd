// Stand-in for the Readium SDK's org.readium.sdk.android.Package (a native EPUB package): holds
// what the stand-in Container could read from the book's package document.
package org.readium.sdk.android;

public class Package {

    private final String title;

    Package(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
