package com.od105.bossmusic;

/** Structure narration with the track's narration volume and source; it starts and stops at once. */
final class StructureNarrationSound extends FadingSound {
    StructureNarrationSound(StructureTrack track, StructureTrack.Audio audio) {
        // Zero fades give full volume on the first tick and stop at once on fadeOut.
        super(audio.sound(), track.narrationSource(), track.narrationVolume(), 0, 0);
    }
}
