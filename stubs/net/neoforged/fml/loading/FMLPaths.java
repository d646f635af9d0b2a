// Stand-in for NeoForge's FMLPaths: the game folder that the host names, and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path root) {
        for (FMLPaths value : values()) value.path = root.resolve(value.relative).toAbsolutePath().normalize();
    }

    public Path get() {
        return path;
    }
}
