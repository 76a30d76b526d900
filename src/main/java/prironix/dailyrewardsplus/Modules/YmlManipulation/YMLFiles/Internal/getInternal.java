package prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Internal;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import prironix.dailyrewardsplus.Main;

/**
 * The plug-in's internal data: the resource Internal.yml inside the jar, never written to the
 * data folder.
 */
public class getInternal {

    /**
     * Loaded from the jar on every call; an empty configuration when the resource is missing.
     */
    public static FileConfiguration getInternalData() {
        InputStream in = Main.INSTANCE().getResource("Internal.yml");
        if (in == null) {
            Main.INSTANCE().debugger.debug("The internal data (Internal.yml) is missing from the jar", 0);
            return new YamlConfiguration();
        }
        return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
