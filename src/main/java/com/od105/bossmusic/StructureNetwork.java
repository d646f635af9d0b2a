/*
 * Wires up the structure-music messages. Clients send the structure ids they care about, and the
 * server passes them to StructureServerTracker. The server sends back the structures the player is
 * inside, plus audio cues, which reach BossMusicClient only on a physical client.
 */
package com.od105.bossmusic;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the optional payloads of the structure-music protocol. */
public final class StructureNetwork {
    private StructureNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // optional() lets a player connect when the other side lacks these payloads, and "2" is
        // the version both sides must share.
        PayloadRegistrar registrar = event.registrar("2").optional();
        registrar.playToServer(StructureSubscriptionPayload.TYPE, StructureSubscriptionPayload.STREAM_CODEC, (payload, context) -> {
            Player player = context.player();
            // Only ServerPlayer senders are subscribed; any other player type is ignored.
            if (player instanceof ServerPlayer serverPlayer) StructureServerTracker.subscribe(payload, serverPlayer);
        });

        // Handlers are chosen by distribution, so a dedicated server registers no-op handlers that
        // never call into BossMusicClient.
        IPayloadHandler<StructureStatePayload> structures = FMLEnvironment.dist == Dist.CLIENT
                ? (payload, context) -> BossMusicClient.structuresChanged(payload.structures())
                : (payload, context) -> {};
        IPayloadHandler<ServerAudioCuePayload> cues = FMLEnvironment.dist == Dist.CLIENT
                ? (payload, context) -> BossMusicClient.serverCue(payload)
                : (payload, context) -> {};
        registrar.playToClient(StructureStatePayload.TYPE, StructureStatePayload.STREAM_CODEC, structures);
        registrar.playToClient(ServerAudioCuePayload.TYPE, ServerAudioCuePayload.STREAM_CODEC, cues);
    }

    public static void sendSubscription(List<ResourceLocation> ids) {
        PacketDistributor.sendToServer(new StructureSubscriptionPayload(ids));
    }
}
