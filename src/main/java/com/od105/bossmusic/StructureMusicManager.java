/*
 * Plays per-structure music and narration on the client, and is driven by tick() once per client
 * tick. tick() compares the id set through setCurrentStructure with the id whose audio was last
 * started. A new id goes through enter, which hard-stops the old audio and starts the new track. A
 * null id goes through leave, which fades the music and stops the narration. maintainMusic and
 * maintainNarration then restart finished sounds according to each track's playback mode, using
 * counters that resetRepeatState clears on every entry.
 */
package com.od105.bossmusic;

import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.slf4j.Logger;

public final class StructureMusicManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final StructureTrackList tracks;
    private final RandomSource random = RandomSource.create();
    private final OtherMusicSilencer silencer = new OtherMusicSilencer();
    /**
     * currentStructure is the requested structure and activeStructure is the one whose audio was
     * started, so the two differ only until the next tick() reacts.
     */
    @Nullable private ResourceLocation currentStructure;
    @Nullable private ResourceLocation activeStructure;
    @Nullable private StructureTrack activeTrack;
    @Nullable private StructureMusicSound playing;
    @Nullable private StructureNarrationSound narration;
    private boolean musicStarted, narrationStarted;
    /**
     * The first pair counts down ticks before an INTERVAL replay, and the second pair counts
     * consecutive ticks a sound has reported inactive.
     */
    private int musicIntervalLeft, narrationIntervalLeft;
    private int musicInactiveTicks, narrationInactiveTicks;

    public StructureMusicManager(StructureTrackList tracks) { this.tracks = tracks; }

    public boolean isPlaying() { return playing != null && !playing.isStopping(); }
    @Nullable public ResourceLocation currentStructure() { return currentStructure; }
    public void setCurrentStructure(@Nullable ResourceLocation id) { this.currentStructure = id; }

    public void tick(Minecraft minecraft, boolean bossMusicActive) {
        silencer.attach(minecraft);
        // A boss fight or a missing player or level counts as leaving, so structure music fades
        // and narration stops while boss music is active.
        if (minecraft.player == null || minecraft.level == null || bossMusicActive) {
            leave(minecraft);
            return;
        }
        // Entry is keyed on the id changing, so staying in one structure never restarts audio. A
        // structure with no track entry still becomes active, so its lookup is not repeated every
        // tick.
        if (currentStructure == null) leave(minecraft);
        else if (!currentStructure.equals(activeStructure)) enter(minecraft, currentStructure);
        maintainMusic(minecraft);
        maintainNarration(minecraft);
        // The silencer's state is dropped once structure music is gone or fading; otherwise the
        // structure's own music and narration are passed along while other new sounds are handled.
        if (playing == null || playing.isStopping()) silencer.forget();
        else if (activeTrack != null && activeTrack.muteOtherMusic()) silencer.silenceNew(minecraft, playing, narration);
    }

    private void enter(Minecraft minecraft, ResourceLocation id) {
        // stopNow clears activeStructure, so it has to run before the new id is assigned here.
        stopNow(minecraft);
        activeStructure = id;
        StructureTrack track = tracks.entries().get(id);
        if (track == null) return;
        activeTrack = track;
        // Resetting the started flags makes the first music and narration play at once, whatever
        // the playback modes are.
        resetRepeatState();
        playMusic(minecraft);
        playNarration(minecraft);
        LOGGER.info("[{}] Entered structure {}", "bossmusic", id);
    }

    private void playMusic(Minecraft minecraft) {
        if (activeTrack == null) return;
        StructureTrack.Audio sound = activeTrack.selectMusic(random);
        if (sound == null) return;
        // The vanilla music manager is stopped before every structure music start, including each
        // LOOP or INTERVAL restart.
        minecraft.getMusicManager().stopPlaying();
        if (activeTrack.muteOtherMusic()) silencer.silenceAll(minecraft);
        playing = new StructureMusicSound(activeTrack, sound);
        minecraft.getSoundManager().play(playing);
        musicStarted = true;
        musicInactiveTicks = 0;
    }

    private void playNarration(Minecraft minecraft) {
        if (activeTrack == null) return;
        StructureTrack.Audio sound = activeTrack.selectNarration(random);
        if (sound == null) return;
        narration = new StructureNarrationSound(activeTrack, sound);
        minecraft.getSoundManager().play(narration);
        narrationStarted = true;
        narrationInactiveTicks = 0;
    }

    private void leave(Minecraft minecraft) {
        // This returns early when nothing is active, so repeated calls while outside do nothing.
        // Music keeps its reference while fading, and tick() sees it as stopping.
        if (activeStructure == null) return;
        activeStructure = null;
        activeTrack = null;
        if (playing != null && !playing.isStopping()) playing.fadeOut();
        if (narration != null) { minecraft.getSoundManager().stop(narration); narration = null; }
    }

    /** Stops all structure audio at once and clears the active structure. */
    public void stopNow(Minecraft minecraft) {
        if (playing != null) { minecraft.getSoundManager().stop(playing); playing = null; }
        if (narration != null) { minecraft.getSoundManager().stop(narration); narration = null; }
        activeStructure = null;
        activeTrack = null;
        resetRepeatState();
        silencer.forget();
    }

    private void maintainMusic(Minecraft minecraft) {
        // Tracks without music skip the whole cycle, so their music counters stay at zero.
        if (activeTrack == null || activeTrack.music().isEmpty()) return;
        SoundManager manager = minecraft.getSoundManager();
        if (playing != null && manager.isActive(playing)) { musicInactiveTicks = 0; return; }
        // A sound must report inactive for more than five consecutive ticks before it counts as
        // finished. Counts 1 to 5 return here, and the sixth tick goes on. A brief inactive report
        // therefore does not trigger a replay.
        if (playing != null && ++musicInactiveTicks <= 5) return;
        if (playing != null) {
            playing = null;
            musicInactiveTicks = 0;
            // In INTERVAL mode the countdown is loaded from intervalTicks on the tick the end is
            // detected.
            if (activeTrack.musicPlayback().mode() == PlaybackSettings.Mode.INTERVAL) musicIntervalLeft = activeTrack.musicPlayback().intervalTicks();
        }
        // Before the first start, ready is always true. With intervalTicks 3, the detection tick
        // and the two ticks after it decrement the counter to 2, 1 and 0, and that third call
        // plays. An interval of 0 plays on the detection tick. ONCE never replays, and LOOP
        // restarts on the detection tick.
        boolean ready = !musicStarted || switch (activeTrack.musicPlayback().mode()) {
            case LOOP -> true;
            case ONCE -> false;
            case INTERVAL -> musicIntervalLeft <= 0 || --musicIntervalLeft <= 0;
        };
        if (ready) playMusic(minecraft);
    }

    /**
     * This mirrors maintainMusic with narration's own sound, counters and playback settings, and
     * it leaves the vanilla music manager and the silencer alone.
     */
    private void maintainNarration(Minecraft minecraft) {
        if (activeTrack == null || activeTrack.narration().isEmpty()) return;
        SoundManager manager = minecraft.getSoundManager();
        if (narration != null && manager.isActive(narration)) { narrationInactiveTicks = 0; return; }
        if (narration != null && ++narrationInactiveTicks <= 5) return;
        if (narration != null) {
            narration = null;
            narrationInactiveTicks = 0;
            if (activeTrack.narrationPlayback().mode() == PlaybackSettings.Mode.INTERVAL) narrationIntervalLeft = activeTrack.narrationPlayback().intervalTicks();
        }
        boolean ready = !narrationStarted || switch (activeTrack.narrationPlayback().mode()) {
            case LOOP -> true;
            case ONCE -> false;
            case INTERVAL -> narrationIntervalLeft <= 0 || --narrationIntervalLeft <= 0;
        };
        if (ready) playNarration(minecraft);
    }

    /**
     * This is called from enter and stopNow but not from leave. A faded-out track therefore keeps
     * its counters until the next entry.
     */
    private void resetRepeatState() {
        musicStarted = narrationStarted = false;
        musicIntervalLeft = narrationIntervalLeft = 0;
        musicInactiveTicks = narrationInactiveTicks = 0;
    }
}
