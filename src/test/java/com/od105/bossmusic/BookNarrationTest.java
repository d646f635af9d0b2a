/*
 * Tests book narration on one game host shared by all tests, set up once with journal.ogg and a
 * books.json holding three entries, one of them without a title or author. Each test opens a book
 * by title and author, ticks the host and compares the sounds playing. After each test the screen
 * is closed and the sound length is set back to 200, so settings from one test do not carry into
 * the next.
 */
package com.od105.bossmusic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.od105.bossmusic.example.HostExample;

import java.util.List;

import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BookNarrationTest {
    static HostExample host;

    @BeforeAll
    static void start() {
        TestGame.write("journal.ogg", "");
        TestGame.write("books.json", "{\"books\":[{\"title\":\"Journal\",\"audio\":\"journal\"},"
                + "{\"title\":\"Diary\",\"author\":\"Ann\",\"audio\":\"journal\"},{\"audio\":\"journal\"}]}");
        host = TestGame.start();
        host.join();
    }

    @AfterEach
    void close() {
        host.minecraft.setScreen(null);
        host.tick(1);
        // Restores the length that the first test shortens.
        host.minecraft.getSoundManager().soundLength = 200;
    }

    @Test
    void openBookIsNarratedOnceAndStopsOnClose() {
        // Short enough that the narration has ended by the 20-tick check below.
        host.minecraft.getSoundManager().soundLength = 5;
        host.openBook("Journal", "Bob");
        host.tick(1);
        assertEquals(List.of("bossmusic:journal"), TestGame.playing(host));
        assertEquals(SoundSource.VOICE, host.sounds.getFirst().getSource());
        host.tick(20);
        assertEquals(List.of(), TestGame.playing(host));
        // Called directly to reset the screen between the two halves of the test.
        close();
        host.openBook("Journal", "Bob");
        host.tick(1);
        assertEquals(List.of("bossmusic:journal"), TestGame.playing(host));
        host.minecraft.setScreen(null);
        host.tick(1);
        assertEquals(List.of(), TestGame.playing(host));
    }

    @Test
    void onlyAMatchingAuthorIsNarrated() {
        // Were the entry without title or author loaded, it would narrate any book.
        host.openBook("Diary", "Bob");
        host.tick(3);
        assertEquals(List.of(), TestGame.playing(host));
        close();
        // Title and author match regardless of case.
        host.openBook("diary", "ANN");
        host.tick(1);
        assertEquals(List.of("bossmusic:journal"), TestGame.playing(host));
    }
}
