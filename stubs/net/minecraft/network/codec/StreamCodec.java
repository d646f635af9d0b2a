// Stand-in for Minecraft's StreamCodec: payloads travel as objects here, so no bytes are written.
package net.minecraft.network.codec;

import java.util.function.Function;

/**
 * Lacks encode and decode; composite and apply ignore every argument and return empty codecs.
 */
public interface StreamCodec<B, V> {
    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, Function<T1, C> factory) {
        return new StreamCodec<>() {};
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3, Function3<T1, T2, T3, C> factory) {
        return new StreamCodec<>() {};
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return new StreamCodec<>() {};
    }

    interface CodecOperation<B, S, T> {
    }

    interface Function3<T1, T2, T3, R> {
        R apply(T1 first, T2 second, T3 third);
    }
}
