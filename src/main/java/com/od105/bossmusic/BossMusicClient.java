/*
 * Client-side hub that owns one shared music folder and the track, book, structure and rule-pack
 * lists loaded from it, together with the managers that play them. init scans the folder and loads
 * each list. reload and the refresh inside tick rescan, stop playback and resend the structure
 * subscription. tick runs the rule manager first: active main_music rules silence the boss and
 * structure managers, and active voice or narration rules silence book narration. Server messages
 * set the current structures and rule cues, and disconnected clears that server-driven state.
 */
package com.od105.bossmusic;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

public final class BossMusicClient {
	private static final MusicFolder FOLDER = new MusicFolder();
	private static final TrackList TRACKS = new TrackList();
	private static final BookNarrationList BOOKS = new BookNarrationList();
	private static final StructureTrackList STRUCTURES = new StructureTrackList();
	private static final RulePackList RULE_PACKS = new RulePackList();
	private static final BossRecordingManager RECORDER = new BossRecordingManager(FOLDER);
	private static final BossMusicManager MANAGER = new BossMusicManager(TRACKS);
	private static final BookNarrationManager NARRATOR = new BookNarrationManager(BOOKS);
	private static final StructureMusicManager STRUCTURE_MANAGER = new StructureMusicManager(STRUCTURES);
	private static final UnifiedAudioManager RULE_MANAGER = new UnifiedAudioManager(RULE_PACKS);
	private static boolean configurationLoaded;
	private static boolean structureServerAvailable;
	/**
	 * Full set of structures the player is in, as last sent by the server, and passed to each rule
	 * tick; it is empty until structuresChanged runs and is emptied again on disconnect.
	 */
	private static Set<ResourceLocation> currentStructures = Set.of();

	private BossMusicClient() {
	}

	public static void init() {
		FOLDER.scan();
		TRACKS.load(FOLDER);
		BOOKS.load(FOLDER);
		STRUCTURES.load(FOLDER);
		RULE_PACKS.load(FOLDER);
		// When the configuration layer is present, it registers and refreshes the track, book and
		// structure lists; otherwise reload rescans the folder itself.
		configurationLoaded = PortPlatform.configurationAvailable();
		if (configurationLoaded) ConfigurationCompat.register(TRACKS, BOOKS, STRUCTURES, FOLDER);
	}

	public static boolean isPlayingCustomMusic() {
		// True when any of the three music sources holds the music; book narration is not counted.
		return RULE_MANAGER.controlsMusic() || MANAGER.isPlaying() || STRUCTURE_MANAGER.isPlaying();
	}

	public static void stopMusic() {
		Minecraft minecraft = Minecraft.getInstance();
		MANAGER.stopNow(minecraft);
		STRUCTURE_MANAGER.stopNow(minecraft);
		RULE_MANAGER.stopNow(minecraft);
	}

	public static TrackList tracks() {
		return TRACKS;
	}

	public static StructureTrackList structures() {
		return STRUCTURES;
	}

	public static RulePackList rulePacks() {
		return RULE_PACKS;
	}

	public static UnifiedAudioManager ruleManager() {
		return RULE_MANAGER;
	}

	public static BossRecordingManager recorder() {
		return RECORDER;
	}

	public static boolean structureServerAvailable() {
		return structureServerAvailable;
	}

	public static @Nullable ResourceLocation currentStructure() {
		return STRUCTURE_MANAGER.currentStructure();
	}

	/**
	 * Returns whether files on disk changed. Without the configuration layer, this compares only
	 * the set of track ids before and after the rescan, so changes that keep those keys the same
	 * return false.
	 */
	public static boolean reload() {
		boolean filesChanged;
		if (configurationLoaded) filesChanged = ConfigurationCompat.reloadFromDisk(TRACKS, BOOKS, STRUCTURES, FOLDER);
		else {
			Set<ResourceLocation> before = Set.copyOf(FOLDER.tracks().keySet());
			FOLDER.scan();
			TRACKS.load(FOLDER);
			BOOKS.load(FOLDER);
			STRUCTURES.load(FOLDER);
			RULE_PACKS.load(FOLDER);
			filesChanged = !before.equals(FOLDER.tracks().keySet());
		}
		// reloadFromDisk is not given the rule packs, so they are loaded here; the other branch
		// has already loaded them.
		if (configurationLoaded) RULE_PACKS.load(FOLDER);
		Minecraft minecraft = Minecraft.getInstance();
		NARRATOR.stopNow(minecraft);
		STRUCTURE_MANAGER.stopNow(minecraft);
		RULE_MANAGER.stopNow(minecraft);
		// Resent because the reloaded lists may name a different set of structures.
		sendStructureSubscription();
		return filesChanged;
	}

	public static void structureChanged(@Nullable ResourceLocation structure) {
		STRUCTURE_MANAGER.setCurrentStructure(structure);
	}

