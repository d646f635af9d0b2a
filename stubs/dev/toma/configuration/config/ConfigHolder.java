// Stand-in for the Configuration library's ConfigHolder: one config instance and its JSON file, kept with Gson.
package dev.toma.configuration.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigHolder<T> {
    private final T instance;
    private final Path file;
    private final Gson gson;

    public ConfigHolder(Class<T> type, Path file) {
        try {
            instance = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        this.file = file;
        gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(type, (InstanceCreator<T>) ignored -> instance).create();
    }

    public T getConfigInstance() {
        return instance;
    }

    public boolean isChanged() {
        return false;
    }

    public void read() {
        if (!Files.exists(file)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            gson.fromJson(reader, instance.getClass());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void write() {
        try (Writer writer = Files.newBufferedWriter(file)) {
            gson.toJson(instance, writer);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
