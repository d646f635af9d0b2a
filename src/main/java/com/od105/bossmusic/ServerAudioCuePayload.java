/*
 * Carries a rule id, a play flag and a start game time from the server to the client, which
 * UnifiedAudioManager.serverCue takes as the same three values. A play of false drops the trigger,
 * and a play of true makes it count once the client level's game time reaches startGameTime.
 */
package com.od105.bossmusic;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: starts or stops a server trigger; a started one counts from startGameTime on.
 */
public record ServerAudioCuePayload(ResourceLocation rule, boolean play, long startGameTime) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ServerAudioCuePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bossmusic", "server_audio_cue"));
    /**
     * The composite writes and reads the fields in the order listed, so both sides must agree on
     * this order; the game time uses a variable-length long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerAudioCuePayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, ServerAudioCuePayload::rule,
            ByteBufCodecs.BOOL, ServerAudioCuePayload::play,
            ByteBufCodecs.VAR_LONG, ServerAudioCuePayload::startGameTime,
            ServerAudioCuePayload::new);

    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
