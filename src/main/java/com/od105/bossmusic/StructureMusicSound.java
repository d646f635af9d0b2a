package com.od105.bossmusic;

/** Structure music with the track's volume, source and fades. */
final class StructureMusicSound extends FadingSound {
    StructureMusicSound(StructureTrack track, StructureTrack.Audio audio) {
        // The track's fades are passed on as ticks.
        super(audio.sound(), track.source(), track.volume(), track.fadeIn(), track.fadeOut());
    }
}
