/*
 * Decoder contract: handles checks whether a source fits the given Options, and decode builds a
 * sized Resource from it.
 */
package app.option;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
