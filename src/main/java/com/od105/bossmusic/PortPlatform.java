/*
 * Gathers the calls that touch the loader and client APIs: the config directory, mod presence,
 * multipart parent lookup and payload networking.
 */
package com.od105.bossmusic;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PortPlatform
{
	private PortPlatform()
	{}
	public static Path configDirectory()
	{
		return FMLPaths.CONFIGDIR.get();
	}
	public static boolean configurationAvailable()
	{
		return ModList.get().isLoaded("configuration");
	}
	public static Entity parentEntity(Entity target)
	{
		// Part entities resolve to their parent; any other entity is returned unchanged.
		return target instanceof PartEntity<?> part ? part.getParent() : target;
	}
	public static boolean canSubscribe()
	{
		// The connection is null outside a world, which makes canSubscribe false.
		ClientPacketListener connection = Minecraft.getInstance().getConnection();

		return connection != null && NetworkRegistry.hasChannel(connection, StructureSubscriptionPayload.TYPE.id());
	}
	public static boolean canSendCue(ServerPlayer player)
	{
		// True only when the player's connection has registered the audio cue channel.
		return NetworkRegistry.hasChannel(player.connection, ServerAudioCuePayload.TYPE.id());
	}
	public static void sendCue(ServerPlayer player, ServerAudioCuePayload payload)
	{
		PacketDistributor.sendToPlayer(player, payload);
	}
	public static void sendStructures(ServerPlayer player, List<ResourceLocation> ids)
	{
		// Players whose connection lacks the structure-state channel are skipped silently; sendCue
		// does no such check itself.
		if (NetworkRegistry.hasChannel(player.connection, StructureStatePayload.TYPE.id()))
		{
			PacketDistributor.sendToPlayer(player, new StructureStatePayload(ids));
		}
	}
}
