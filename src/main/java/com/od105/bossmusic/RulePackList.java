/*
 * Builds the rule table from the rules folder. load clears it, creates the folder if absent, sorts
 * the .json file names and reads each file's "rules" array one entry at a time. A rule is kept
 * only if it has a parseable id and at least one audio entry that StructureTrackList resolves;
 * condition problems are logged but do not reject it, and the other fields take defaults. Rules
 * are keyed by id in a LinkedHashMap, so a repeated id replaces the earlier rule but keeps the
 * earlier position. UnifiedAudioManager walks rules() in this order and lets the earlier rule win
 * priority ties.
 */
package com.od105.bossmusic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

/** Loads the data-driven audio rules from every rules/*.json file, in file name order. */
public final class RulePackList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String RULES_DIR = "rules";

    /** Load order; a later rule with the same id replaces an earlier one. */
    private final Map<ResourceLocation, Rule> rules = new LinkedHashMap<>();

    public record Rule(ResourceLocation id, String group, int priority, RuleCondition when,
                       List<StructureTrack.Audio> audio, PlaybackSettings playback, float volume,
                       SoundSource source, int fadeIn, int fadeOut) {
        public Rule {
            // List.copyOf keeps the rule's audio from changing if the caller's list changes later,
            // and rejects null entries.
            audio = List.copyOf(audio);
        }
    }

    public Collection<Rule> rules() { return rules.values(); }
    @Nullable public Rule rule(ResourceLocation id) { return rules.get(id); }

    /**
     * Gathers the structure ids named in every rule's condition, in rule order and without
     * duplicates.
     */
    public Set<ResourceLocation> structureIds() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (Rule rule : rules.values()) rule.when().collectStructureIds(ids);
        return ids;
    }

    public void load(MusicFolder folder) {
        // Clearing first means a failed folder read leaves an empty table rather than rules from
        // the previous load.
        rules.clear();
        Path dir = folder.root().resolve(RULES_DIR);
        List<Path> files;
        try {
            Files.createDirectories(dir);
            try (Stream<Path> list = Files.list(dir)) {
                // Names are compared as strings, so 10_extra.json loads before 2_base.json, and a
                // later file's rule can replace an earlier one with the same id.
                files = list.filter(file -> file.getFileName().toString().endsWith(".json")).sorted().toList();
            }
        } catch (IOException exception) {
            LOGGER.error("[{}] Could not read {}", "bossmusic", dir, exception);
            return;
        }
        for (Path file : files) readFile(file, folder);
        LOGGER.info("[{}] {} rule(s) ready", "bossmusic", rules.size());
    }

    private void readFile(Path file, MusicFolder folder) {
        String source = file.getFileName().toString();
        JsonArray list;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // A top-level value that is not an object, or a "rules" value that is not an array,
            // throws and is caught below; a missing "rules" key gives null.
            list = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("rules");
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("[{}] {} is not valid JSON", "bossmusic", source, exception);
            return;
        }
        if (list == null) {
            LOGGER.warn("[{}] {} has no 'rules' list", "bossmusic", source);
            return;
        }
        // Each rule is read on its own, so one bad rule does not reject the rest of the file.
        for (JsonElement element : list) read(element, source, folder);
    }

    private void read(JsonElement element, String source, MusicFolder folder) {
        try {
            JsonObject json = element.getAsJsonObject();
            // A missing id or a non-string id throws inside the try, and the whole rule is skipped
            // at the catch.
            ResourceLocation id = ResourceLocation.tryParse(json.get("id").getAsString());
            if (id == null) throw new IllegalArgumentException("invalid rule id");
            List<RuleValidationIssue> issues = new ArrayList<>();
            RuleCondition when = RuleConditions.parse(json.get("when"), source, id.toString(), issues);
            for (RuleValidationIssue issue : issues) {
                if (issue.severity() == RuleValidationIssue.Severity.ERROR) {
                    LOGGER.error("[{}] {} rule {}: {}", "bossmusic", source, id, issue.message());
                } else {
                    LOGGER.warn("[{}] {} rule {}: {}", "bossmusic", source, id, issue.message());
                }
            }
            List<StructureTrack.Audio> audio = StructureTrackList.resolve(StructureTrackList.strings(json, "audio"), folder, id);
            // Skipping here leaves any earlier rule with the same id in place.
            if (audio.isEmpty()) {
                LOGGER.warn("[{}] Rule {} in {} has no playable audio; skipping it", "bossmusic", id, source);
                return;
            }
            // Defaults: group main_music, priority 0, LOOP playback with a 30-second interval (600
            // ticks), volume 1.0, source MUSIC, and fades of 40 and 60 ticks.
            rules.put(id, new Rule(id,
                    json.has("group") ? json.get("group").getAsString() : "main_music",
                    json.has("priority") ? json.get("priority").getAsInt() : 0,
                    when, audio,
                    PlaybackSettings.read(json, "audio", PlaybackSettings.Mode.LOOP, 30),
                    StructureTrackList.bounded(json, "volume", 1.0F),
                    StructureTrackList.category(json, "category", SoundSource.MUSIC),
                    StructureTrackList.integer(json, "fade_in", 40),
                    StructureTrackList.integer(json, "fade_out", 60)));
        } catch (RuntimeException exception) {
            // Only the rule's JSON is logged; the exception itself is not.
            LOGGER.warn("[{}] Skipping malformed rule in {}: {}", "bossmusic", source, element);
        }
    }
}
