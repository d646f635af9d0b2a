// Stand-in for Minecraft's SynchedEntityData: values by data id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<Integer, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("No data value " + key.id());
        return (T) values.get(key.id());
    }

    /**
     * Adds unknown ids, unlike the game, which needs each id defined first.
     */
    public <T> void set(EntityDataAccessor<T> key, T value) {
        values.put(key.id(), value);
    }
}
