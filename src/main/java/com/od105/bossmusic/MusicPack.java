/*
 * Serves the music folder as the bossmusic namespace of a client resource pack. pack.mcmeta and
 * sounds.json are built as strings on each request, and sound files are read straight from the
 * paths MusicFolder found. It reads folder.tracks() on every call, so after a rescan the pack
 * shows the new files without being rebuilt. Server data requests and other namespaces get null or
 * nothing.
 */
package com.od105.bossmusic;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

/// A client resource pack built from the music folder.
///
/// Its only contents are a music-only `sounds.json`, generated
/// in memory, and the music files themselves, served from
/// `config/bossmusic/music`.
public class MusicPack extends AbstractPackResources
{
	/// Resource pack format reported in `pack.mcmeta`.
	private static final int PACK_FORMAT = 34;
	private static final String SOUNDS_JSON = "sounds.json";
	private static final String SOUNDS_DIR = "sounds/";
	private static final String EXTENSION = ".ogg";

	private final MusicFolder folder;

	public MusicPack(PackLocationInfo packLocationInfo, MusicFolder folder)
	{
		super(packLocationInfo);
		this.folder = folder;
	}

	@Override
	public IoSupplier<InputStream> getRootResource(String... path)
	{
		return path.length == 1 && "pack.mcmeta".equals(path[0]) ? bytes(packMeta()) : null;
	}

	@Override
	public IoSupplier<InputStream> getResource(PackType type, ResourceLocation location)
	{
		if (type != PackType.CLIENT_RESOURCES || !"bossmusic".equals(location.getNamespace()))
		{
			return null;
		}

		String path = location.getPath();

		if (SOUNDS_JSON.equals(path))
		{
			return bytes(soundsJson());
		}
		if (path.startsWith(SOUNDS_DIR) && path.endsWith(EXTENSION))
		{
			// Strips the prefix and extension to recover the track id, so
			// sounds/great_sand_dunes/j_nad_01.ogg is looked up as
			// bossmusic:great_sand_dunes/j_nad_01.
			String id = path.substring(SOUNDS_DIR.length(), path.length() - EXTENSION.length());
			Path file = this.folder.tracks().get(ResourceLocation.fromNamespaceAndPath("bossmusic", id));

			// Returns null for unknown ids and for files that are no longer readable, so a file
			// deleted since the last scan is reported as missing.
			return file != null && Files.isReadable(file) ? IoSupplier.create(file) : null;
		}

		return null;
	}

	@Override
	public void listResources(PackType type, String namespace, String prefix, PackResources.ResourceOutput output)
	{
		// Prefixes such as sounds and sounds/ both pass this check, and every track is listed no
		// matter what the rest of the prefix says.
		if (type != PackType.CLIENT_RESOURCES || !"bossmusic".equals(namespace) || !prefix.startsWith("sounds"))
		{
			return;
		}

		for (Map.Entry<ResourceLocation, Path> entry : this.folder.tracks().entrySet())
		{
			ResourceLocation location = ResourceLocation.fromNamespaceAndPath("bossmusic", SOUNDS_DIR + entry.getKey().getPath() + EXTENSION);

			output.accept(location, IoSupplier.create(entry.getValue()));
		}
	}

	@Override
	public Set<String> getNamespaces(PackType type)
	{
		return type == PackType.CLIENT_RESOURCES ? Set.of("bossmusic") : Set.of();
	}

	@Override
	public void close()
	{}

	private String packMeta()
	{
		return "{\"pack\":{\"pack_format\":%d,\"description\":\"Boss Music - files from config/%s/music\"}}".formatted(PACK_FORMAT, "bossmusic");
	}

	private String soundsJson()
	{
		StringBuilder json = new StringBuilder("{");
		boolean first = true;

		for (ResourceLocation id : this.folder.tracks().keySet())
		{
			if (!first)
			{
				json.append(',');
			}

			first = false;

			// Each entry maps the event bossmusic:<path> to one streamed sound named by the full
			// id, which the client resolves to sounds/<path>.ogg, the path getResource serves.
			json.append("\"").append(id.getPath()).append("\":").append("{\"category\":\"music\",\"sounds\":[{\"name\":\"").append(id).append("\",\"stream\":true}]}");
		}

		return json.append('}').toString();
	}

	private static IoSupplier<InputStream> bytes(String content)
	{
		byte[] raw = content.getBytes(StandardCharsets.UTF_8);

		// The text is encoded once, and each call of the supplier opens a fresh stream over the
		// same bytes.
		return () -> new ByteArrayInputStream(raw);
	}
}
