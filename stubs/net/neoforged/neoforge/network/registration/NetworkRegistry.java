// Stand-in for NeoForge's NetworkRegistry: the registered payload handlers by payload id.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    public static final Map<ResourceLocation, IPayloadHandler<?>> HANDLERS = new HashMap<>();

    /**
     * Skips NeoForge's per-connection channel check.
     */
    public static boolean hasChannel(Object connection, ResourceLocation id) {
        return connection != null && HANDLERS.containsKey(id);
    }
}
