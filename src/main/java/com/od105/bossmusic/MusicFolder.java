package com.od105.bossmusic;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/// Reads the music folder, `config/bossmusic/music/`.
/// Every `.ogg` file below that directory becomes a music track.
///
/// Nested folders are kept in the id, turning
/// `music/great_sand_dunes/j_nad_01.ogg` into
/// `bossmusic:great_sand_dunes/j_nad_01`.
public final class MusicFolder
{
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final String MUSIC_DIR = "music";
	private static final String EXTENSION = ".ogg";

	private final Path root;
	private final Path music;
	private final Map<ResourceLocation, Path> byId = new LinkedHashMap<>();
	private final Map<String, ResourceLocation> byFileName = new LinkedHashMap<>();

	public MusicFolder()
	{
		this.root = PortPlatform.configDirectory().resolve("bossmusic");
		this.music = this.root.resolve(MUSIC_DIR);
	}

	/// Folder rooted at the given path.
	public MusicFolder(Path root)
	{
		this.root = root.toAbsolutePath().normalize();
		this.music = this.root.resolve(MUSIC_DIR);
	}

	public Path root()
	{
		return this.root;
	}

	public Path musicDir()
	{
		return this.music;
	}

	/// Track ids mapped to their files on disk.
	public Map<ResourceLocation, Path> tracks()
	{
		return this.byId;
	}

	/// Accepts the path relative to the music folder or the bare file name,
	/// each with or without its extension.
	public ResourceLocation soundFor(String fileName)
	{
		// An exact relative path or base name wins; otherwise the extension is appended, so
		// "j_nad_01" finds "j_nad_01.ogg".
		ResourceLocation exact = byFileName.get(fileName);
		return exact != null ? exact : byFileName.get(fileName + EXTENSION);
	}

	/// Rebuilds the track list from the files in the music folder,
	/// creating the folder if it is missing.
	public void scan()
	{
		// Both maps are cleared first, so a failure below leaves an empty track list rather than
		// stale entries.
		this.byId.clear();
		this.byFileName.clear();

		try
		{
			Files.createDirectories(this.music);
		}
		catch (IOException exception)
		{
			LOGGER.error("[{}] Could not create {}", "bossmusic", this.music, exception);
			return;
		}

		try (Stream<Path> files = Files.walk(this.music))
		{
			// Sorting makes the walk order fixed, which decides which file wins an id collision
			// and which one owns a shared base name.
			files.filter(Files::isRegularFile).sorted().forEach(this::accept);
		}
		catch (IOException exception)
		{
			LOGGER.error("[{}] Could not read {}", "bossmusic", this.music, exception);
		}
	}

	/// Every path segment is normalized independently, which keeps
	/// `great_sand_dunes/j_nad_01.ogg` intact while still outlawing
	/// uppercase, spaces and the other things a path is not allowed to have.
	/// When two files normalize to the same id, the later one is ignored
	/// with a warning.
	private void accept(Path file)
	{
		// Backslashes become slashes so ids and lookup keys look the same on every platform.
		String name = this.music.relativize(file).toString().replace('\\', '/');

		// The extension check ignores case, so "Song.OGG" is accepted and becomes id "song".
		if (!name.toLowerCase(Locale.ROOT).endsWith(EXTENSION))
		{
			LOGGER.warn("[{}] Skipping {} - Minecraft only plays Ogg Vorbis, convert it to {}", "bossmusic", name, EXTENSION);

			return;
		}

		String bare = name.substring(0, name.length() - EXTENSION.length());
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("bossmusic", sanitizePath(bare));

		if (this.byId.putIfAbsent(id, file) != null)
		{
			LOGGER.warn("[{}] {} collides with another file once normalised to '{}', ignoring it", "bossmusic", name, id.getPath());
			return;
		}

		this.byFileName.put(name, id);
		// The keys are kept with a lowercase extension too, so "Song" finds "Song.OGG".
		this.byFileName.put(bare + EXTENSION, id);

		String baseName = file.getFileName().toString();

		// putIfAbsent keeps the first file for a base name shared by several folders; those files
		// are still reachable by relative path.
		this.byFileName.putIfAbsent(baseName, id);
		this.byFileName.putIfAbsent(baseName.substring(0, baseName.length() - EXTENSION.length()) + EXTENSION, id);
	}

	private static String sanitize(String name)
	{
		StringBuilder out = new StringBuilder(name.length());

		for (char c : name.toLowerCase(Locale.ROOT).toCharArray())
		{
			// Any other character, including uppercase letters the lowercasing could not map,
			// becomes '_'; "My Song!" turns into "my_song_".
			out.append(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' ? c : '_');
		}

		return out.toString();
	}

	private static String sanitizePath(String path)
	{
		// Splitting on '/' keeps the separators out of sanitize, which would otherwise turn them
		// into '_'.
		return Arrays.stream(path.split("/")).map(MusicFolder::sanitize).collect(Collectors.joining("/"));
	}
}
