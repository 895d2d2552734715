/*
 * A command-line program. It builds an Options from key=value arguments, prints the SHA-256 disk
 * cache key those options produce, and then prints every strategy's cacheability answers for the
 * source and encode strategy named in the first two arguments.
 */
package app.option;

import app.cache.CacheStrategy;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Usage: OptionsExample DATA_SOURCE ENCODE_STRATEGY [key=value ...]
 * e.g. REMOTE TRANSFORMED quality=90 format=webp
 */
public class OptionsExample {

    public static void main(String[] args) throws Exception {
        // valueOf throws on a name that is not an enum constant, and fewer than two arguments
        // throws on the array access.
        DataSource dataSource = DataSource.valueOf(args[0]);
        EncodeStrategy encodeStrategy = EncodeStrategy.valueOf(args[1]);

        // Digests the key bytes followed by the UTF-8 bytes of the value, so changing any value
        // changes the key.
        Option.Updater<String> updater = new Option.Updater<String>() {
            @Override
            public void update(byte[] keyBytes, String value, MessageDigest messageDigest) {
                messageDigest.update(keyBytes);
                messageDigest.update(value.getBytes(StandardCharsets.UTF_8));
            }
        };
        Options options = new Options();
        for (int i = 2; i < args.length; i++) {
            // The limit of 2 keeps later '=' signs in the value: "a=b=c" gives key "a" and value
            // "b=c". An argument with no '=' has no pair[1] and throws.
            String[] pair = args[i].split("=", 2);
            Option<String> option = Option.of(pair[0], "", updater);
            options.put(option, pair[1]);
            System.out.println(option + " = " + options.get(option));
        }
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(md);
        // BigInteger(1, ...) reads the 32 bytes as a positive number so no minus sign appears.
        // %064x pads the result back to 64 hex digits when leading bytes are zero.
        System.out.println("disk cache key: " + String.format("%064x", new BigInteger(1, md.digest())));

        // Kept parallel to strategies so the printed name matches each entry.
        String[] names = {"ALL", "NONE", "DATA", "RESOURCE", "AUTOMATIC"};
        CacheStrategy[] strategies = {CacheStrategy.ALL, CacheStrategy.NONE, CacheStrategy.DATA,
                CacheStrategy.RESOURCE, CacheStrategy.AUTOMATIC};
        for (int i = 0; i < strategies.length; i++) {
            CacheStrategy s = strategies[i];
            System.out.println(names[i] + ": memory=" + s.isMemoryCacheable()
                    + " disk=" + s.isDiskCacheable()
                    + " data=" + s.isDataCacheable(dataSource)
                    + " resource=" + s.isResourceCacheable(false, dataSource, encodeStrategy)
                    + " resourceFromAlternateKey=" + s.isResourceCacheable(true, dataSource, encodeStrategy));
        }
    }
}
