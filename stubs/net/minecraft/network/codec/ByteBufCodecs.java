// Stand-in for Minecraft's ByteBufCodecs: payloads travel as objects here.
package net.minecraft.network.codec;

import java.util.List;

public final class ByteBufCodecs {
    public static final StreamCodec<Object, Boolean> BOOL = new StreamCodec<>() {};
    public static final StreamCodec<Object, Long> VAR_LONG = new StreamCodec<>() {};

    public static <B, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return new StreamCodec.CodecOperation<>() {};
    }
}
