package com.od105.bossmusic;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** A non-positional, non-looping sound that fades in as it starts and fades out on request. */
class FadingSound extends AbstractTickableSoundInstance {
    private final float targetVolume;
    private final int fadeIn, fadeOut;
    private int age, fadeOutLeft;
    private float fadeFrom;
    private boolean stopping;

    FadingSound(ResourceLocation sound, SoundSource source, float volume, int fadeIn, int fadeOut) {
        super(SoundEvent.createVariableRangeEvent(sound), source, SoundInstance.createUnseededRandom());
        this.targetVolume = volume;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        // Relative with no attenuation, so it plays at the listener at full level whatever its
        // position.
        this.looping = false;
        this.relative = true;
        this.attenuation = Attenuation.NONE;
        // Starts above zero, since the sound engine skips a sound that starts silent.
        this.volume = fadedIn();
    }

    /**
     * With fadeIn 40, age 0 gives 1/40 of the target and age 39 the full target; a fadeIn of 0 or
     * less gives full volume at once.
     */
    private float fadedIn() { return targetVolume * Math.min(1.0F, (age + 1.0F) / Math.max(1, fadeIn)); }

    boolean isStopping() { return stopping; }

    /** Ramps down from the current volume over fadeOut ticks, then stops; only the first call acts. */
    void fadeOut() {
        if (stopping) return;
        stopping = true;
        fadeOutLeft = fadeOut;
        fadeFrom = volume;
        // A fade of zero ticks stops at once instead of waiting for a tick.
        if (fadeOut <= 0) stop();
    }

    @Override
    public void tick() {
        // With fadeOut 60 and fadeFrom 1.0, the first tick after the request gives 59/60, and the
        // 60th tick stops the sound.
        if (!stopping) {
            age++;
            volume = fadedIn();
        } else if (--fadeOutLeft <= 0) stop();
        else volume = fadeFrom * fadeOutLeft / fadeOut;
    }
}
