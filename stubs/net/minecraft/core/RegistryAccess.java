// Stand-in for Minecraft's RegistryAccess: a level's registries, made on first use.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> registryOrThrow(ResourceKey<Registry<T>> key) {
        // An unknown key gives a new empty registry here, unlike Minecraft, which throws.
        return (Registry<T>) registries.computeIfAbsent(key, ignored -> new Registry<>(key));
    }
}
