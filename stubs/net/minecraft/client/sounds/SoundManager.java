// Stand-in for Minecraft's SoundManager: keeps the playing sounds, ticks them and ends each after soundLength ticks; nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Plays nothing: each sound only ends after soundLength ticks or when a tickable one stops, the
 * paused flag is ignored, and listeners get null sound events and a fixed range of 16.
 */
public class SoundManager {
    public int soundLength = 200;
    private final Map<SoundInstance, Integer> active = new LinkedHashMap<>();
    private final List<SoundEventListener> listeners = new ArrayList<>();

    public void play(SoundInstance sound) {
        sound = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound();
        if (sound == null) return;
        for (SoundEventListener listener : List.copyOf(listeners)) listener.onPlaySound(sound, null, 16.0F);
        active.put(sound, 0);
    }

    public void tick(boolean paused) {
        for (Iterator<Map.Entry<SoundInstance, Integer>> it = active.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<SoundInstance, Integer> entry = it.next();
            if (entry.getKey() instanceof TickableSoundInstance tickable && !tickable.isStopped()) tickable.tick();
            entry.setValue(entry.getValue() + 1);
            if (entry.getKey() instanceof TickableSoundInstance tickable && tickable.isStopped() || entry.getValue() >= soundLength) it.remove();
        }
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    public void stop(ResourceLocation id, SoundSource source) {
        active.keySet().removeIf(sound -> (id == null || id.equals(sound.getLocation())) && (source == null || source == sound.getSource()));
    }

    public boolean isActive(SoundInstance sound) {
        return active.containsKey(sound);
    }

    public void addListener(SoundEventListener listener) {
        listeners.add(listener);
    }
}
