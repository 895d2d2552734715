package app.option;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends com.bumptech.glide.load.Encoder<Resource<T>> {
    /**
     * The encoding strategy can differ with the options given.
     */
    com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(Options options);
}
