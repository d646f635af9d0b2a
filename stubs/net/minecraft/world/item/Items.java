// Stand-in for Minecraft's Items: the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Item());
    public static final Item WRITTEN_BOOK = BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", "written_book"), new Item());
}
