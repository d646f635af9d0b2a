// Stand-in for Minecraft's StructureStart: a placed structure's box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public record StructureStart(BlockPos min, BlockPos max) {
    public static final StructureStart INVALID_START = new StructureStart(new BlockPos(0, 0, 0), new BlockPos(-1, -1, -1));

    /**
     * Validity is identity with INVALID_START, not a check for pieces as in the game.
     */
    public boolean isValid() {
        return this != INVALID_START;
    }

    public boolean contains(BlockPos pos) {
        return pos.x() >= min.x() && pos.x() <= max.x() && pos.y() >= min.y() && pos.y() <= max.y() && pos.z() >= min.z() && pos.z() <= max.z();
    }
}
