/*
 * Each tick builds a RuleContext from the structures and from the server triggers whose start time
 * has arrived, then chooses, per group, the highest-priority rule that either matches or is
 * forced. activate moves a group to its new winner and hands the old sound to the fading list;
 * maintain starts the winner's audio and repeats it by its playback mode. Groups with no winner
 * fade out, and everything stops at once when there is no player or level. forced and
 * serverTriggers are set from outside between ticks and are read on the next tick.
 */
package com.od105.bossmusic;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.slf4j.Logger;

/**
 * Client-side driver for rule packs: in each group the matching rule with the highest priority
 * plays its audio, repeated by its playback mode as structure music is.
 */
public final class UnifiedAudioManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MAIN_MUSIC = "main_music";
    private final RulePackList rules;
    private final RandomSource random = RandomSource.create();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Sounds of rules that lost their group, kept so stopNow can still cut their fade short. */
    private final List<FadingSound> fading = new ArrayList<>();
    /**
     * A forced id bypasses its condition but still competes on priority within its group.
     */
    private final Set<ResourceLocation> forced = new HashSet<>();
    /** Started server triggers and the level game time from which each counts. */
    private final Map<ResourceLocation, Long> serverTriggers = new HashMap<>();

    /**
     * Per-group state: started marks that the current rule has played once, intervalLeft counts
     * down the INTERVAL pause, and inactiveTicks counts ticks for which the sound has been
     * reported inactive.
     */
    private static final class Group {
        @Nullable RulePackList.Rule rule;
        @Nullable FadingSound playing;
        boolean started;
        int intervalLeft, inactiveTicks;
    }

    public UnifiedAudioManager(RulePackList rules) { this.rules = rules; }

    public boolean hasActiveGroup(String group) {
        Group state = groups.get(group);
        return state != null && state.rule != null;
    }

    public boolean controlsMusic() { return hasActiveGroup(MAIN_MUSIC); }

    public Set<ResourceLocation> activeRuleIds() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (Group group : groups.values()) if (group.rule != null) ids.add(group.rule.id());
        // Callers get an unmodifiable copy, so they cannot change the set.
        return Set.copyOf(ids);
    }

    public boolean force(ResourceLocation id) {
        // Refuses ids that are not currently loaded, returning false.
        if (rules.rule(id) == null) return false;
        forced.add(id);
        return true;
    }

    public void unforce(ResourceLocation id) { forced.remove(id); }
    public void clearForced() { forced.clear(); }

    public void serverCue(ResourceLocation trigger, boolean play, long startGameTime) {
        // A repeated play cue for the same trigger replaces its start time.
        if (play) serverTriggers.put(trigger, startGameTime);
        else serverTriggers.remove(trigger);
    }

    public void clearServerTriggers() { serverTriggers.clear(); }

    public void tick(Minecraft minecraft, Set<ResourceLocation> structures) {
        if (minecraft.player == null || minecraft.level == null) {
            stopNow(minecraft);
            return;
        }
        long now = minecraft.level.getGameTime();
        Set<ResourceLocation> triggers = new HashSet<>();
        // Example: a cue with start 1000 is ignored at game time 999 and counts from 1000 on.
        serverTriggers.forEach((id, start) -> { if (now >= start) triggers.add(id); });
        RuleContext context = new RuleContext(minecraft, structures, triggers);
        // Only a strictly higher priority replaces the best so far, so the first loaded wins a tie.
        Map<String, RulePackList.Rule> best = new LinkedHashMap<>();
        for (RulePackList.Rule rule : rules.rules()) {
            if (!forced.contains(rule.id()) && !rule.when().evaluate(context).matches()) continue;
            RulePackList.Rule current = best.get(rule.group());
            if (current == null || rule.priority() > current.priority()) best.put(rule.group(), rule);
        }
        // A group with no winner fades its sound, but its entry stays in the map for later ticks.
        groups.forEach((name, group) -> { if (!best.containsKey(name)) activate(group, null); });
        best.forEach((name, rule) -> {
            Group group = groups.computeIfAbsent(name, key -> new Group());
            activate(group, rule);
            maintain(minecraft, group);
        });
        // Fading sounds are dropped from the list once the sound manager no longer reports them
        // active.
        fading.removeIf(sound -> !minecraft.getSoundManager().isActive(sound));
    }

    /** A new active rule (or none) fades the group's old sound out and starts fresh. */
    private void activate(Group group, @Nullable RulePackList.Rule rule) {
        // Rules are compared by identity, so a Rule rebuilt by a reload counts as a new rule and
        // restarts the group's audio.
        if (group.rule == rule) return;
        // A sound that is already fading is not faded again or added to the list twice.
        if (group.playing != null && !group.playing.isStopping()) {
            group.playing.fadeOut();
            fading.add(group.playing);
        }
        group.rule = rule;
        group.playing = null;
        group.started = false;
        group.intervalLeft = group.inactiveTicks = 0;
        if (rule != null) LOGGER.info("[{}] Rule {} active in group {}", "bossmusic", rule.id(), rule.group());
    }

    /** Same repeat rules as StructureMusicManager.maintainMusic. */
    private void maintain(Minecraft minecraft, Group group) {
        RulePackList.Rule rule = group.rule;
        SoundManager manager = minecraft.getSoundManager();
        if (group.playing != null && manager.isActive(group.playing)) { group.inactiveTicks = 0; return; }
        // Up to five ticks of a sound reported inactive are tolerated; on the sixth tick the sound
        // is treated as ended.
        if (group.playing != null && ++group.inactiveTicks <= 5) return;
        if (group.playing != null) {
            group.playing = null;
            group.inactiveTicks = 0;
            if (rule.playback().mode() == PlaybackSettings.Mode.INTERVAL) group.intervalLeft = rule.playback().intervalTicks();
        }
        // Example: INTERVAL with 600 ticks sets intervalLeft to 600 on the tick the sound ends and
        // decrements it to 599; the next sound starts on the 599th tick after that. An interval of
        // 0 behaves like LOOP, and ONCE never replays until the group gets a new rule.
        boolean ready = !group.started || switch (rule.playback().mode()) {
            case LOOP -> true;
            case ONCE -> false;
            case INTERVAL -> group.intervalLeft <= 0 || --group.intervalLeft <= 0;
        };
        if (!ready) return;
        StructureTrack.Audio audio = rule.audio().get(random.nextInt(rule.audio().size()));
        // Only the main_music group stops the game's own music manager before it plays.
        if (MAIN_MUSIC.equals(rule.group())) minecraft.getMusicManager().stopPlaying();
        group.playing = new FadingSound(audio.sound(), rule.source(), rule.volume(), rule.fadeIn(), rule.fadeOut());
        manager.play(group.playing);
        group.started = true;
    }

    /** Stops every rule sound at once, fading ones included, and clears the active groups. */
    public void stopNow(Minecraft minecraft) {
        SoundManager manager = minecraft.getSoundManager();
        for (Group group : groups.values()) if (group.playing != null) manager.stop(group.playing);
        fading.forEach(manager::stop);
        // Clearing the groups makes the next tick rebuild them from scratch and start their audio
        // anew.
        groups.clear();
        fading.clear();
    }
}
