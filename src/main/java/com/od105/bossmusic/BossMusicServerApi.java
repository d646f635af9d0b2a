package com.od105.bossmusic;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Public entry point for server mods to start or stop server_trigger rules on a player's client.
 */
public final class BossMusicServerApi {
    /**
     * Holds only static methods and is never instantiated.
     */
    private BossMusicServerApi() {
    }

    /** Returns false, sending nothing, when the player's client lacks the cue channel. */
    public static boolean cue(ServerPlayer player, ResourceLocation trigger, boolean play) {
        if (!PortPlatform.canSendCue(player)) return false;
        // The cue carries the current game time of the player's level.
        PortPlatform.sendCue(player, new ServerAudioCuePayload(trigger, play, player.level().getGameTime()));
        return true;
    }
}
