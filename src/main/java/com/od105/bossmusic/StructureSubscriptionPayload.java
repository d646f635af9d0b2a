/*
 * Client-to-server message naming the structure ids the client has tracks for. It has the same
 * wire shape and 128-entry limit as the state payload, under its own type id.
 */
package com.od105.bossmusic;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StructureSubscriptionPayload(List<ResourceLocation> structures) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StructureSubscriptionPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bossmusic", "structure_subscription"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StructureSubscriptionPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list(128)), StructureSubscriptionPayload::structures, StructureSubscriptionPayload::new);

    /**
     * An immutable copy is stored here. StructureServerTracker still deduplicates and caps the ids
     * itself.
     */
    public StructureSubscriptionPayload { structures = List.copyOf(structures); }
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
