// Stand-in for the Configuration library's entry point: a registered config is read from and written to config/<id>.json.
package dev.toma.configuration;

import dev.toma.configuration.config.Config;
import dev.toma.configuration.config.ConfigHolder;
import dev.toma.configuration.config.format.ConfigFormats;

import java.util.HashMap;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

public final class Configuration {
    private static final Map<String, ConfigHolder<?>> CONFIGS = new HashMap<>();

    public static <T> ConfigHolder<T> registerConfig(Class<T> type, ConfigFormats format) {
        String id = type.getAnnotation(Config.class).id();
        ConfigHolder<T> holder = new ConfigHolder<>(type, FMLPaths.CONFIGDIR.get().resolve(id + ".json"));
        holder.read();
        holder.write();
        CONFIGS.put(id, holder);
        return holder;
    }

    public static ConfigHolder<?> getConfig(String id) {
        return CONFIGS.get(id);
    }
}
