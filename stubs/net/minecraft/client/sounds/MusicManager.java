// Stand-in for Minecraft's MusicManager: the host plays no background music of its own.
package net.minecraft.client.sounds;

public class MusicManager {
    /**
     * This does nothing here. Minecraft stops the current music.
     */
    public void stopPlaying() {
    }
}
