package com.od105.bossmusic;

import com.mojang.logging.LogUtils;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.WrittenBookContent;

import org.slf4j.Logger;

/** Narrates a held written book once while its screen is open, and stops when it closes. */
public final class BookNarrationManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final BookNarrationList books;
    private final RandomSource random = RandomSource.create();
    @Nullable private FadingSound playing;
    private boolean narrated;

    public BookNarrationManager(BookNarrationList books) { this.books = books; }

    public void tick(Minecraft minecraft) {
        // Closing the book, or opening any other screen, resets narration, so the next opening
        // narrates again.
        if (minecraft.player == null || !(minecraft.screen instanceof BookViewScreen)) {
            stopNow(minecraft);
            return;
        }
        // Plays once per opening; an unmatched book is looked up again next tick.
        if (narrated) return;
        BookNarrationList.Entry entry = find(minecraft.player);
        if (entry == null) return;
        // Set only once a match is found, so an unmatched book is looked up again each tick.
        narrated = true;
        List<StructureTrack.Audio> audio = entry.audio();
        // A random file is picked each time. Audio is never empty, since the list skips entries
        // without any, so nextInt always gets a positive bound.
        playing = new FadingSound(audio.get(random.nextInt(audio.size())).sound(), SoundSource.VOICE, entry.volume(), 0, 0);
        minecraft.getSoundManager().play(playing);
        LOGGER.info("[{}] Narrating book '{}' by {}", "bossmusic", entry.title(), entry.author());
    }

    @Nullable
    private BookNarrationList.Entry find(Player player) {
        // The main hand's book wins; the off hand is read only when the main hand holds none.
        WrittenBookContent content = player.getMainHandItem().get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) content = player.getOffhandItem().get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (content == null) return null;
        // The first matching entry in list order wins.
        for (BookNarrationList.Entry entry : books.entries()) {
            if (entry.matches(content.title().raw(), content.author())) return entry;
        }
        return null;
    }

    public void stopNow(Minecraft minecraft) {
        // Stops at once, with no fade.
        if (playing != null) minecraft.getSoundManager().stop(playing);
        playing = null;
        narrated = false;
    }
}
