/*
 * Fills a map from entity id to boss Track, either from tracks.json through readList or from JSON
 * objects supplied by the Configuration. Each entry needs an entity id and at least one music file
 * that StructureTrackList resolves; volume, fades, radius and synced_data are optional. A
 * malformed entry is logged and skipped without affecting the others. readList is a static helper
 * that reads a named array from a file in the music folder root and writes a stub file when that
 * file is missing.
 */
package com.od105.bossmusic;

import static com.od105.bossmusic.StructureTrackList.bounded;
import static com.od105.bossmusic.StructureTrackList.integer;
import static com.od105.bossmusic.StructureTrackList.resolve;
import static com.od105.bossmusic.StructureTrackList.strings;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Loads boss music by entity id from tracks.json. */
public final class TrackList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FILE_NAME = "tracks.json";

    /** A later entry for the same entity replaces an earlier one. */
    private final Map<ResourceLocation, Track> byEntity = new LinkedHashMap<>();

    /** Returns the live map; load and loadConfiguration clear and refill it. */
    public Map<ResourceLocation, Track> byEntity() { return byEntity; }

    public void load(MusicFolder folder) {
        byEntity.clear();
        // A missing file or a bad list yields an empty array, so the loop simply adds nothing.
        for (JsonElement element : readList(folder, FILE_NAME, "tracks")) read(element, folder);
        LOGGER.info("[{}] {} boss track(s) ready", "bossmusic", byEntity.size());
    }

    /** Loads entries supplied by the Configuration instead of the file. */
    public void loadConfiguration(MusicFolder folder, Iterable<JsonObject> configured) {
        byEntity.clear();
        for (JsonObject entry : configured) read(entry, folder);
        LOGGER.info("[{}] {} boss track(s) ready from Configuration", "bossmusic", byEntity.size());
    }

    private void read(JsonElement element, MusicFolder folder) {
        try {
            JsonObject json = element.getAsJsonObject();
            // A missing or non-string entity key throws and reaches the catch, which skips only
            // this entry.
            ResourceLocation entity = ResourceLocation.tryParse(json.get("entity").getAsString());
            if (entity == null) throw new IllegalArgumentException("invalid entity id");
            List<StructureTrack.Audio> music = resolve(strings(json, "music"), folder, entity);
            // Dropping entries without music here is what keeps Track.selectMusic from picking
            // from an empty list.
            if (music.isEmpty()) {
                LOGGER.warn("[{}] Boss {} has no playable music", "bossmusic", entity);
                return;
            }
            Track.SyncedDataCondition synced = null;
            // data_id and equals are required once synced_data is present, and a missing one
            // rejects the whole entry; type is optional and null means any class.
            if (json.has("synced_data")) {
                JsonObject raw = json.getAsJsonObject("synced_data");
                synced = new Track.SyncedDataCondition(raw.get("data_id").getAsInt(),
                        raw.has("type") ? raw.get("type").getAsString() : null, raw.get("equals").getAsString());
            }
            // Defaults: volume 1.0, fade in 40 ticks, fade out 60 ticks and radius 48.0.
            byEntity.put(entity, new Track(entity, music, bounded(json, "volume", 1.0F),
                    integer(json, "fade_in", 40), integer(json, "fade_out", 60),
                    json.has("radius") ? json.get("radius").getAsDouble() : 48.0, synced));
        } catch (RuntimeException exception) {
            LOGGER.warn("[{}] Skipping malformed boss track: {}", "bossmusic", element);
        }
    }

    /**
     * Reads the named list from a file in the folder root; a missing file is written with an empty
     * list, and a missing list or bad JSON gives an empty one.
     */
    static JsonArray readList(MusicFolder folder, String fileName, String key) {
        Path file = folder.root().resolve(fileName);
        // Example: with no tracks.json and key tracks, it writes {"tracks": []} and returns an
        // empty array; the next load reads that file.
        if (!Files.exists(file)) {
            // A failed write is only logged; the caller still gets an empty list.
            try { Files.writeString(file, "{\n  \"" + key + "\": []\n}\n"); }
            catch (IOException exception) { LOGGER.error("[{}] Could not write {}", "bossmusic", file, exception); }
            return new JsonArray();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // getAsJsonArray gives null for a missing key, which is handled below, and throws for
            // a value that is not an array.
            JsonArray list = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray(key);
            if (list != null) return list;
            LOGGER.warn("[{}] {} has no '{}' list", "bossmusic", fileName, key);
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("[{}] {} is not valid JSON", "bossmusic", fileName, exception);
        }
        return new JsonArray();
    }
}
