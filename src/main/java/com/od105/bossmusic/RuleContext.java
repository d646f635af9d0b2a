/*
 * Client-side view of the game state used while rule conditions are evaluated. It reads the
 * player, level and connection from Minecraft on each call and holds two sets supplied by the
 * caller: structure ids the player is inside and active server trigger ids. The entity list is
 * built on the first entities() call and reused for the rest of this instance's life, so a new
 * context is needed to see later entity changes. dimension, weather, dayTime and the item and
 * effect lookups use the level or player without null checks, so they need both to be loaded.
 */
package com.od105.bossmusic;

import com.od105.bossmusic.mixin.ClientAdvancementsAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;

public final class RuleContext {
    private final Minecraft minecraft;
    private final Set<ResourceLocation> structures;
    private final Set<ResourceLocation> serverTriggers;
    /**
     * Null until the first entities() call, then fixed for this instance.
     */
    private List<Entity> entities;

    public RuleContext(Minecraft minecraft, Set<ResourceLocation> structures,
                       Set<ResourceLocation> serverTriggers) {
        this.minecraft = minecraft;
        // Structures are copied, but server triggers are kept by reference, so later changes the
        // caller makes to that set are visible here.
        this.structures = Set.copyOf(structures);
        this.serverTriggers = serverTriggers;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public Player player() {
        return minecraft.player;
    }

    public boolean insideStructure(ResourceLocation id) {
        return structures.contains(id);
    }

    public boolean serverTriggered(ResourceLocation id) {
        return serverTriggers.contains(id);
    }

    /**
     * Leaves out the local player and dead entities, and gives an empty list when no level is
     * loaded.
     */
    public List<Entity> entities() {
        if (entities == null) {
            entities = new ArrayList<>();
            if (minecraft.level != null) {
                for (Entity entity : minecraft.level.entitiesForRendering()) {
                    if (entity != minecraft.player && entity.isAlive()) entities.add(entity);
                }
            }
        }
        return entities;
    }

    public ResourceLocation dimension() {
        return minecraft.level.dimension().location();
    }

    @Nullable
    public ResourceLocation biome() {
        if (minecraft.level == null || minecraft.player == null) return null;
        Holder<Biome> biome = minecraft.level.getBiome(minecraft.player.blockPosition());
        return biome.unwrapKey().map(ResourceKey::location).orElse(null);
    }

    public boolean biomeIs(TagKey<Biome> tag) {
        return minecraft.level != null
                && minecraft.player != null
                && minecraft.level.getBiome(minecraft.player.blockPosition()).is(tag);
    }

    public String weather() {
        if (minecraft.level.isThundering()) return "thunder";
        if (minecraft.level.isRaining()) return "rain";
        return "clear";
    }

    public long dayTime() {
        // Reduces the total day time to a time within the current day, for example 30000 becomes
        // 6000, which matches TimeRange's 0..23999 span.
        return minecraft.level.getDayTime() % 24000L;
    }

    /**
     * Rejecting AIR keeps an air id from matching empty hand or armour slots, since empty stacks
     * count as air.
     */
    public boolean hasItem(ResourceLocation id, boolean equipped) {
        Item expected = BuiltInRegistries.ITEM.get(id);
        if (expected == null || expected == Items.AIR) return false;
        return itemStacks(equipped).stream().anyMatch(stack -> stack.is(expected));
    }

    public boolean hasItem(TagKey<Item> tag, boolean equipped) {
        return itemStacks(equipped).stream().anyMatch(stack -> stack.is(tag));
    }

    /**
     * Equipped mode checks every EquipmentSlot value, hands included; otherwise only the main hand
     * and off hand are checked.
     */
    private List<ItemStack> itemStacks(boolean equipped) {
        List<ItemStack> result = new ArrayList<>();
        if (equipped) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                result.add(player().getItemBySlot(slot));
            }
        } else {
            result.add(player().getMainHandItem());
            result.add(player().getOffhandItem());
        }
        return result;
    }

    public boolean hasEffect(ResourceLocation id) {
        Holder.Reference<MobEffect> effect =
                BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
        return effect != null && player().hasEffect(effect);
    }

    /**
     * Reads the client's advancement progress map through the mixin accessor and scans it for an
     * entry with this id that is done. Without a connection it returns false.
     */
    public boolean advancementDone(ResourceLocation id) {
        if (minecraft.getConnection() == null) return false;
        Map<AdvancementHolder, AdvancementProgress> progress =
                ((ClientAdvancementsAccessor) minecraft.getConnection().getAdvancements()).bossmusic$getProgress();
        return progress.entrySet().stream()
                .anyMatch(entry -> entry.getKey().id().equals(id) && entry.getValue().isDone());
    }

    /**
     * Gives current health over max health, for example 10 of 40 is 0.25. It returns NaN for
     * non-living entities or a max health of 0, which NearbyEntity treats as failing any set
     * health bound.
     */
    public static double healthRatio(Entity entity) {
        return entity instanceof LivingEntity living && living.getMaxHealth() > 0.0F
                ? living.getHealth() / living.getMaxHealth() : Double.NaN;
    }

    public static ResourceLocation entityId(Entity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
    }
}
