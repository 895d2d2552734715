/*
 * Checks what Option.updateDigest feeds into a MessageDigest. An option built with an Updater
 * hands it the key bytes and the given value, while a keyWithValue option writes nothing.
 */
package app.option;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class OptionTest {

    /**
     * Also used by OptionsTest. It writes the key bytes and then only the low byte of the value.
     */
    static final Option.Updater<Integer> KEY_AND_VALUE = new Option.Updater<Integer>() {
        @Override
        public void update(byte[] keyBytes, Integer value, MessageDigest messageDigest) {
            messageDigest.update(keyBytes);
            // byteValue keeps the low 8 bits: 7 becomes 0x07, and 263 would also give 0x07.
            messageDigest.update(value.byteValue());
        }
    };

    @Test
    public void updaterGetsKeyBytesAndValueAndMemoryOptionAddsNothing() throws Exception {
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        // The non-ASCII key shows the Updater receives the key as UTF-8 bytes.
        expected.update("größe".getBytes(StandardCharsets.UTF_8));
        expected.update((byte) 7);

        MessageDigest disk = MessageDigest.getInstance("SHA-256");
        // The default 1 is ignored here; the digest uses the 7 passed to updateDigest.
        Option.of("größe", 1, KEY_AND_VALUE).updateDigest(7, disk);
        assertArrayEquals(expected.digest(), disk.digest());

        MessageDigest memory = MessageDigest.getInstance("SHA-256");
        Option.keyWithValue("größe", 1).updateDigest(7, memory);
        // Equal to the digest of no input, which shows the memory-only option added no bytes.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), memory.digest());
    }
}
