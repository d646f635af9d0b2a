/*
 * Holds the values the configuration library edits: arrays of plain entry objects for bosses,
 * books and structures. seed turns the loaded boss tracks, book entries and structure tracks into
 * enabled entries and appends blank slots for new rows, and a new instance takes those arrays as
 * its field defaults. Each entry can turn itself back into a JSON object, writing only non-blank
 * file names, and can report whether it holds any file.
 */
package com.od105.bossmusic;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.toma.configuration.config.Config;
import dev.toma.configuration.config.Configurable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/** Configuration screen values: one slot per boss, book and structure, seeded from the files. */
@Config(id = "bossmusic")
public final class BossMusicConfiguration {
    private static final Gson GSON = new Gson();
    /**
     * Appended to every array, so two seeded tracks give a bosses array of six slots.
     */
    private static final int BLANK_SLOTS = 4;
    /**
     * Until seed runs, each array is just the four blank slots.
     */
    private static BossEntry[] seededBosses = blank(new BossEntry[0], BossEntry::new);
    private static BookEntry[] seededBooks = blank(new BookEntry[0], BookEntry::new);
    private static StructureEntry[] seededStructures = blank(new StructureEntry[0], StructureEntry::new);

    /**
     * The instance takes the static array itself, not a copy, as it stands when the instance is
     * built.
     */
    @Configurable
    public BossEntry[] bosses = seededBosses;
    @Configurable
    public BookEntry[] books = seededBooks;
    @Configurable
    public StructureEntry[] structures = seededStructures;

    /** Must run before the library creates the instance, whose field defaults are these slots. */
    public static void seed(Collection<Track> tracks, List<BookNarrationList.Entry> books, Collection<StructureTrack> structures) {
        seededBosses = blank(tracks.stream().map(track -> {
            BossEntry entry = new BossEntry();
            entry.enabled = true;
            entry.entity = track.entity().toString();
            entry.music = files(track.music());
            entry.volume = track.volume();
            return entry;
        }).toArray(BossEntry[]::new), BossEntry::new);
        seededBooks = blank(books.stream().map(book -> {
            BookEntry entry = new BookEntry();
            entry.enabled = true;
            // A null title or author becomes "", which toJson leaves out again, so an absent
            // matcher survives the round trip.
            entry.title = book.title() == null ? "" : book.title();
            entry.author = book.author() == null ? "" : book.author();
            entry.audio = files(book.audio());
            entry.volume = book.volume();
            return entry;
        }).toArray(BookEntry[]::new), BookEntry::new);
        seededStructures = blank(structures.stream().map(track -> {
            StructureEntry entry = new StructureEntry();
            entry.enabled = true;
            entry.structure = track.structure().toString();
            entry.music = files(track.music());
            entry.narration = files(track.narration());
            // Modes are stored as lower-cased enum names, so a mode named ONCE is stored as
            // "once".
            entry.musicMode = track.musicPlayback().mode().name().toLowerCase(Locale.ROOT);
            entry.narrationMode = track.narrationPlayback().mode().name().toLowerCase(Locale.ROOT);
            entry.volume = track.volume();
            return entry;
        }).toArray(StructureEntry[]::new), StructureEntry::new);
    }

    /**
     * Arrays.asList gives fixed-size views backed by the arrays: set writes through, while add and
     * remove throw.
     */
    public List<BossEntry> entries() { return Arrays.asList(bosses); }
    public List<BookEntry> bookEntries() { return Arrays.asList(books); }
    public List<StructureEntry> structureEntries() { return Arrays.asList(structures); }

    /** Hash of every value as JSON, so any edit changes it. */
    public int fingerprint() { return GSON.toJson(this).hashCode(); }

    private static <T> T[] blank(T[] seeded, Supplier<T> slot) {
        // copyOf pads with null, and the loop then fills each new index with its own fresh slot; a
        // seeded length of 2 gives indices 2 to 5 filled.
        T[] result = Arrays.copyOf(seeded, seeded.length + BLANK_SLOTS);
        for (int i = seeded.length; i < result.length; i++) result[i] = slot.get();
        return result;
    }

    private static String[] files(List<StructureTrack.Audio> audio) {
        return audio.stream().map(StructureTrack.Audio::file).toArray(String[]::new);
    }

    private static boolean anyFile(String[] files) {
        // A null array, or one holding only null or blank names, counts as having no file.
        return files != null && Arrays.stream(files).anyMatch(file -> file != null && !file.isBlank());
    }

    private static JsonArray array(String[] files) {
        JsonArray array = new JsonArray();
        // Null and blank names are dropped and the rest trimmed, so {" a.ogg ", "", null} becomes
        // ["a.ogg"].
        if (files != null) for (String file : files) if (file != null && !file.isBlank()) array.add(file.trim());
        return array;
    }

    public static class BossEntry {
        public boolean enabled;
        public String entity = "";
        public String[] music = {};
        public float volume = 1.0F;

        public boolean hasMusic() { return anyFile(music); }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            // The entity id is written as stored, even when blank; only the file list is filtered.
            json.addProperty("entity", entity);
            json.add("music", array(music));
            json.addProperty("volume", volume);
            return json;
        }
    }

    public static class BookEntry {
        public boolean enabled;
        public String title = "";
        public String author = "";
        public String[] audio = {};
        public float volume = 1.0F;

        public boolean hasAudio() { return anyFile(audio); }
        /**
         * True when either field has non-blank text, the same condition BookNarrationList.read
         * needs to keep an entry.
         */
        public boolean hasMatcher() { return title != null && !title.isBlank() || author != null && !author.isBlank(); }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            // A blank title or author is left out, so the book matches on the other one alone.
            if (title != null && !title.isBlank()) json.addProperty("title", title);
            if (author != null && !author.isBlank()) json.addProperty("author", author);
            json.add("audio", array(audio));
            json.addProperty("volume", volume);
            return json;
        }
    }

    public static class StructureEntry {
        public boolean enabled;
        public String structure = "";
        public String[] music = {};
        public String[] narration = {};
        public String musicMode = "loop";
        public String narrationMode = "once";
        public float volume = 1.0F;

        public boolean hasAudio() { return anyFile(music) || anyFile(narration); }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("structure", structure);
            json.add("music", array(music));
            json.add("narration", array(narration));
            json.addProperty("music_mode", musicMode);
            json.addProperty("narration_mode", narrationMode);
            json.addProperty("volume", volume);
            return json;
        }
    }
}
