// Stand-in for Minecraft's EntityType: ids come from BuiltInRegistries.ENTITY_TYPE, which the host fills.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>();
    public final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public boolean is(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}
