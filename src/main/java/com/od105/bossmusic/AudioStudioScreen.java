/*
 * Lays out a recording toggle, Reload and Stop music buttons, then one button per track in the
 * music folder. With no pack file, a track button previews that track through the single
 * FadingSound in preview, and pressing it again stops it. With a pack file, the button writes the
 * track's path into every rule of that JSON file and reloads. onClose and each button that
 * rebuilds the screen stop the preview first.
 */
package com.od105.bossmusic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

/** Recording, reload and track buttons; with a recorded pack, a track button gives its rules that audio. */
public class AudioStudioScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final MusicFolder folder;
    /**
     * Null means track buttons preview audio instead of assigning it.
     */
    @Nullable private final Path packFile;
    @Nullable private FadingSound preview;

    private AudioStudioScreen(MusicFolder folder, @Nullable Path packFile) {
        super(Component.literal("Boss Music Studio"));
        this.folder = folder;
        this.packFile = packFile;
    }

    public static void open(Minecraft minecraft, MusicFolder folder, @Nullable Path packFile) {
        minecraft.setScreen(new AudioStudioScreen(folder, packFile));
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        BossRecordingManager recorder = BossMusicClient.recorder();
        // The label reflects the recorder when the screen is built; the click asks
        // recorder.active() again rather than trusting the label.
        addRenderableWidget(Button.builder(Component.literal(recorder.active() ? "Stop recording" : "Start recording"), button -> {
            if (recorder.active()) {
                recorder.stop(minecraft);
                // Reopens with the new pack, so the track buttons assign its audio.
                stopPreview();
                BossMusicClient.openStudio();
            } else {
                recorder.start(minecraft);
                button.setMessage(Component.literal("Stop recording"));
            }
        }).bounds(x, 20, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Reload"), button -> {
            reload();
            stopPreview();
            // Opens a new screen with the same folder and pack file, so the buttons are laid out
            // again from folder.tracks().
            open(minecraft, folder, packFile);
        }).bounds(x, 44, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Stop music"), button -> {
            stopPreview();
            BossMusicClient.stopMusic();
        }).bounds(x + 102, 44, 98, 20).build());
        // Track buttons start below the two top rows and stack 22 apart, so the third sits at y
        // 120.
        int y = 76;
        for (Map.Entry<ResourceLocation, Path> track : folder.tracks().entrySet()) {
            // Windows separators become slashes, so bosses\wither.ogg is shown and assigned as
            // bosses/wither.ogg.
            String file = folder.musicDir().relativize(track.getValue()).toString().replace('\\', '/');
            ResourceLocation id = track.getKey();
            addRenderableWidget(Button.builder(Component.literal(file), button -> {
                if (packFile != null) assign(file);
                else togglePreview(id);
            }).bounds(x, y, 200, 20).build());
            y += 22;
        }
    }

    @Override
    public void onClose() {
        stopPreview();
        super.onClose();
    }

    private void reload() {
        if (BossMusicClient.reload()) minecraft.reloadResourcePacks();
    }

    private void assign(String file) {
        try {
            JsonObject root = JsonParser.parseString(Files.readString(packFile)).getAsJsonObject();
            // Only object members of rules get their audio replaced; a file without a rules array,
            // or with a non-object root, throws and is caught below.
            for (JsonElement rule : root.getAsJsonArray("rules")) if (rule.isJsonObject()) rule.getAsJsonObject().addProperty("audio", file);
            Files.writeString(packFile, GSON.toJson(root));
        } catch (IOException | RuntimeException exception) {
            // After any read, parse or write failure this logs and returns without reloading.
            LOGGER.error("[{}] Could not set the audio of {}", "bossmusic", packFile, exception);
            return;
        }
        LOGGER.info("[{}] {} now plays {}", "bossmusic", packFile.getFileName(), file);
        reload();
    }

    /**
     * A press counts as the same track only while its preview is still active, so pressing a track
     * whose preview already ended plays it again.
     */
    private void togglePreview(ResourceLocation id) {
        // Pressing the track that is still playing stops it; any other press starts that track.
        boolean same = preview != null && preview.getLocation().equals(id) && minecraft.getSoundManager().isActive(preview);
        stopPreview();
        if (same) return;
        preview = new FadingSound(id, SoundSource.MUSIC, 1.0F, 0, 0);
        minecraft.getSoundManager().play(preview);
    }

    private void stopPreview() {
        if (preview != null) minecraft.getSoundManager().stop(preview);
        preview = null;
    }
}
