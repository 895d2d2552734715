/*
 * Table-driven checks of the five strategies. Position i in STRATEGIES lines up with position i in
 * every expected array or list, and the loops cover every DataSource and EncodeStrategy value, so
 * any value not named as true must answer false.
 */
package app.cache;

import static com.bumptech.glide.load.DataSource.LOCAL;
import static com.bumptech.glide.load.DataSource.REMOTE;
import static org.junit.Assert.assertEquals;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CacheStrategyTest {

    /**
     * The order is ALL, NONE, DATA, RESOURCE, AUTOMATIC, and every expected table below follows
     * it.
     */
    private static final CacheStrategy[] STRATEGIES = {
            CacheStrategy.ALL, CacheStrategy.NONE, CacheStrategy.DATA, CacheStrategy.RESOURCE, CacheStrategy.AUTOMATIC};

    @Test
    public void memoryAndDiskCacheable() {
        // Read by column: ALL is memory and disk, NONE neither, DATA memory only, RESOURCE disk
        // only, AUTOMATIC both.
        boolean[] memory = {true, false, true, false, true};
        boolean[] disk = {true, false, false, true, true};
        for (int i = 0; i < STRATEGIES.length; i++) {
            assertEquals("memory " + i, memory[i], STRATEGIES[i].isMemoryCacheable());
            assertEquals("disk " + i, disk[i], STRATEGIES[i].isDiskCacheable());
        }
    }

    @Test
    public void dataCacheableBySource() {
        // The sources for which data may be cached: ALL only REMOTE, NONE nothing, DATA LOCAL,
        // REMOTE and RESOURCE_DISK_CACHE, RESOURCE nothing, AUTOMATIC only REMOTE.
        List<?>[] cacheable = {
                Arrays.asList(REMOTE), Arrays.asList(), Arrays.asList(LOCAL, REMOTE, DataSource.RESOURCE_DISK_CACHE),
                Arrays.asList(), Arrays.asList(REMOTE)};
        for (int i = 0; i < STRATEGIES.length; i++) {
            for (DataSource ds : DataSource.values()) {
                assertEquals(i + " " + ds, cacheable[i].contains(ds), STRATEGIES[i].isDataCacheable(ds));
            }
        }
    }

    @Test
    public void resourceCacheableBySourceAndEncodeStrategy() {
        // ALL and RESOURCE: any source but the resource cache and memory; AUTOMATIC: transformed local
        // data, or transformed data-cache data under the alternate key.
        List<String> any = Arrays.asList("LOCAL", "REMOTE", "DATA_DISK_CACHE");
        // Entries use the same "alternate-key source encode-strategy" text as c below, so a plain
        // contains test decides the expected answer.
        List<String> automatic = Arrays.asList(
                "false LOCAL TRANSFORMED", "true LOCAL TRANSFORMED", "true DATA_DISK_CACHE TRANSFORMED");
        // Covers 2 x every DataSource x every EncodeStrategy combination.
        for (boolean alt : new boolean[] {false, true}) {
            for (DataSource ds : DataSource.values()) {
                for (EncodeStrategy enc : EncodeStrategy.values()) {
                    String c = alt + " " + ds + " " + enc;
                    // any is matched on the source name alone, so for ALL and RESOURCE neither the
                    // alternate-key flag nor the encode strategy changes the answer.
                    assertEquals("ALL " + c, any.contains(ds.name()), CacheStrategy.ALL.isResourceCacheable(alt, ds, enc));
                    assertEquals("NONE " + c, false, CacheStrategy.NONE.isResourceCacheable(alt, ds, enc));
                    assertEquals("DATA " + c, false, CacheStrategy.DATA.isResourceCacheable(alt, ds, enc));
                    assertEquals("RESOURCE " + c, any.contains(ds.name()),
                            CacheStrategy.RESOURCE.isResourceCacheable(alt, ds, enc));
                    assertEquals("AUTOMATIC " + c, automatic.contains(c),
                            CacheStrategy.AUTOMATIC.isResourceCacheable(alt, ds, enc));
                }
            }
        }
    }
}
