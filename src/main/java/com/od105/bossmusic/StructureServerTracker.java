/*
 * Tracks, on the server, which of each player's subscribed structures the player stands inside,
 * and sends that list when it changes. subscribe stores the ids and forces an immediate send. tick
 * rechecks every tenth player tick, and logout drops the player from both maps. All state lives in
 * static maps keyed by player UUID.
 */
package com.od105.bossmusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureServerTracker {
    /**
     * SUBSCRIPTIONS holds each player's requested ids. CURRENT holds the last non-empty list sent,
     * and no entry there means the last list sent was empty.
     */
    private static final Map<UUID, List<ResourceLocation>> SUBSCRIPTIONS = new HashMap<>();
    private static final Map<UUID, List<ResourceLocation>> CURRENT = new HashMap<>();

    private StructureServerTracker() {}

    public static void subscribe(StructureSubscriptionPayload payload, ServerPlayer player) {
        // Duplicates are removed with their first order kept, then the list is cut to 128, the
        // same cap the payload codecs use.
        List<ResourceLocation> ids = new ArrayList<>(new LinkedHashSet<>(payload.structures()));
        if (ids.size() > 128) ids = ids.subList(0, 128);
        SUBSCRIPTIONS.put(player.getUUID(), List.copyOf(ids));
        // Clearing CURRENT together with force=true means a new subscription always sends, even an
        // empty list.
        CURRENT.remove(player.getUUID());
        update(player, true);
    }

    public static void tick(ServerPlayer player) {
        // Only subscribed players are checked, on ticks where tickCount is a multiple of 10.
        if (player.tickCount % 10 == 0 && SUBSCRIPTIONS.containsKey(player.getUUID())) update(player, false);
    }

    public static void logout(ServerPlayer player) {
        UUID id = player.getUUID();
        SUBSCRIPTIONS.remove(id);
        CURRENT.remove(id);
    }

    private static void update(ServerPlayer player, boolean force) {
        List<ResourceLocation> found = find(player);
        List<ResourceLocation> previous = CURRENT.getOrDefault(player.getUUID(), List.of());
        // The list comparison depends on order, but find always follows subscription order, so an
        // unchanged set compares equal.
        if (!force && found.equals(previous)) return;
        if (found.isEmpty()) CURRENT.remove(player.getUUID()); else CURRENT.put(player.getUUID(), found);
        PortPlatform.sendStructures(player, found);
    }

    private static List<ResourceLocation> find(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return List.of();
        Registry<Structure> registry = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        List<ResourceLocation> found = new ArrayList<>();
        for (ResourceLocation id : SUBSCRIPTIONS.getOrDefault(player.getUUID(), List.of())) {
            Structure structure = registry.get(id);
            // Ids missing from the structure registry are skipped. An id counts when the structure
            // start found at the player's block position is valid.
            if (structure != null && level.structureManager().getStructureAt(player.blockPosition(), structure).isValid()) found.add(id);
        }
        return List.copyOf(found);
    }
}
