/*
 * Checks that FileDownloadCache ignores the case of file ids in add, containsId, getById and
 * remove. A second add under the same id in another case keeps the first FileInfo. assertSame is
 * used because the cache must return the very object that was added, not a copy or an equal one.
 */
package com.drarorel.android.cnkimobile.library.oper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pending downloads of the article screen, kept by file id whatever its case.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadCacheTest {

    @Test
    public void aFileIsFoundAgainUnderItsIdInAnyCase() {
        FileDownloadCache cache = new FileDownloadCache();
        FileInfo info = new FileInfo();
        cache.add("CJFD2019ABC", info);

        assertTrue(cache.containsId("cjfd2019abc"));
        assertSame(info, cache.getById("CJFD2019ABC"));
        assertSame(info, cache.getById("cjfd2019abc"));
    }

    @Test
    public void theFirstFileForAnIdIsKeptAndRemovalIgnoresCase() {
        FileDownloadCache cache = new FileDownloadCache();
        FileInfo first = new FileInfo();
        cache.add("ABC", first);
        // This is the same id as ABC once case is ignored, so the size stays 1 and the first entry
        // wins.
        cache.add("abc", new FileInfo());

        assertEquals(1, cache.getSize());
        assertSame(first, cache.getById("abc"));
        cache.remove("Abc");
        assertFalse(cache.containsId("ABC"));
        assertNull(cache.getById("ABC"));
    }
}
