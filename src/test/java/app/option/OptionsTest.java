/*
 * Covers get, put, putAll and equals on Options, and checks that the disk cache key depends on the
 * stored values.
 */
package app.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class OptionsTest {

    /**
     * Default 80, with a digest of key bytes plus the value's low byte.
     */
    private static final Option<Integer> QUALITY = Option.of("quality", 80, OptionTest.KEY_AND_VALUE);

    @Test
    public void storesReplacesAndReadsValues() {
        Options options = new Options();
        // An empty Options answers with the option's default.
        assertEquals(Integer.valueOf(80), options.get(QUALITY));

        // put returns the Options, so calls chain. An option with the same key string replaces the
        // stored value even though its default differs.
        options.put(QUALITY, 90).put(Option.keyWithValue("quality", 1), 95);
        assertEquals(Integer.valueOf(95), options.get(QUALITY));

        // An explicit null is stored and returned rather than falling back to the default 80.
        options.put(QUALITY, null);
        assertNull(options.get(QUALITY));

        Options copy = new Options();
        copy.putAll(options);
        // putAll copies the null entry too, which keeps the two equal.
        assertNull(copy.get(QUALITY));
        assertEquals(options, copy);
    }

    @Test
    public void diskCacheKeyChangesWithValues() throws Exception {
        // Equal values give equal keys, and changing 90 to 50 changes the key.
        byte[] key90 = diskKey(new Options().put(QUALITY, 90));
        assertTrue(Arrays.equals(key90, diskKey(new Options().put(QUALITY, 90))));
        assertFalse(Arrays.equals(key90, diskKey(new Options().put(QUALITY, 50))));
    }

    private static byte[] diskKey(Options options) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(md);
        return md.digest();
    }
}
