/*
 * Describes a named setting with a default value and a way to write it into a MessageDigest, for
 * use as a key in Options. Equality and hashing use the key string alone, so two Options that
 * share a key collide in a map whatever their defaults. The updater receives the key's bytes,
 * encoded with Key.CHARSET and cached after first use, together with the value passed to
 * updateDigest. keyOnly and keyWithValue install an updater that writes nothing, so their values
 * never affect a digest.
 */
package app.option;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class Option<T> {

    private static final Updater<Object> EMPTY_UPDATER =
            new Updater<Object>() {
                @Override
                public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    private final String key;
    private final T value;
    private final Updater<T> updater;
    /**
     * Filled lazily by getKeyBytes; volatile so other threads see the finished array, and a race
     * only computes the same bytes twice.
     */
    private volatile byte[] keyBytes;

    private Option(String key, T value, Updater<T> updater) {
        // Rejects an empty key and a null updater at construction, so later calls need not check
        // them.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> of(String key, T value, Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @SuppressWarnings("unchecked")
    private static <T> Updater<T> emptyUpdater() {
        return (Updater<T>) EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    public static <T> Option<T> keyOnly(String key) {
        return new Option<>(key, null, Option.<T>emptyUpdater());
    }

    public static <T> Option<T> keyWithValue(String key, T value) {
        return new Option<>(key, value, Option.<T>emptyUpdater());
    }

    public T getValue() {
        return value;
    }

    //两个Option对象的比较只比较它们的key值
    @Override
    public boolean equals(Object object) {
        if (object instanceof Option) {
            Option<?> other = (Option<?>) object;
            return key.equals(other.key);
        }
        return false;
    }

    //通过持有的updater，用key的字节和给定的值更新MessageDigest
    public void updateDigest(T newValue, MessageDigest digest) {
        updater.update(getKeyBytes(), newValue, digest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    public interface Updater<T> {
        /**
         * Updates the given {@link java.security.MessageDigest} with the option's key bytes and a value.
         *
         * @param keyBytes  An array containing the bytes of the String given as the key.
         * @param value     The value passed to {@link Option#updateDigest(Object, MessageDigest)}.
         */
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
