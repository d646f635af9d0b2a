/*
 * Mixin accessor that exposes the private progress map of ClientAdvancements, mapping each
 * advancement holder to its progress, under a prefixed method name.
 */
package com.od105.bossmusic.mixin;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.multiplayer.ClientAdvancements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientAdvancements.class)
public interface ClientAdvancementsAccessor {
    @Accessor("progress")
    Map<AdvancementHolder, AdvancementProgress> bossmusic$getProgress();
}
