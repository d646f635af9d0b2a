// Stand-in for the Configuration library's ConfigIO: reads the file again into the same instance.
package dev.toma.configuration.config.io;

import dev.toma.configuration.config.ConfigHolder;

public final class ConfigIO {
    public static void reloadClientValues(ConfigHolder<?> holder) {
        holder.read();
    }
}
