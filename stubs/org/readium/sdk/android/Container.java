// Stand-in for the Readium SDK's org.readium.sdk.android.Container (a native EPUB container).
// There is no native engine here: the container reads the EPUB zip itself, finds the package
// document named by META-INF/container.xml and reports its title; a file without one has no
// default package. Nothing is rendered.
package org.readium.sdk.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Container {

    private static final AtomicLong NEXT_PTR = new AtomicLong(1);

    /**
     * A running count from 1, unique per container in this process, not the native address that
     * the Readium SDK keeps; no container gets 0.
     */
    private final long nativePtr = NEXT_PTR.getAndIncrement();
    private final Package defaultPackage;

    Container(String path) {
        this.defaultPackage = readPackage(path);
    }

    private static Package readPackage(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            String container = read(zip, "META-INF/container.xml");
            if (container == null) {
                return null;
            }
            Matcher rootfile = Pattern.compile("full-path\\s*=\\s*\"([^\"]+)\"").matcher(container);
            if (!rootfile.find()) {
                return null;
            }
            String opf = read(zip, rootfile.group(1));
            if (opf == null) {
                return null;
            }
            Matcher title = Pattern.compile("<dc:title[^>]*>([^<]*)</dc:title>").matcher(opf);
            return new Package(title.find() ? title.group(1).trim() : "");
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry); Scanner s = new Scanner(in, "UTF-8")) {
            s.useDelimiter("\\A");
            return s.hasNext() ? s.next() : "";
        }
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public Package getDefaultPackage() {
        return defaultPackage;
    }

    public void close() {
    }
}
