// Stand-in for Minecraft's Level: the host sets its dimension, biome, weather and time.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));
    public ResourceKey<Level> dimension = OVERWORLD;
    public Holder<Biome> biome = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.fromNamespaceAndPath("minecraft", "plains")), new Biome());
    public boolean raining, thundering;
    public long dayTime, gameTime;
    private final RegistryAccess registryAccess = new RegistryAccess();

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /**
     * Ignores pos: the whole level has one biome, where the game looks it up by position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public long getDayTime() {
        return dayTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
