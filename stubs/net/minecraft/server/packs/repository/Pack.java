// Stand-in for Minecraft's Pack: a pack is made only when its pack.mcmeta reads.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
    }

    /**
     * Ignores type and selection and checks no format compatibility; any read or parse error, or a
     * missing description or pack_format, gives null.
     */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selection) {
        try (PackResources primary = resources.openPrimary(location)) {
            IoSupplier<InputStream> meta = primary.getRootResource("pack.mcmeta");
            if (meta == null) return null;
            try (Reader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                JsonObject pack = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
                return new Pack(location, resources, new Metadata(Component.literal(pack.get("description").getAsString()), pack.get("pack_format").getAsInt()));
            }
        } catch (IOException | RuntimeException exception) {
            return null;
        }
    }

    public PackLocationInfo location() {
        return location;
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    public record Metadata(Component description, int format) {
    }

    public enum Position { TOP, BOTTOM }
}
