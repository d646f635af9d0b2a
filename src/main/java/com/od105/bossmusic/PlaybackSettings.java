package com.od105.bossmusic;

import com.google.gson.JsonObject;

import java.util.Locale;

/** How a sound repeats after it ends; intervalTicks is the pause for INTERVAL. */
public record PlaybackSettings(Mode mode, int intervalTicks) {
    public enum Mode { LOOP, ONCE, INTERVAL }

    /** Reads {@code <prefix>_mode} and {@code <prefix>_interval_seconds}; unreadable values fall back. */
    public static PlaybackSettings read(JsonObject json, String prefix, Mode fallback, int fallbackSeconds) {
        Mode mode;
        // Trimmed and case-insensitive, so " interval " reads as INTERVAL; a missing key or
        // unknown name gives the fallback.
        try { mode = Mode.valueOf(json.get(prefix + "_mode").getAsString().trim().toUpperCase(Locale.ROOT)); }
        catch (RuntimeException ignored) { mode = fallback; }
        // Seconds become ticks at 20 per second: 30 seconds gives 600.
        return new PlaybackSettings(mode, StructureTrackList.integer(json, prefix + "_interval_seconds", fallbackSeconds) * 20);
    }
}
