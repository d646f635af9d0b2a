// Stand-in for the Configuration library's ConfigFormats: only JSON is offered.
package dev.toma.configuration.config.format;

public final class ConfigFormats {
    public static final ConfigFormats JSON = new ConfigFormats();
}
