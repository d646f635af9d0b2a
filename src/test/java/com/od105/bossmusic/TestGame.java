package com.od105.bossmusic;

import com.od105.bossmusic.example.HostExample;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** A game folder for one test class (each runs in its own JVM, as the mod's state is static). */
final class TestGame {
    /**
     * There is one folder per JVM. Each test class relies on running in its own JVM.
     */
    static final Path DIR = temp();
    static final Path CONFIG = DIR.resolve("config/bossmusic");

    private static Path temp() {
        try { return Files.createTempDirectory("bossmusic"); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Writes a file below config/bossmusic; a .ogg name goes below music/ and holds its own name. */
    static Path write(String name, String content) {
        // A .ogg goes below music/, and every other file goes directly below config/bossmusic.
        Path file = name.endsWith(".ogg") ? CONFIG.resolve("music").resolve(name) : CONFIG.resolve(name);
        try {
            Files.createDirectories(file.getParent());
            // An empty .ogg gets its own name as content, so tests can tell the served files
            // apart.
            return Files.writeString(file, content.isEmpty() && name.endsWith(".ogg") ? name : content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static HostExample start(String... mods) {
        return new HostExample(DIR, mods);
    }

    /** Ids of the sounds playing in the host. */
    static List<String> playing(HostExample host) {
        // The list follows the order of host.sounds.
        return host.sounds.stream().map(sound -> sound.getLocation().toString()).toList();
    }
}
