/*
 * Each client tick chooses the track of the nearest living, non-player boss within that track's
 * radius and keeps one FadingSound playing for it. A change of chosen track, including to none,
 * fades the current sound and parks it in fading. While the track stays chosen, a sound that has
 * ended is replaced by another random file after a short grace. stopNow cuts both sounds and
 * forgets the encounter.
 */
package com.od105.bossmusic;

import com.mojang.logging.LogUtils;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/** Plays the track of the nearest boss in range, replaying it while the encounter lasts. */
public final class BossMusicManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final TrackList tracks;
    private final RandomSource random = RandomSource.create();
    @Nullable private Track activeTrack;
    /**
     * fading keeps only the most recent sound sent to fade, because fadeOut overwrites it.
     */
    @Nullable private FadingSound playing, fading;
    /**
     * Consecutive ticks the current sound has been reported inactive.
     */
    private int inactiveTicks;

    public BossMusicManager(TrackList tracks) { this.tracks = tracks; }

    public boolean isEncounterActive() { return activeTrack != null; }
    public boolean isPlaying() { return playing != null && !playing.isStopping(); }

    public void tick(Minecraft minecraft) {
        // Without a player or level the choice is null, which ends any encounter.
        Track track = minecraft.player == null || minecraft.level == null ? null : nearest(minecraft);
        // A boss leaving or a different boss coming nearest fades the old music out.
        if (!Objects.equals(track, activeTrack)) {
            fadeOut();
            activeTrack = track;
            if (track != null) LOGGER.info("[{}] Boss music for {}", "bossmusic", track.entity());
        }
        if (activeTrack == null) return;
        if (playing != null && minecraft.getSoundManager().isActive(playing)) { inactiveTicks = 0; return; }
        // As in StructureMusicManager, a sound must be inactive for more than 5 ticks to count as
        // ended; then another random file starts.
        if (playing != null && ++inactiveTicks <= 5) return;
        // Reached on the sixth inactive tick, after counts 1 to 5 returned. It is also reached at
        // once when no sound is playing yet, as right after a change of boss.
        inactiveTicks = 0;
        minecraft.getMusicManager().stopPlaying();
        playing = new FadingSound(activeTrack.selectMusic(random).sound(), SoundSource.MUSIC,
                activeTrack.volume(), activeTrack.fadeIn(), activeTrack.fadeOut());
        minecraft.getSoundManager().play(playing);
    }

    @Nullable
    private Track nearest(Minecraft minecraft) {
        Track best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof LivingEntity) || entity instanceof Player || !entity.isAlive()) continue;
            Track track = tracks.byEntity().get(RuleContext.entityId(entity));
            if (track == null) continue;
            double distance = entity.distanceToSqr(minecraft.player);
            // Squared distances are compared, so a radius of 32 allows up to 1024 and a boss 20
            // blocks off, at 400, passes; a tie keeps the earlier entity.
            if (distance > track.radius() * track.radius() || distance >= bestDistance) continue;
            if (track.syncedData() != null && !track.syncedData().matches(entity)) continue;
            best = track;
            bestDistance = distance;
        }
        return best;
    }

    private void fadeOut() {
        if (playing == null) return;
        playing.fadeOut();
        fading = playing;
        playing = null;
        inactiveTicks = 0;
    }

    /** Stops boss music at once, including music still fading out. */
    public void stopNow(Minecraft minecraft) {
        if (playing != null) minecraft.getSoundManager().stop(playing);
        if (fading != null) minecraft.getSoundManager().stop(fading);
        playing = fading = null;
        activeTrack = null;
        inactiveTicks = 0;
    }
}
