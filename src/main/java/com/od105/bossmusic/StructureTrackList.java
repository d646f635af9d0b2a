/*
 * Builds the map of StructureTrack entries keyed by structure id, from structures.json in the
 * music folder or from JSON objects supplied by configuration. Every load clears the map first, so
 * after a failure only what was read remains. read parses each entry on its own, resolves file
 * names through MusicFolder, fills in defaults, and drops entries that fail or have nothing
 * playable. A missing file gets a template written and leaves the list empty.
 */
package com.od105.bossmusic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

/** Loads music/narration by structure id from structures.json. */
public final class StructureTrackList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "structures.json";

    /**
     * Insertion order is kept for ids(). A later entry with the same structure id overwrites the
     * earlier track but keeps the earlier position.
     */
    private final Map<ResourceLocation, StructureTrack> entries = new LinkedHashMap<>();

    /**
     * This returns the live map rather than a copy, and StructureMusicManager looks tracks up in
     * it by id.
     */
    public Map<ResourceLocation, StructureTrack> entries() { return entries; }
    public List<ResourceLocation> ids() { return List.copyOf(entries.keySet()); }

    public void load(MusicFolder folder) {
        entries.clear();
        Path file = folder.root().resolve(FILE_NAME);
        // When the file is missing, a template is written and load returns without logging a
        // count.
        if (!Files.exists(file)) {
            writeTemplate(file);
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // A non-object root, a non-array "structures" value or malformed JSON throws here and
            // lands in the outer catch. Per-entry errors are caught inside read instead.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray structures = root.getAsJsonArray("structures");
            if (structures == null) {
                LOGGER.warn("[{}] {} has no 'structures' list", "bossmusic", FILE_NAME);
                return;
            }
            for (JsonElement element : structures) read(element, folder);
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("[{}] {} is not valid JSON", "bossmusic", FILE_NAME, exception);
        }
        // This also runs after the catch, so the count logged then covers the entries read before
        // the failure.
        LOGGER.info("[{}] {} structure track(s) ready", "bossmusic", entries.size());
    }

    /** Loads entries supplied by the Configuration instead of the file. */
    public void loadConfiguration(MusicFolder folder, Iterable<JsonObject> configured) {
        entries.clear();
        for (JsonObject entry : configured) read(entry, folder);
        LOGGER.info("[{}] {} structure track(s) ready from Configuration", "bossmusic", entries.size());
    }

    private void read(JsonElement element, MusicFolder folder) {
        try {
            // A missing or wrongly typed required field throws inside this try and drops only this
            // entry; for example, an absent "structure" makes json.get return null.
            JsonObject json = element.getAsJsonObject();
            ResourceLocation id = ResourceLocation.tryParse(json.get("structure").getAsString());
            if (id == null) throw new IllegalArgumentException("invalid structure id");
            List<StructureTrack.Audio> music = resolve(strings(json, "music"), folder, id);
            List<String> narrationFiles = strings(json, "narration");
            // "voice" is read only when "narration" yields no names, so an empty or blank
            // narration list also falls back to it.
            if (narrationFiles.isEmpty()) narrationFiles = strings(json, "voice");
            List<StructureTrack.Audio> narration = resolve(narrationFiles, folder, id);
            if (music.isEmpty() && narration.isEmpty()) {
                LOGGER.warn("[{}] Structure {} has neither playable music nor narration", "bossmusic", id);
                return;
            }
            // Defaults are LOOP music and ONCE narration (both passed 30), volumes 1.0, categories
            // MUSIC and VOICE, and fades of 40 and 60. Other music is muted unless
            // mute_other_music is given and reads as false.
            StructureTrack track = new StructureTrack(id, music, narration,
                    PlaybackSettings.read(json, "music", PlaybackSettings.Mode.LOOP, 30),
                    PlaybackSettings.read(json, "narration", PlaybackSettings.Mode.ONCE, 30),
                    bounded(json, "volume", 1.0F),
                    category(json, "category", SoundSource.MUSIC),
                    bounded(json, "narration_volume", 1.0F),
                    category(json, "narration_category", SoundSource.VOICE),
                    integer(json, "fade_in", 40), integer(json, "fade_out", 60),
                    !json.has("mute_other_music") || json.get("mute_other_music").getAsBoolean());
            entries.put(id, track);
        } catch (RuntimeException exception) {
            LOGGER.warn("[{}] Skipping malformed structure entry: {}", "bossmusic", element);
        }
    }

    /**
     * Names that MusicFolder cannot map are warned about and dropped, so a track can hold fewer
     * sounds than were listed.
     */
    static List<StructureTrack.Audio> resolve(List<String> files, MusicFolder folder, ResourceLocation structure) {
        List<StructureTrack.Audio> result = new ArrayList<>();
        for (String file : files) {
            ResourceLocation sound = folder.soundFor(file);
            if (sound == null) {
                LOGGER.warn("[{}] Structure audio '{}' is not in {}; ignoring it for {}", "bossmusic", file, folder.musicDir(), structure);
            } else {
                result.add(new StructureTrack.Audio(file, sound));
            }
        }
        return result;
    }

    /**
     * Accepts a single string or an array, trimming each name and dropping blanks and repeats. For
     * example, [" a.ogg", "a.ogg", ""] gives ["a.ogg"]. An item that cannot be read as a string
     * throws, and read then skips the whole entry.
     */
    static List<String> strings(JsonObject json, String key) {
        List<String> result = new ArrayList<>();
        if (!json.has(key) || json.get(key).isJsonNull()) return result;
        JsonElement element = json.get(key);
        if (element.isJsonArray()) for (JsonElement item : element.getAsJsonArray()) add(result, item.getAsString());
        else add(result, element.getAsString());
        return result;
    }

    private static void add(List<String> values, String raw) {
        String value = raw.trim();
        if (!value.isEmpty() && !values.contains(value)) values.add(value);
    }

    static float bounded(JsonObject json, String key, float fallback) {
        // The value is clamped into 0 to 1, so 1.5 becomes 1.0 and -0.2 becomes 0.0. An unreadable
        // value returns the fallback directly.
        try { return (float) Math.max(0.0, Math.min(1.0, json.has(key) ? json.get(key).getAsDouble() : fallback)); }
        catch (RuntimeException ignored) { return fallback; }
    }

    static int integer(JsonObject json, String key, int fallback) {
        // Negative values become 0, so a fade_in of -10 reads as 0. An unreadable value returns
        // the fallback.
        try { return Math.max(0, json.has(key) ? json.get(key).getAsInt() : fallback); }
        catch (RuntimeException ignored) { return fallback; }
    }

    /**
     * Names match SoundSource.getName() ignoring case, and an unknown name gives the fallback.
     * Unlike the helpers above, there is no catch here, so a value that cannot be read as a string
     * makes read skip the entry.
     */
    static SoundSource category(JsonObject json, String key, SoundSource fallback) {
        if (!json.has(key)) return fallback;
        String value = json.get(key).getAsString();
        for (SoundSource source : SoundSource.values()) if (source.getName().equalsIgnoreCase(value)) return source;
        return fallback;
    }

    /**
     * load reads only the "structures" key, so "_help" and "_example" are ignored. The written
     * array is empty, and a write failure is only logged.
     */
    private static void writeTemplate(Path file) {
        JsonObject root = new JsonObject();
        JsonArray help = new JsonArray();
        help.add("Exact structure detection requires this mod on the server too. Client-only boss and book audio still works without it.");
        help.add("structure is a registry id such as minecraft:ancient_city. music and narration each accept one .ogg or a list.");
        help.add("Audio starts when the player enters the structure bounding box and music fades when leaving.");
        help.add("music_mode / narration_mode: loop, once or interval; *_interval_seconds controls the pause after a file ends.");
        root.add("_help", help);

        JsonObject example = new JsonObject();
        example.addProperty("structure", "minecraft:ancient_city");
        example.addProperty("music", "ancient_city.ogg");
        example.addProperty("narration", "ancient_city_intro.ogg");
        example.addProperty("music_mode", "loop");
        example.addProperty("narration_mode", "once");
        root.add("_example", example);

        root.add("structures", new JsonArray());
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException exception) {
            LOGGER.error("[{}] Could not write {}", "bossmusic", file, exception);
        }
    }
}
