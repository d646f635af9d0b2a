/*
 * Checks the rule packs read from config/bossmusic/rules against one shared host. Before all tests
 * run, it writes four audio files, a tracks.json that gives the wither a boss track, and one rules
 * file, then starts and joins the host. The rules file puts nether and cue in main_music, off
 * alone in group a, and low, high and tie in a rain group with priorities 1, 2 and 2. The tests
 * then change the level's dimension, weather and time, send a server cue, or force a rule through
 * the client API. Each test undoes its change so the others see a quiet host. Conditions are also
 * parsed and evaluated directly through matches.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.od105.bossmusic.example.HostExample;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RulePackTest {
    /**
     * Shared by every test, so each test removes the entities and resets the level fields it
     * changed.
     */
    static HostExample host;

    @BeforeAll
    static void start() {
        for (String file : List.of("boss.ogg", "nether.ogg", "cue.ogg", "a.ogg")) TestGame.write(file, "");
        // fade_out 0 here and in rule() is meant to stop tracks at once, so that two ticks are
        // enough to see the switch.
        TestGame.write("tracks.json", "{\"tracks\":[{\"entity\":\"minecraft:wither\",\"music\":\"boss\",\"fade_out\":0}]}");
        TestGame.write("rules/t.json", "{\"rules\":[" + rule("nether", "main_music", 0, "{\"dimension\":\"minecraft:the_nether\"}")
                + "," + rule("cue", "main_music", 0, "{\"server_trigger\":\"t:fight\"}") + "," + rule("off", "a", 0, "{\"weather\":\"thunder\"}")
                + "," + rule("low", "rain", 1, "{\"weather\":\"rain\"}") + "," + rule("high", "rain", 2, "{\"weather\":\"rain\"}")
                + "," + rule("tie", "rain", 2, "{\"weather\":\"rain\"}") + "]}");
        host = TestGame.start();
        host.join();
    }

    /**
     * Builds one rule's JSON. A main_music rule plays audio named after its id, and any other rule
     * plays "a". For example, rule("cue", "main_music", 0, w) gives id t:cue and audio cue, and
     * rule("low", "rain", 1, w) gives audio a.
     */
    static String rule(String id, String group, int priority, String when) {
        return "{\"id\":\"t:" + id + "\",\"group\":\"" + group + "\",\"priority\":" + priority + ",\"when\":" + when
                + ",\"audio\":\"" + (group.equals("main_music") ? id : "a") + "\",\"fade_out\":0}";
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("t", path);
    }

    /**
     * Parses the condition as if it came from t.json for rule t:r, adding any problems to issues.
     * It evaluates the condition against the host's client with two empty sets.
     */
    static boolean matches(String when, List<RuleValidationIssue> issues) {
        return RuleConditions.parse(JsonParser.parseString(when), "t.json", "t:r", issues)
                .evaluate(new RuleContext(host.minecraft, Set.of(), Set.of())).matches();
    }

    @Test
    void netherRuleTakesOverFromTheBoss() {
        LivingEntity wither = host.spawn("minecraft:wither", 10);
        // With the wither still present, the test expects the nether rule to win over the boss
        // track.
        host.level.dimension = Level.NETHER;
        host.tick(2);
        assertEquals(List.of("bossmusic:nether"), TestGame.playing(host));
        host.level.dimension = Level.OVERWORLD;
        host.tick(2);
        assertEquals(List.of("bossmusic:boss"), TestGame.playing(host));
        // Removing the wither lets later tests start without a boss.
        host.level.entities.remove(wither);
        host.tick(2);
    }

    @Test
    void serverCuePlaysUntilStopped() {
        // true is expected when the cue is sent. The cue rule's server_trigger is t:fight, so it
        // plays until the second call turns the cue off.
        assertTrue(BossMusicServerApi.cue(host.serverPlayer, id("fight"), true));
        host.tick(2);
        assertEquals(List.of("bossmusic:cue"), TestGame.playing(host));
        assertTrue(BossMusicServerApi.cue(host.serverPlayer, id("fight"), false));
        host.tick(2);
        assertEquals(List.of(), TestGame.playing(host));
    }

    @Test
    void clientApiForcesARule() {
        // An id that no loaded rule has gives false.
        assertFalse(BossMusicClientApi.play(id("missing")));
        // off's thunder condition is not met, yet play still makes it active on the next tick.
        assertTrue(BossMusicClientApi.play(id("off")));
        host.tick(1);
        assertEquals(Set.of(id("off")), BossMusicClientApi.activeRules());
        BossMusicClientApi.stop(id("off"));
        host.tick(1);
        assertEquals(Set.of(), BossMusicClientApi.activeRules());
    }

    @Test
    void highestPriorityFirstLoadedWinsItsGroup() {
        host.level.raining = true;
        host.tick(1);
        // Rain matches low, high and tie. low loses on priority, and high is expected over tie at
        // equal priority 2 because it comes first in the file.
        assertEquals(Set.of(id("high")), BossMusicClientApi.activeRules());
        host.level.raining = false;
        host.tick(1);
    }

    @Test
    void conditionsCombineAndTimeWrapsPastMidnight() {
        List<RuleValidationIssue> issues = new ArrayList<>();
        assertTrue(matches("{\"all\":[{\"weather\":\"clear\"},{\"not\":{\"weather\":\"rain\"}}]}", issues));
        assertFalse(matches("{\"all\":[{\"weather\":\"clear\"},{\"weather\":\"rain\"}]}", issues));
        assertTrue(matches("{\"any\":[{\"weather\":\"rain\"},{\"weather\":\"clear\"}]}", issues));
        assertFalse(matches("{\"any\":[{\"weather\":\"rain\"},{\"not\":{\"weather\":\"clear\"}}]}", issues));
        // The window wraps past midnight: 23500 is after 23000 and 500 is before 1000, so both
        // match, while 12000 is in neither part.
        String night = "{\"time_after\":23000,\"time_before\":1000}";
        long time = host.level.dayTime;
        for (long day : new long[] {23500, 500, 12000}) {
            host.level.dayTime = day;
            assertEquals(day != 12000, matches(night, issues));
        }
        // Restores the shared level's time for the other tests.
        host.level.dayTime = time;
        // None of these well-formed conditions should report an issue.
        assertEquals(List.of(), issues);
    }

    @Test
    void brokenConditionsNeverMatchAndReportErrors() {
        LivingEntity wither = host.spawn("minecraft:wither", 5);
        // A radius condition with no entity, and a bare number instead of an object, must each
        // fail to match and report an ERROR first, even though a wither is nearby.
        for (String when : List.of("{\"radius\":20}", "5")) {
            List<RuleValidationIssue> issues = new ArrayList<>();
            assertFalse(matches(when, issues));
            assertEquals(RuleValidationIssue.Severity.ERROR, issues.getFirst().severity());
        }
        host.level.entities.remove(wither);
    }
}
