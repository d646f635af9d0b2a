/*
 * Checks that the mod's JSON config is seeded from tracks.json and that later edits take effect.
 * The static block writes one music file and a tracks.json, starts a host, waits for it with join,
 * and keeps the text of config/bossmusic.json in seeded. Both tests share this host and file: one
 * edits the first config entry in memory and puts it back, and the other rewrites the file through
 * reload.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.bossmusic.example.HostExample;

import dev.toma.configuration.Configuration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ConfigurationTest {
    static final Path FILE = TestGame.DIR.resolve("config/bossmusic.json");
    static final HostExample host;
    static final String seeded;

    static {
        TestGame.write("wither.ogg", "");
        TestGame.write("tracks.json", "{\"tracks\": [{\"entity\": \"minecraft:wither\", \"music\": \"wither.ogg\"}]}");
        host = TestGame.start("configuration");
        host.join();
        // Read after join, so the snapshot holds what the host wrote. A static initializer cannot
        // throw a checked IOException, so it is rethrown wrapped.
        try { seeded = Files.readString(FILE); } catch (IOException e) { throw new RuntimeException(e); }
    }

    /**
     * Returns what BossMusicClient.reload reports, which the second test reads as whether the
     * music files changed.
     */
    static boolean reload(String config) throws IOException {
        Files.writeString(FILE, config);
        return BossMusicClient.reload();
    }

    @Test
    void editedSlotsApplyOnTheNextTick() {
        assertTrue(seeded.contains("\"entity\": \"minecraft:wither\""), seeded);
        // The entry object is changed directly, without writing the file, so only the next tick
        // can pick it up.
        BossMusicConfiguration.BossEntry slot = ((BossMusicConfiguration) Configuration.getConfig("bossmusic").getConfigInstance()).entries().getFirst();
        slot.entity = "minecraft:blaze";
        host.spawn("minecraft:wither", 5);
        host.tick(2);
        assertEquals(List.of(), TestGame.playing(host));
        host.spawn("minecraft:blaze", 8);
        host.tick(2);
        // The slot now matches blazes but still names the wither's track.
        assertEquals(List.of("bossmusic:wither"), TestGame.playing(host));
        slot.enabled = false;
        host.tick(1);
        assertTrue(BossMusicClient.tracks().byEntity().isEmpty());
        // Resets the slot to the seeded wither entry so that the other test is not affected by
        // this one.
        host.level.entities.clear();
        slot.entity = "minecraft:wither";
        slot.enabled = true;
        host.tick(1);
    }

    @Test
    void reloadTellsWhetherTheMusicFilesChanged() throws IOException {
        // Only the volume changes here, so false is expected.
        assertFalse(reload(seeded.replace("\"volume\": 1.0", "\"volume\": 0.5")));
        assertEquals(0.5F, BossMusicClient.tracks().byEntity().get(ResourceLocation.parse("minecraft:wither")).volume());
        TestGame.write("blaze.ogg", "");
        // A new .ogg file in the music folder makes reload report true.
        assertTrue(reload(seeded));
    }
}
