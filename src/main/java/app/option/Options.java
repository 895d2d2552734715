/*
 * Holds Option-to-value pairs and serves as a Glide Key: updateDiskCacheKey lets each stored
 * Option write its own key bytes and value into the digest, so only options with a real updater
 * change the cache key. Lookups fall back to the Option's default when no value was put.
 */
package app.option;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class Options implements Key {
    //将Option对象作为key存于该字典中
    private final SimpleArrayMap<Option<?>, Object> values = new SimpleArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateOne(
            Option<T> option,
            Object value,
            MessageDigest md) {
        //此处的option和value就是一个键值对
        option.updateDigest((T) value, md);
    }

    //该方法由Key接口所提供
    @Override
    public void updateDiskCacheKey(MessageDigest md) {
        //遍历键值对
        for (int i = 0; i < values.size(); i++) {
            updateOne(values.keyAt(i), values.valueAt(i), md);
        }
    }

    //通过Option对象拿到对应的value值，没有时返回Option的默认值
    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    //将另一个Options对象的所有键值对放到本对象中
    public void putAll(Options other) {
        values.putAll(other.values);
    }

    /**
     * Replaces any value stored under an Option with the same key string, because Option equality
     * uses only the key; returns this so calls can be chained.
     */
    public <T> Options put(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    //在两个Options比较时候就是比较它们所保存的键值对是否一样
    @Override
    public boolean equals(Object object) {
        if (object instanceof Options) {
            Options other = (Options) object;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }

}
