// Stand-in for Minecraft's ClientAdvancements, with the accessor that the mod's mixin adds in the game.
package net.minecraft.client.multiplayer;

import com.od105.bossmusic.mixin.ClientAdvancementsAccessor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public class ClientAdvancements implements ClientAdvancementsAccessor {
    public final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public Map<AdvancementHolder, AdvancementProgress> bossmusic$getProgress() {
        return progress;
    }
}
