// Stand-in for Minecraft's RegistryFriendlyByteBuf: payloads travel as objects here.
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
