// Stand-in for Minecraft's ServerLevel: holds the placed structures.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;

public class ServerLevel extends Level {
    private final StructureManager structureManager = new StructureManager();

    public StructureManager structureManager() {
        return structureManager;
    }
}
