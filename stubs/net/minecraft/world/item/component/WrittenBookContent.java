// Stand-in for Minecraft's WrittenBookContent: a written book's title and author.
package net.minecraft.world.item.component;

import net.minecraft.server.network.Filterable;

public record WrittenBookContent(Filterable<String> title, String author) {
}
