// Stand-in for the Configuration library's entry point: a registered config is read from and written to config/<id>.json.
package dev.toma.configuration;

import dev.toma.configuration.config.ConfigHolder;
import dev.toma.configuration.config.format.ConfigFormats;

public final class Configuration {
    public static <T> ConfigHolder<T> registerConfig(Class<T> type, ConfigFormats format) {
        ConfigHolder<T> holder = new ConfigHolder<>(type);
        holder.read();
        holder.write();
        return holder;
    }
}
