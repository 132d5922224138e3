/*
 * Plain JUnit tests of two disk caches, each run in a fresh folder from TemporaryFolder, which
 * JUnit deletes after the test. The first checks that DiskStringCache stores, reads and clears
 * string values. The second ages FileCache's file by hand to walk it through its missing, fresh,
 * stale and expired states.
 */
package com.jalladex.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.utils.cache.DiskStringCache;
import com.jalladex.utils.cache.FileCache;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class CacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void diskStringCacheStoresReadsAndClears() throws Exception {
        DiskStringCache cache = new DiskStringCache(folder.newFolder(), 1, 0);
        assertNull(cache.getString("city"));
        // A value with non-ASCII characters checks that the text survives the write and read
        // unchanged.
        cache.putString("city", "北京 Beijing");
        assertTrue(cache.contains("city"));
        assertEquals("北京 Beijing", cache.getString("city"));
        cache.clear();
        assertFalse(cache.contains("city"));
        // Storing after clear checks that the cache can still be used once cleared.
        cache.putString("city", "Shanghai");
        assertEquals("Shanghai", cache.getString("city"));
    }

    @Test
    public void fileCacheStatusFollowsTheFileAge() throws Exception {
        // cacheDir is static, so it is set before the cache is built and applies to every
        // FileCache in this JVM.
        FileCache.cacheDir = folder.newFolder().getPath();
        // The test expects a file aged 120 seconds to be stale and one aged 7200 seconds to be
        // expired.
        FileCache cache = new FileCache(3600, 60);
        assertEquals(FileCache.STATUS_MISSING, cache.checkStatus("cinemas"));
        assertTrue(cache.saveObject("cinemas", new String[] {"Star", "Moon"}));
        assertEquals(FileCache.STATUS_FRESH, cache.checkStatus("cinemas"));
        assertEquals("Moon", ((String[]) cache.loadObject("cinemas"))[1]);

        // The entry is stored as a file named by its key in cacheDir, so moving its modified time
        // back ages it without waiting.
        File file = new File(FileCache.cacheDir, "cinemas");
        file.setLastModified(System.currentTimeMillis() - 120 * 1000L);
        assertEquals(FileCache.STATUS_STALE, cache.checkStatus("cinemas"));
        file.setLastModified(System.currentTimeMillis() - 7200 * 1000L);
        assertEquals(FileCache.STATUS_EXPIRED, cache.checkStatus("cinemas"));
        // Loading a key that was never saved gives null rather than an exception.
        assertNull(cache.loadObject("other"));
    }
}
