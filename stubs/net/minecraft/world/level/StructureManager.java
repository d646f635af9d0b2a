// Stand-in for Minecraft's StructureManager: the structures the host has placed.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    public final Map<Structure, StructureStart> placed = new HashMap<>();

    /**
     * Each structure has at most one placed start here.
     */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        StructureStart start = placed.get(structure);
        return start != null && start.contains(pos) ? start : StructureStart.INVALID_START;
    }
}
