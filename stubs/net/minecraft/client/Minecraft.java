// Stand-in for Minecraft's client: the host fills its player, level, connection and screen.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    @Nullable public Player player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    @Nullable public Entity crosshairPickEntity;
    @Nullable public ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        // The size here is fixed at 320 by 240, whereas Minecraft passes the window's scaled size.
        if (screen != null) screen.init(this, 320, 240);
    }

    /**
     * This method is empty in this stub, unlike Minecraft, where it starts a reload of the
     * resource packs.
     */
    public void reloadResourcePacks() {
    }
}
