package com.od105.bossmusic;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/** One boss entry from tracks.json: the entity type it plays for and its music. */
public record Track(
        ResourceLocation entity,
        List<StructureTrack.Audio> music,
        float volume,
        int fadeIn,
        int fadeOut,
        double radius,
        @Nullable SyncedDataCondition syncedData
) {
    public Track {
        // Copied so the track's music list cannot change afterwards.
        music = List.copyOf(music);
    }

    /** TrackList never keeps a track without music, so this always picks a file. */
    public StructureTrack.Audio selectMusic(RandomSource random) { return music.get(random.nextInt(music.size())); }

    /** Matches when the entity's synced value with that id reads as {@code equals}. */
    public record SyncedDataCondition(int dataId, @Nullable String type, String equals) {
        public boolean matches(Entity entity) {
            try {
                // Only the id is needed to look the value up, so no serializer is given.
                Object value = entity.getEntityData().get(new EntityDataAccessor<>(dataId, null));
                // type names the value's class (Integer, Boolean, Float, String, ...), ignoring case.
                if (type != null && !type.equalsIgnoreCase(value.getClass().getSimpleName())) return false;
                // Exact, case-sensitive text: Boolean true reads "true", and Float 2 reads "2.0",
                // not "2".
                return equals.equals(String.valueOf(value));
            } catch (RuntimeException exception) {
                // An id the entity does not have counts as no match.
                return false;
            }
        }
    }
}
