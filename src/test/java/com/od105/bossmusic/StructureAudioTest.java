/*
 * Checks music and narration tied to a structure against one shared host. CITY is a
 * structures.json template whose %s slot takes extra fields. The static block writes both audio
 * files and the plain entry, places an ancient city, and joins. Each test puts back the player's
 * position, the sound length or the plain config when it ends.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;
import com.od105.bossmusic.PlaybackSettings.Mode;
import com.od105.bossmusic.example.HostExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class StructureAudioTest {
    /**
     * The %s comes right after the narration field, so an inserted text must begin with a comma.
     * Formatting with "" gives the plain entry.
     */
    static final String CITY = """
            {"structures": [{"structure": "minecraft:ancient_city", "music": "city.ogg", "narration": "intro.ogg"%s}]}""";
    static final HostExample host;

    static {
        TestGame.write("city.ogg", "");
        TestGame.write("intro.ogg", "");
        TestGame.write("structures.json", CITY.formatted(""));
        host = TestGame.start();
        host.placeStructure("minecraft:ancient_city");
        host.join();
    }

    @Test
    void insideTheStructureItsAudioPlaysAndLeavingStopsIt() {
        host.tick(10);
        assertEquals(List.of("bossmusic:city", "bossmusic:intro"), TestGame.playing(host));
        host.moveTo(1000, 0, 1000);
        host.tick(10);
        // Leaving ends the narration at once, while the music is still heard for a while. The next
        // assertion expects it gone 60 ticks later.
        assertEquals(List.of("bossmusic:city"), TestGame.playing(host));
        host.tick(60);
        assertEquals(List.of(), TestGame.playing(host));
        host.moveTo(0, 0, 0);
    }

    @Test
    void modesDecideWhatReplays() {
        // A sound length of 10 ticks lets every sound finish within the 20-tick step, so only what
        // replays shows up afterwards.
        host.minecraft.getSoundManager().soundLength = 10;
        BossMusicClient.reload();
        host.tick(20);
        // Music loops by default, narration plays once.
        assertEquals(List.of("bossmusic:city"), TestGame.playing(host));
        TestGame.write("structures.json", CITY.formatted(", \"music_mode\": \"interval\", \"music_interval_seconds\": 1"));
        BossMusicClient.reload();
        host.tick(20);
        // With the interval mode and a 1-second gap, the music is expected to be silent after 20
        // ticks and to return within the next 20.
        assertEquals(List.of(), TestGame.playing(host));
        host.tick(20);
        assertEquals(List.of("bossmusic:city"), TestGame.playing(host));
        host.minecraft.getSoundManager().soundLength = 200;
        TestGame.write("structures.json", CITY.formatted(""));
        BossMusicClient.reload();
    }

    @Test
    void unknownModeFallsBack() {
        // An unknown mode gives the default ONCE. The default interval of 5 comes back as 100,
        // twenty times the number passed in.
        assertEquals(new PlaybackSettings(Mode.ONCE, 100), PlaybackSettings.read(JsonParser.parseString("{\"music_mode\": \"shuffle\"}").getAsJsonObject(), "music", Mode.ONCE, 5));
    }
}
