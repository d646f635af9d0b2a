// Stand-in for Minecraft's client connection: joins the client to the host's one server player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    public final ServerPlayer serverPlayer;
    private final ClientAdvancements advancements = new ClientAdvancements();

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ClientAdvancements getAdvancements() {
        return advancements;
    }
}
