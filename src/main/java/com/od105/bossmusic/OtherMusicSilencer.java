package com.od105.bossmusic;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEventListener;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundSource;

/** Notes each music sound that starts, so structure music can stop music that other mods start. */
final class OtherMusicSilencer implements SoundEventListener {
    private final List<SoundInstance> started = new ArrayList<>();
    private boolean attached;

    void attach(Minecraft minecraft) {
        // Guards repeated calls, since a second listener would note each sound twice.
        if (attached) return;
        minecraft.getSoundManager().addListener(this);
        attached = true;
    }

    @Override
    public void onPlaySound(SoundInstance sound, WeighedSoundEvents accessor, float range) {
        // Only MUSIC-source sounds are noted, so silenceNew never stops other sources.
        if (sound.getSource() == SoundSource.MUSIC) started.add(sound);
    }

    /** Stops the music noted since the last call, sparing the two given sounds. */
    void silenceNew(Minecraft minecraft, @Nullable SoundInstance playing, @Nullable SoundInstance narration) {
        // Sounds are compared by identity.
        for (SoundInstance sound : started) if (sound != playing && sound != narration) minecraft.getSoundManager().stop(sound);
        started.clear();
    }

    /**
     * Drops the notes without stopping anything, so music already started is left playing by the
     * next silenceNew.
     */
    void forget() { started.clear(); }

    /**
     * Stops every sound on the MUSIC source, whoever started it.
     */
    void silenceAll(Minecraft minecraft) { minecraft.getSoundManager().stop(null, SoundSource.MUSIC); }
}
