/*
 * Turns an aiming session into a rule file. start arms recording and clears any earlier target,
 * tick stores the id of the first living entity under the crosshair, and stop writes a one-rule
 * pack into the rules folder and keeps the outcome for lastResult. The three calls are meant to
 * run in that order and share the active and boss fields. The written rule has an empty audio
 * list, and RulePackList skips such a rule until audio is added to it.
 */
package com.od105.bossmusic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;

/** Records the entity the player aims at and writes a rule pack for it, ready for its audio. */
public final class BossRecordingManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final MusicFolder folder;
    private boolean active;
    @Nullable private ResourceLocation boss;
    /**
     * Null until the first stop; each stop replaces it with either a written file or an error
     * message.
     */
    @Nullable private Result lastResult;

    /**
     * Each Result built by stop sets exactly one of packFile and error.
     */
    public record Result(@Nullable Path packFile, @Nullable String error) {}

    public BossRecordingManager(MusicFolder folder) { this.folder = folder; }

    public boolean active() { return active; }

    @Nullable
    public Result lastResult() { return lastResult; }

    public void start(Minecraft minecraft) {
        active = true;
        // Clearing the target lets a new session capture a fresh entity rather than reuse the last
        // one.
        boss = null;
        LOGGER.info("[{}] Recording started: aim at the boss", "bossmusic");
    }

    public void tick(Minecraft minecraft) {
        // Only the first living entity aimed at counts; later targets are ignored.
        if (!active || boss != null || minecraft.crosshairPickEntity == null) return;
        // The id comes from whatever PortPlatform.parentEntity returns for the aimed entity; a
        // non-living result is ignored, and later ticks try again.
        if (PortPlatform.parentEntity(minecraft.crosshairPickEntity) instanceof LivingEntity entity) {
            boss = RuleContext.entityId(entity);
            LOGGER.info("[{}] Recording {}", "bossmusic", boss);
        }
    }

    public void stop(Minecraft minecraft) {
        active = false;
        if (boss == null) {
            lastResult = new Result(null, "No entity was aimed at");
            LOGGER.warn("[{}] Recording stopped without an entity", "bossmusic");
            return;
        }
        JsonObject when = new JsonObject();
        when.addProperty("entity", boss.toString());
        JsonObject rule = new JsonObject();
        // Example: boss minecraft:wither gives the id bossmusic:recorded/wither and the file
        // rules/recorded_wither.json; only the path part of the entity id is used in both.
        rule.addProperty("id", "bossmusic:recorded/" + boss.getPath());
        rule.addProperty("group", "main_music");
        rule.add("when", when);
        rule.add("audio", new JsonArray());
        JsonArray rules = new JsonArray();
        rules.add(rule);
        JsonObject root = new JsonObject();
        root.add("rules", rules);
        Path dir = folder.root().resolve("rules");
        Path file = dir.resolve("recorded_" + boss.getPath() + ".json");
        try {
            // Creating the folder first lets the first recording succeed when no rules folder
            // exists yet.
            Files.createDirectories(dir);
            // An existing file with the same name is overwritten.
            Files.writeString(file, GSON.toJson(root));
        } catch (IOException exception) {
            LOGGER.error("[{}] Could not write {}", "bossmusic", file, exception);
            lastResult = new Result(null, "Could not write " + file.getFileName());
            return;
        }
        lastResult = new Result(file, null);
        LOGGER.info("[{}] Recorded {} into {}", "bossmusic", boss, file);
    }
}
