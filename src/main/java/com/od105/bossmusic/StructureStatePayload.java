/*
 * Server-to-client message carrying the structure ids the player is currently inside. The codec
 * encodes it as a list of resource locations, limited to 128 entries.
 */
package com.od105.bossmusic;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record StructureStatePayload(List<ResourceLocation> structures) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<StructureStatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("bossmusic", "structure_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StructureStatePayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list(128)), StructureStatePayload::structures, StructureStatePayload::new);

    /**
     * The compact constructor stores an immutable copy, so later changes to the caller's list
     * don't show through; List.copyOf throws on a null list or null element.
     */
    public StructureStatePayload { structures = List.copyOf(structures); }
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
