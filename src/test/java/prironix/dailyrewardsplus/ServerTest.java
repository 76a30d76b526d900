package prironix.dailyrewardsplus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Starts the stand-in server with the plug-in from target/classes, as the server loads it from plugin.yml. Each
 * test class runs in its own JVM (the plug-in keeps static state, as on a server).
 */
public abstract class ServerTest {

    protected static StandInServer server;
    protected static Main plugin;
    protected static File dataFolder;

    /** Each "from=>to" edit changes the shipped Config.yml before the plug-in first starts. */
    protected static void startServer(String... configEdits) throws IOException {
        server = StandInServer.start(Files.createTempDirectory("drp").toFile());
        server.setQuiet(true);
        plugin = (Main) server.loadPlugin(new File("target/classes"));
        dataFolder = plugin.getDataFolder();
        if (configEdits.length > 0) {
            String config = new String(plugin.getResource("Config.yml").readAllBytes(), StandardCharsets.UTF_8);
            for (String edit : configEdits) {
                String[] pair = edit.split("=>", 2);
                assertTrue(config.contains(pair[0]), pair[0]);
                config = config.replace(pair[0], pair[1]);
            }
            dataFolder.mkdirs();
            Files.writeString(new File(dataFolder, "Config.yml").toPath(), config);
        }
        server.enablePlugin(plugin);
    }

    /** MySQL storage in a fresh database drp_test on the local MariaDB (root, no password). */
    protected static void startMySQL(String... configEdits) throws Exception {
        sql("DROP DATABASE IF EXISTS drp_test", "CREATE DATABASE drp_test");
        String[] edits = new String[configEdits.length + 3];
        edits[0] = "MySQL-Enabled: false=>MySQL-Enabled: true";
        edits[1] = "Host: \"localhost\"=>Host: \"127.0.0.1\"";
        edits[2] = "Database: \"minecraft\"=>Database: \"drp_test\"";
        System.arraycopy(configEdits, 0, edits, 3, configEdits.length);
        startServer(edits);
    }

    protected static void sql(String... statements) throws SQLException {
        try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "");
             Statement st = con.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }

    @AfterAll
    static void stopServer() {
        if (server != null) server.shutdown();
    }

    protected static StandInPlayer join(String name, boolean op) {
        // Op before the join, so the join listeners see it.
        server.setOp(name, op);
        return server.addPlayer(name);
    }

    protected static void console(String line) {
        server.dispatchCommand(server.getConsoleSender(), line);
    }

    /** The text without colour codes. */
    protected static String plain(String text) {
        return text.replaceAll("§.", "");
    }

    /** Everything the player was sent, colour codes removed, one message a line. */
    protected static String said(StandInPlayer p) {
        return plain(String.join("\n", p.getMessages()));
    }

    protected static String log() {
        return plain(String.join("\n", server.getLog()));
    }

    protected static List<String> dispatched() {
        return server.getDispatchedCommands();
    }
}
