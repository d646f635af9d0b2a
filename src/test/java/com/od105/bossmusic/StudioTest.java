/*
 * Drives the audio studio screen through its buttons. The static block writes wither.ogg, starts
 * the host and joins. press finds a button on the current screen by its label and presses it.
 * record opens the studio with the host's first key mapping, then starts and stops a recording one
 * tick apart. The tests check that pressing a track button previews it, that a recording aimed at
 * a wither writes rules/recorded_wither.json with the pressed track, and that a recording with
 * nothing aimed at writes no pack.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.od105.bossmusic.example.HostExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class StudioTest {
    static final HostExample host;

    static {
        TestGame.write("wither.ogg", "");
        host = TestGame.start();
        host.join();
    }

    static void press(String label) {
        // orElseThrow fails the test with NoSuchElementException when no button on the screen has
        // that label.
        host.minecraft.screen.children().stream().filter(button -> button.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    static void record() {
        // click only counts a press. The tick that follows is what lets the mod take it and open
        // the screen.
        host.keys.mappings.getFirst().click();
        host.tick(1);
        assertInstanceOf(AudioStudioScreen.class, host.minecraft.screen);
        press("Start recording");
        host.tick(1);
        press("Stop recording");
    }

    @Test
    void keyOpensTheStudioWhoseTrackPreviews() {
        host.keys.mappings.getFirst().click();
        host.tick(1);
        assertInstanceOf(AudioStudioScreen.class, host.minecraft.screen);
        press("wither.ogg");
        host.tick(1);
        assertEquals(List.of("bossmusic:wither"), TestGame.playing(host));
        // Pressing the same track button again is expected to stop its preview.
        press("wither.ogg");
        host.tick(1);
        assertEquals(List.of(), TestGame.playing(host));
        host.minecraft.screen.onClose();
    }

    @Test
    void recordedBossGetsItsTrackInTheStudio() throws Exception {
        // Aiming at a spawned wither before recording is what puts minecraft:wither into the
        // written rule's when.entity.
        host.minecraft.crosshairPickEntity = host.spawn("minecraft:wither", 5);
        record();
        Path pack = TestGame.CONFIG.resolve("rules/recorded_wither.json");
        JsonObject rule = JsonParser.parseString(Files.readString(pack)).getAsJsonObject().getAsJsonArray("rules").get(0).getAsJsonObject();
        assertEquals("minecraft:wither", rule.getAsJsonObject("when").get("entity").getAsString());
        // With a recorded pack present, pressing a track is expected to write it into that pack as
        // the rule's audio.
        press("wither.ogg");
        assertTrue(Files.readString(pack).contains("\"audio\": \"wither.ogg\""));
        host.tick(1);
        assertEquals(Set.of(ResourceLocation.parse("bossmusic:recorded/wither")), BossMusicClient.ruleManager().activeRuleIds());
        assertEquals(List.of("bossmusic:wither"), TestGame.playing(host));
        // Clears the aim, entities, screen and recorded pack, then reloads, so that the next test
        // sees no recorded rule.
        host.minecraft.crosshairPickEntity = null;
        host.level.entities.clear();
        host.minecraft.screen.onClose();
        Files.delete(pack);
        BossMusicClient.reload();
    }

    @Test
    void stopWithNothingAimedAtWritesNoPack() {
        record();
        assertNotNull(BossMusicClient.recorder().lastResult().error());
        // The failed recording sets an error and leaves packFile null. The studio still previews
        // tracks afterwards.
        assertNull(BossMusicClient.recorder().lastResult().packFile());
        press("wither.ogg");
        host.tick(1);
        assertEquals(List.of("bossmusic:wither"), TestGame.playing(host));
        host.minecraft.screen.onClose();
        host.tick(1);
    }
}