	/**
	 * The first structure in the server's list drives the single-structure manager, while the full
	 * set feeds rule matching; an empty list clears the current structure to null.
	 */
	public static void structuresChanged(List<ResourceLocation> structures) {
		currentStructures = Set.copyOf(structures);
		STRUCTURE_MANAGER.setCurrentStructure(structures.isEmpty() ? null : structures.getFirst());
	}

	public static void serverCue(ServerAudioCuePayload payload) {
		RULE_MANAGER.serverCue(payload.rule(), payload.play(), payload.startGameTime());
	}

	public static void addPacks(Consumer<Pack> consumer) {
		PackLocationInfo location = new PackLocationInfo("bossmusic", Component.literal("Boss Music"), PackSource.BUILT_IN, Optional.empty());
		Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
			@Override
			public PackResources openPrimary(PackLocationInfo info) {
				return new MusicPack(info, FOLDER);
			}

			@Override
			public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) {
				return new MusicPack(info, FOLDER);
			}
		};
		// The pack is required and placed at the top, so its files override other client
		// resources; when readMetaAndCreate returns null, nothing is added.
		Pack pack = Pack.readMetaAndCreate(location, supplier, PackType.CLIENT_RESOURCES, new PackSelectionConfig(true, Pack.Position.TOP, false));
		if (pack != null) consumer.accept(pack);
	}

	public static void tick() {
		Minecraft minecraft = Minecraft.getInstance();
		RECORDER.tick(minecraft);
		// Because of short-circuit evaluation, consumeOpenStudio is called only while no screen is
		// open.
		if (minecraft.screen == null && BossMusicKeyMappings.consumeOpenStudio()) openStudio();
		if (configurationLoaded) {
			// changes is a bit mask. Any nonzero value stops all playback and reloads rule packs,
			// and only the FILES_CHANGED bit also reloads resources.
			int changes = ConfigurationCompat.refresh(TRACKS, BOOKS, STRUCTURES, FOLDER);
			if (changes != 0) {
				MANAGER.stopNow(minecraft);
				NARRATOR.stopNow(minecraft);
				STRUCTURE_MANAGER.stopNow(minecraft);
				RULE_MANAGER.stopNow(minecraft);
				RULE_PACKS.load(FOLDER);
				sendStructureSubscription();
				// Changed files trigger a resource reload so the pack serves the new files.
				if ((changes & ConfigurationCompat.FILES_CHANGED) != 0) minecraft.reloadResourcePacks();
			}
		}
		// The rule manager ticks first, so its active groups decide below which other managers run
		// this tick.
		RULE_MANAGER.tick(minecraft, currentStructures);
		// Active main-music rules take over from the boss and structure managers.
		if (RULE_MANAGER.hasActiveGroup("main_music")) {
			MANAGER.stopNow(minecraft);
			STRUCTURE_MANAGER.stopNow(minecraft);
		} else {
			MANAGER.tick(minecraft);
			// Structure music is told whether a boss encounter is active.
			STRUCTURE_MANAGER.tick(minecraft, MANAGER.isEncounterActive());
		}
		if (RULE_MANAGER.hasActiveGroup("voice") || RULE_MANAGER.hasActiveGroup("narration")) NARRATOR.stopNow(minecraft);
		else NARRATOR.tick(minecraft);
	}

	public static void joined() {
		// The flag is kept for structureServerAvailable(), and the subscription is sent only when
		// the platform allows it.
		structureServerAvailable = PortPlatform.canSubscribe();
		if (structureServerAvailable) StructureNetwork.sendSubscription(structureIds());
	}

	public static void disconnected() {
		if (RECORDER.active()) RECORDER.stop(Minecraft.getInstance());
		structureServerAvailable = false;
		currentStructures = Set.of();
		STRUCTURE_MANAGER.setCurrentStructure(null);
		STRUCTURE_MANAGER.stopNow(Minecraft.getInstance());
		RULE_MANAGER.stopNow(Minecraft.getInstance());
		RULE_MANAGER.clearForced();
		RULE_MANAGER.clearServerTriggers();
	}

	private static void sendStructureSubscription() {
		Minecraft minecraft = Minecraft.getInstance();
		// Requires a live connection; with none, nothing is sent here and joined sends the
		// subscription on the next connect.
		if (minecraft.getConnection() != null && PortPlatform.canSubscribe()) StructureNetwork.sendSubscription(structureIds());
	}

	/**
	 * Merges ids from the structure list and the rule packs, keeping first-seen order and dropping
	 * duplicates; for example, [a, b] plus [b, c] gives [a, b, c].
	 */
	private static List<ResourceLocation> structureIds() {
		LinkedHashSet<ResourceLocation> ids = new LinkedHashSet<>(STRUCTURES.ids());
		ids.addAll(RULE_PACKS.structureIds());
		return List.copyOf(ids);
	}

	public static void openStudio() {
		BossRecordingManager.Result result = RECORDER.lastResult();
		// The studio gets the last recording's pack file only when that recording ended without an
		// error; otherwise it gets null.
		AudioStudioScreen.open(Minecraft.getInstance(), FOLDER, result != null && result.error() == null ? result.packFile() : null);
	}
}
