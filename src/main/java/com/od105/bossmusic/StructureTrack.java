/*
 * Immutable description of what to play for one structure. It holds the candidate music and
 * narration sounds, separate playback settings, volumes, sound categories, fade lengths and
 * whether other music is muted.
 */
package com.od105.bossmusic;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** One structure entry with its music, narration and playback settings. */
public record StructureTrack(
        ResourceLocation structure,
        List<Audio> music,
        List<Audio> narration,
        PlaybackSettings musicPlayback,
        PlaybackSettings narrationPlayback,
        float volume,
        SoundSource source,
        float narrationVolume,
        SoundSource narrationSource,
        int fadeIn,
        int fadeOut,
        boolean muteOtherMusic
) {
    /**
     * file keeps the name as written in the configuration, and sound is the id it resolved to.
     */
    public record Audio(String file, ResourceLocation sound) {}

    public StructureTrack {
        music = List.copyOf(music);
        narration = List.copyOf(narration);
    }

    @Nullable
    public Audio selectMusic(RandomSource random) { return music.isEmpty() ? null : music.get(random.nextInt(music.size())); }

    @Nullable
    public Audio selectNarration(RandomSource random) { return narration.isEmpty() ? null : narration.get(random.nextInt(narration.size())); }
}
