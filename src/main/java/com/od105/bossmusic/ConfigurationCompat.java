/*
 * Bridges the Configuration library's JSON config into the track, book and structure lists.
 * register seeds and registers the config once; refresh and reloadFromDisk later rescan the music
 * folder and push the enabled entries back in. A fingerprint of the config instance is kept in
 * static state, so refresh only does work when the values have changed. register must run first,
 * because the other methods read holder and config.
 */
package com.od105.bossmusic;

import com.mojang.logging.LogUtils;

import dev.toma.configuration.Configuration;
import dev.toma.configuration.config.ConfigHolder;
import dev.toma.configuration.config.format.ConfigFormats;
import dev.toma.configuration.config.io.ConfigIO;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public final class ConfigurationCompat
{
	/**
	 * Bit flags returned by refresh; a config edit that also adds or removes music files yields
	 * CONFIG_CHANGED | FILES_CHANGED, which is 3.
	 */
	public static final int CONFIG_CHANGED = 1;
	public static final int FILES_CHANGED = 2;

	private static final Logger LOGGER = LogUtils.getLogger();

	private static ConfigHolder<BossMusicConfiguration> holder;
	private static BossMusicConfiguration config;
	private static int fingerprint;

	private ConfigurationCompat()
	{}

	public static void register(TrackList tracks, BookNarrationList books, StructureTrackList structures, MusicFolder folder)
	{
		// Seeding happens before registerConfig creates the holder and its config instance.
		BossMusicConfiguration.seed(tracks.byEntity().values(), books.entries(), structures.entries().values());
		holder = Configuration.registerConfig(BossMusicConfiguration.class, ConfigFormats.JSON);
		config = holder.getConfigInstance();
		fingerprint = config.fingerprint();
		apply(tracks, books, structures, folder);
		LOGGER.info("[{}] Configuration enabled with {} boss, {} book and {} structure slots", "bossmusic", config.entries().size(), config.bookEntries().size(), config.structureEntries().size());
	}

	public static int refresh(TrackList tracks, BookNarrationList books, StructureTrackList structures, MusicFolder folder)
	{
		if (holder.isChanged())
		{
			return 0;
		}
		int current = config.fingerprint();
		if (current == fingerprint)
		{
			return 0;
		}

		// The track ids are copied before scan clears and refills the folder's map, so the later
		// comparison still sees the old set.
		Set<ResourceLocation> before = Set.copyOf(folder.tracks().keySet());
		folder.scan();
		apply(tracks, books, structures, folder);
		fingerprint = current;
		return CONFIG_CHANGED | (before.equals(folder.tracks().keySet()) ? 0 : FILES_CHANGED);
	}

	public static boolean reloadFromDisk(TrackList tracks, BookNarrationList books, StructureTrackList structures, MusicFolder folder)
	{
		Set<ResourceLocation> before = Set.copyOf(folder.tracks().keySet());
		ConfigIO.reloadClientValues(holder);
		folder.scan();
		apply(tracks, books, structures, folder);
		fingerprint = config.fingerprint();
		return !before.equals(folder.tracks().keySet());
	}

	private static void apply(TrackList tracks, BookNarrationList books, StructureTrackList structures, MusicFolder folder)
	{
		// Only enabled entries that have a target and audio are converted to JSON; blank or
		// disabled slots are dropped before they reach the lists.
		tracks.loadConfiguration(folder, config.entries().stream().filter(entry -> entry.enabled && !entry.entity.isBlank() && entry.hasMusic()).map(BossMusicConfiguration.BossEntry::toJson).toList());
		books.loadConfiguration(folder, config.bookEntries().stream().filter(entry -> entry.enabled && entry.hasAudio() && entry.hasMatcher()).map(BossMusicConfiguration.BookEntry::toJson).toList());
		structures.loadConfiguration(folder, config.structureEntries().stream().filter(entry -> entry.enabled && !entry.structure.isBlank() && entry.hasAudio()).map(BossMusicConfiguration.StructureEntry::toJson).toList());
	}
}
