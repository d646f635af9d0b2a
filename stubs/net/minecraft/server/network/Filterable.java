// Stand-in for Minecraft's Filterable.
package net.minecraft.server.network;

public record Filterable<T>(T raw) {
}
