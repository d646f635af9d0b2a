/*
 * Checks that the music folder under config/bossmusic is served as a single built-in resource
 * pack. It writes an .ogg at the top level, one in a subfolder whose name has spaces and capitals,
 * and an .mp3. It then opens the host's only pack, reads the generated bossmusic sounds.json, and
 * reads one sound file back through the pack.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.bossmusic.example.HostExample;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

import org.junit.jupiter.api.Test;

class MusicPackTest {
    @Test
    void musicFolderBecomesTheBuiltInPack() throws Exception {
        TestGame.write("wither.ogg", "");
        // The test expects the sound id to be lowercased with spaces replaced by underscores: "J
        // Nad 01" becomes "j_nad_01".
        TestGame.write("great_sand_dunes/J Nad 01.ogg", "");
        TestGame.write("skip.mp3", "");
        HostExample host = TestGame.start();
        assertEquals(1, host.packs.size());
        try (PackResources pack = host.packs.getFirst().open()) {
            String sounds;
            try (InputStream in = pack.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("bossmusic", "sounds.json")).get()) {
                sounds = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(sounds.contains("\"wither\":") && sounds.contains("\"name\":\"bossmusic:great_sand_dunes/j_nad_01\""), sounds);
            // The .mp3 is expected to be left out of sounds.json and of the pack files.
            assertFalse(sounds.contains("skip"), sounds);
            try (InputStream in = pack.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("bossmusic", "sounds/great_sand_dunes/j_nad_01.ogg")).get()) {
                // TestGame.write fills an empty .ogg with its own relative name, so these bytes
                // show which source file the pack mapped to this path.
                assertEquals("great_sand_dunes/J Nad 01.ogg", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertNull(pack.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("bossmusic", "sounds/skip.ogg")));
        }
    }
}
