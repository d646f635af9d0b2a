// Stand-in for Minecraft's AbstractPackResources.
package net.minecraft.server.packs;

public abstract class AbstractPackResources implements PackResources {
    /**
     * The location is dropped.
     */
    protected AbstractPackResources(PackLocationInfo location) {
    }
}
