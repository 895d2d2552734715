package app.option;

import app.cache.Resource;

public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    /**
     * The encoding strategy can differ with the options given.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
