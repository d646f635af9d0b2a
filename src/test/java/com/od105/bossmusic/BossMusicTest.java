/*
 * Tests boss music on one shared host, set up in the static block with four audio files, a
 * tracks.json and an ancient city structure placed near the player. The wither entry has two music
 * files and a 20-block radius; the warden entry has a single music string and needs synced value 7
 * to be an integer equal to 2. City music is set not to mute other music, so it can play in the
 * background. Each test spawns entities at given distances, ticks the host and checks the sounds
 * playing, then removes its entities or stops music so the next test starts clean.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.bossmusic.example.HostExample;

import java.util.List;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class BossMusicTest {
    static final HostExample host;

    static {
        for (String file : List.of("wither1.ogg", "wither2.ogg", "warden.ogg", "city.ogg")) TestGame.write(file, "");
        TestGame.write("tracks.json", """
                {"tracks": [{"entity": "minecraft:wither", "music": ["wither1.ogg", "wither2.ogg"], "radius": 20},
                  {"entity": "minecraft:warden", "music": "warden.ogg", "synced_data": {"data_id": 7, "type": "integer", "equals": "2"}}]}""");
        TestGame.write("structures.json", """
                {"structures": [{"structure": "minecraft:ancient_city", "music": "city.ogg", "mute_other_music": false}]}""");
        host = TestGame.start();
        host.placeStructure("minecraft:ancient_city");
        host.join();
    }

    @Test
    void bossMusicPlaysOverStructureAndFadesWhenTheBossGoes() {
        LivingEntity wither = host.spawn("minecraft:wither", 10);
        host.tick(1);
        List<String> playing = TestGame.playing(host);
        // Either wither file can be picked, since the track's music is chosen at random.
        assertTrue(playing.size() == 1 && playing.getFirst().matches("bossmusic:wither[12]"), playing.toString());
        host.tick(20);
        assertEquals(playing, TestGame.playing(host));
        host.level.entities.remove(wither);
        // Five ticks after the boss goes, the track is still playing because of its default
        // 60-tick fade-out.
        host.tick(5);
        assertTrue(TestGame.playing(host).contains(playing.getFirst()));
        host.tick(60);
        // By 65 ticks the fade has ended and the sound is gone.
        assertFalse(TestGame.playing(host).contains(playing.getFirst()));
    }

    @Test
    void bossOutOfRadiusOrFilteredOutPlaysNothing() {
        // A wither at distance 30 is outside its 20-block radius.
        host.spawn("minecraft:wither", 30);
        LivingEntity warden = host.spawn("minecraft:warden", 5);
        // Value 1 does not equal 2, so the warden inside its default 48-block radius still plays
        // nothing.
        warden.getEntityData().set(new EntityDataAccessor<>(7, null), 1);
        host.tick(20);
        assertTrue(TestGame.playing(host).stream().allMatch(id -> id.endsWith("city")), TestGame.playing(host).toString());
        // Type "integer" matches the value's Integer class regardless of case, and 2 equals "2".
        warden.getEntityData().set(new EntityDataAccessor<>(7, null), 2);
        host.tick(1);
        assertTrue(TestGame.playing(host).contains("bossmusic:warden"));
        host.level.entities.clear();
        // Clears the entities and music so the following tests start without a boss.
        BossMusicClient.stopMusic();
    }

    @Test
    void vanillaMusicYieldsWhileModMusicPlays() {
        SoundManager sounds = host.minecraft.getSoundManager();
        SoundEvent event = SoundEvent.createVariableRangeEvent(ResourceLocation.parse("minecraft:music.game"));
        AbstractSoundInstance vanilla = new AbstractSoundInstance(event, SoundSource.MUSIC, RandomSource.create()) {};
        AbstractSoundInstance weather = new AbstractSoundInstance(event, SoundSource.WEATHER, RandomSource.create()) {};
        LivingEntity wither = host.spawn("minecraft:wither", 10);
        host.tick(1);
        sounds.play(vanilla);
        sounds.play(weather);
        // While boss music plays, another MUSIC-source sound is stopped as soon as it starts, but
        // the weather sound keeps playing.
        assertFalse(sounds.isActive(vanilla));
        assertTrue(sounds.isActive(weather));
        host.level.entities.remove(wither);
        BossMusicClient.stopMusic();
        sounds.play(vanilla);
        // Once the mod's music has stopped, MUSIC-source sounds play again.
        assertTrue(sounds.isActive(vanilla));
        sounds.stop(vanilla);
        sounds.stop(weather);
        host.tick(1);
    }
}
