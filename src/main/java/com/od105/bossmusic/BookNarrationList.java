/*
 * Builds the narration entries, either from the books array of books.json or from objects handed
 * over by the Configuration; both paths clear the list and pass each element to read. read skips
 * an element, with a warning, when it has neither title nor author, when none of its audio
 * resolves, or when it is malformed. Each kept entry therefore has a matcher and some audio.
 */
package com.od105.bossmusic;

import static com.od105.bossmusic.StructureTrackList.bounded;
import static com.od105.bossmusic.StructureTrackList.resolve;
import static com.od105.bossmusic.StructureTrackList.strings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Loads narration for written books, matched by title and author, from books.json. */
public final class BookNarrationList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String FILE_NAME = "books.json";
    // Books have no id of their own; this one only names them in resolve's warnings.
    private static final ResourceLocation BOOKS = ResourceLocation.fromNamespaceAndPath("bossmusic", "books");
    /**
     * BookNarrationManager returns the first entry that matches, so list order decides between
     * entries for the same book.
     */
    private final List<Entry> entries = new ArrayList<>();

    /** A missing title or author matches any; a given one is compared ignoring case. */
    public record Entry(@Nullable String title, @Nullable String author, List<StructureTrack.Audio> audio, float volume) {
        boolean matches(String bookTitle, String bookAuthor) {
            // For example, an entry with title "the tome" and no author matches The Tome by
            // anyone.
            return (title == null || title.equalsIgnoreCase(bookTitle)) && (author == null || author.equalsIgnoreCase(bookAuthor));
        }
    }

    /**
     * The live list is returned, so a later load changes what callers hold.
     */
    public List<Entry> entries() { return entries; }

    public void load(MusicFolder folder) {
        entries.clear();
        for (JsonElement element : TrackList.readList(folder, FILE_NAME, "books")) read(element, folder);
        LOGGER.info("[{}] {} book narration(s) ready", "bossmusic", entries.size());
    }

    /** Loads entries supplied by the Configuration instead of the file. */
    public void loadConfiguration(MusicFolder folder, Iterable<JsonObject> configured) {
        entries.clear();
        for (JsonObject entry : configured) read(entry, folder);
        LOGGER.info("[{}] {} book narration(s) ready from Configuration", "bossmusic", entries.size());
    }

    private void read(JsonElement element, MusicFolder folder) {
        try {
            JsonObject json = element.getAsJsonObject();
            String title = text(json, "title"), author = text(json, "author");
            // Checked after trimming, so a title of only spaces with no author is skipped.
            if (title == null && author == null) {
                LOGGER.warn("[{}] Skipping book entry without title or author: {}", "bossmusic", element);
                return;
            }
            List<StructureTrack.Audio> audio = resolve(strings(json, "audio"), folder, BOOKS);
            if (audio.isEmpty()) {
                LOGGER.warn("[{}] Book '{}' by {} has no playable audio", "bossmusic", title, author);
                return;
            }
            entries.add(new Entry(title, author, audio, bounded(json, "volume", 1.0F)));
        } catch (RuntimeException exception) {
            // Any runtime failure, such as a non-object element, drops only that element.
            LOGGER.warn("[{}] Skipping malformed book entry: {}", "bossmusic", element);
        }
    }

    /** Blank text counts as absent. */
    @Nullable
    private static String text(JsonObject json, String key) {
        if (!json.has(key) || json.get(key).isJsonNull()) return null;
        // A number is read as its text, so title 1984 matches a book titled 1984.
        String value = json.get(key).getAsString().trim();
        return value.isEmpty() ? null : value;
    }
}
