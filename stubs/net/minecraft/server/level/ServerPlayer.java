// Stand-in for Minecraft's ServerPlayer: connection is set while the player is logged in.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public Object connection;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }
}
