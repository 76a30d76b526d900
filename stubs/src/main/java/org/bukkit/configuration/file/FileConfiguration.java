// Stand-in for the Bukkit API (not the real product): a configuration that is read from and written to text files.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    /** Writes saveToString() as UTF-8, creating missing parent folders. */
    public void save(File file) throws IOException {
        File parentDir = file.getAbsoluteFile().getParentFile();
        if (parentDir != null) Files.createDirectories(parentDir.toPath());
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        StringWriter text = new StringWriter();
        try (reader) {
            reader.transferTo(text);
        }
        loadFromString(text.toString());
    }

    public abstract String saveToString();

    /** Replaces every value of this configuration by the ones in the text. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
