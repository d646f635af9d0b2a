/*
 * Declares one key mapping, bound to B by default under the mod's category, and registers it when
 * the loader asks. consumeOpenStudio takes one queued press per call.
 */
package com.od105.bossmusic;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public final class BossMusicKeyMappings {
    private static final KeyMapping OPEN_STUDIO = new KeyMapping("key.bossmusic.open_studio", InputConstants.KEY_B, "key.categories.bossmusic");

    private BossMusicKeyMappings() {}

    public static void register(RegisterKeyMappingsEvent event) { event.register(OPEN_STUDIO); }

    public static boolean consumeOpenStudio() { return OPEN_STUDIO.consumeClick(); }
}
