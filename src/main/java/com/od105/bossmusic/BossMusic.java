/*
 * Construction adds the mod's listeners: payload registration on the mod bus, and, on the common
 * bus, player tick and logout handlers that hand only server players to StructureServerTracker.
 * After the dist check, client-only setup runs: BossMusicClient.init, then pack, key mapping,
 * tick, login, logout and sound listeners. A dedicated server returns before that part.
 */
package com.od105.bossmusic;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The mod's entry point: wires the network, the server tracker and, on a client, the client hub. */
@Mod("bossmusic")
public final class BossMusic {
    public BossMusic(IEventBus modBus) {
        modBus.addListener((RegisterPayloadHandlersEvent event) -> StructureNetwork.register(event));
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            // The pattern test lets only server-side players reach the tracker.
            if (event.getEntity() instanceof ServerPlayer player) StructureServerTracker.tick(player);
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) StructureServerTracker.logout(player);
        });
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        BossMusicClient.init();
        modBus.addListener((AddPackFindersEvent event) -> {
            // Only the client-resources pack search gets the mod's source.
            if (event.getPackType() == PackType.CLIENT_RESOURCES) event.addRepositorySource(BossMusicClient::addPacks);
        });
        modBus.addListener((RegisterKeyMappingsEvent event) -> BossMusicKeyMappings.register(event));
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> BossMusicClient.tick());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> BossMusicClient.joined());
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> BossMusicClient.disconnected());
        // Vanilla background music yields while one of the mod's own tracks plays.
        NeoForge.EVENT_BUS.addListener((PlaySoundEvent event) -> {
            // A sound is dropped only when the mod's music is playing and the sound is in the
            // MUSIC category outside the bossmusic namespace, so vanilla music is muted while the
            // mod's own tracks and all other categories still play.
            if (event.getSound() != null && BossMusicClient.isPlayingCustomMusic() && event.getSound().getSource() == SoundSource.MUSIC
                    && !"bossmusic".equals(event.getSound().getLocation().getNamespace())) event.setSound(null);
        });
    }
}
