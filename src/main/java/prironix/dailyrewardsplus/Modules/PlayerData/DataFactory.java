/*
 * Keeps one DataUser record per online player in memory, keyed by UUID, and reads and writes those
 * records either in the DailyRewardsPlus MySQL table or in per-player YAML files. Each call checks
 * ConfigDataPull.getSQLEnabled to pick the storage. initUser loads a record on join, getPlayerData
 * loads lazily, updateDatabase saves, and closeUser settles the session, saves and drops the
 * record. The two migrations first flush loaded records through save, then copy every entry from
 * one storage to the other and swap in the migrated values for records loaded in the storage in
 * use. The erase methods clear the storage and the loaded records together.
 */
package prironix.dailyrewardsplus.Modules.PlayerData;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import prironix.dailyrewardsplus.Commands.daily;
import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.MySQL.Database;
import prironix.dailyrewardsplus.Modules.Time.getTimeValues;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Config.ConfigDataPull;
import prironix.dailyrewardsplus.Modules.YmlManipulation.YMLFiles.Player.PlayerYML;

/**
 * Loads, keeps and stores DataUsers. The storage is the DailyRewardsPlus table when MySQL is
 * enabled, else Data/Players/<uuid>.yml in PlayerYML's keys.
 */
public class DataFactory {

    /** The reward GUI's live-timer task ids; endGuiUpdate cancels them. */
    public static HashMap<Player, Integer> guiUpdateTasks = new HashMap<>();

    // Loaded records by player UUID. Join handlers and the GUI reach them from several threads.
    static final Map<UUID, DataUser> users = new ConcurrentHashMap<>();

    /**
     * The statement has 21 parameters: the UUID plus ten values for the insert, then the same ten
     * for the update half. The update half only runs when MySQL finds a duplicate key, so it
     * relies on UUID being a primary or unique key of the table.
     */
    private static final String UPSERT = "INSERT INTO DailyRewardsPlus (UUID, TotalRewards, LastReward, NextReward, CurrentStreak, CurrentAbsoluteStreak, HighestStreak, MissedDays, PlayTime, nextPlayTimeReset, RecentName) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
            + " ON DUPLICATE KEY UPDATE TotalRewards = ?, LastReward = ?, NextReward = ?, CurrentStreak = ?, CurrentAbsoluteStreak = ?, HighestStreak = ?, MissedDays = ?, PlayTime = ?, nextPlayTimeReset = ?, RecentName = ?";

    /**
     * The path is built by joining strings onto the data folder; mkdirs in saveFlat and in
     * onEnable create the folder.
     */
    static File playersFolder() {
        return new File(Main.INSTANCE().getDataFolder() + "/Data/Players");
    }

    /**
     * Only checks that the file exists, not that it can be read.
     */
    public static boolean HasYmlData(String uuid) {
        return new File(playersFolder(), uuid + ".yml").exists();
    }

    /**
     * Creates the player's data file in flat-file mode (PlayerYML.SetUp), then loads the record
     * unless it is loaded already. Also called by CustomYMLFiles.PlayerData for a missing file.
     */
    public static synchronized void initUser(Player player, String uuid) {
        // synchronized stops two threads from loading the same player twice; the flat-file SetUp
        // still runs when the record is already loaded.
        boolean sql = ConfigDataPull.getSQLEnabled();
        if (!sql) PlayerYML.SetUp(player);
        // The map is keyed by the player's own UUID, while the uuid argument is what the loaders
        // use to find the stored data.
        if (users.containsKey(player.getUniqueId())) return;
        // A failed load returns null, so nothing is put in the map and the next getPlayerData call
        // tries again.
        DataUser user = sql ? loadSQL(player, uuid) : loadFlat(player, uuid);
        if (user != null) {
            users.put(player.getUniqueId(), user);
            Main.INSTANCE().debugger.debug("Loaded user data of " + player.getName() + ":" + uuid + (sql ? " from MySQL" : " from flat-file"), 2);
        }
    }

    /**
     * The player's loaded record, loading it first if needed. When the storage cannot be read, a
     * blank record is returned that is neither kept nor saved, so stored data is never overwritten.
     */
    public static DataUser getPlayerData(Player player) {
        DataUser user = users.get(player.getUniqueId());
        if (user == null) {
            initUser(player, player.getUniqueId().toString());
            user = users.get(player.getUniqueId());
            // The fallback record is never put in users, so updateDatabase and closeUser, which
            // look only in the map, never save it.
            if (user == null) user = new DataUser(player.getUniqueId().toString(), player.getName());
        }
        return user;
    }

    /** Saves the player's loaded record; keepLoaded false also forgets it. */
    public static void updateDatabase(Player player, boolean keepLoaded) {
        DataUser user = users.get(player.getUniqueId());
        if (user == null) return;
        // The name is refreshed before every save, so the table's RecentName follows name changes.
        user.RecentName = player.getName();
        save(user);
        // The record is dropped after the save attempt whatever save returned.
        if (!keepLoaded) users.remove(player.getUniqueId());
    }

    /** Quit/disable: settles the session's play time, saves and forgets the record. */
    public static void closeUser(Player player) {
        // The GUI timer is cancelled before the record goes, so that task does not outlive the
        // record it displays.
        endGuiUpdate(player);
        DataUser user = users.get(player.getUniqueId());
        if (user == null) return;
        // The session is settled before updateDatabase, so the values saved include this session.
        user.settleSession(getTimeValues.getTime());
        updateDatabase(player, false);
        Main.INSTANCE().debugger.debug("Saved and released user data of " + player.getName(), 2);
    }

    public static void endGuiUpdate(Player player) {
        // remove both returns the task id and clears the entry, so a second call finds nothing to
        // cancel.
        Integer task = guiUpdateTasks.remove(player);
        if (task != null) Bukkit.getScheduler().cancelTask(task);
    }

    /** Deletes every entry of the storage in use and the loaded records; returns the count. */
    public static int eraseAllData() {
        int count = 0;
        if (ConfigDataPull.getSQLEnabled()) {
            try (Connection con = connection(Main.INSTANCE().database);
                 PreparedStatement ps = con.prepareStatement("DELETE FROM DailyRewardsPlus")) {
                // executeUpdate returns the number of deleted rows; after an SQL error the count
                // stays 0, but the loaded records are still cleared below.
                count = ps.executeUpdate();
            } catch (SQLException e) {
                sqlError("erasing all data", e);
            }
        } else {
            File[] files = playersFolder().listFiles();
            // listFiles returns null when the folder is missing, and only files that were actually
            // deleted are counted.
            if (files != null) for (File file : files) if (file.isFile() && file.delete()) count++;
        }
        // The loaded records are cleared in both branches, so online players reload from the now
        // empty storage on their next access.
        users.clear();
        Main.INSTANCE().debugger.debug("Erased all user data (" + count + " entries)", 1);
        return count;
    }

    /** Deletes one player's entry; a null player throws NullPointerException (daily relies on it). */
    public static void erasePlayerData(Player player) {
        UUID id = player.getUniqueId();
        if (ConfigDataPull.getSQLEnabled()) {
            try (Connection con = connection(Main.INSTANCE().database);
                 PreparedStatement ps = con.prepareStatement("DELETE FROM DailyRewardsPlus WHERE UUID = ?")) {
                ps.setString(1, id.toString());
                ps.executeUpdate();
            } catch (SQLException e) {
                sqlError("erasing " + player.getName(), e);
            }
        } else {
            // The result of delete is not checked; the loaded record is removed either way.
            new File(playersFolder(), id + ".yml").delete();
        }
        users.remove(id);
        Main.INSTANCE().debugger.debug("Erased user data of " + player.getName(), 1);
    }

    /** Copies every flat-file record into the table (rows of the same UUID are overwritten). */
    public static void flatToSQL(Player reporter) {
        // May open a new connection and store it as the plug-in's database.
        Database db = migrationDatabase(reporter);
        if (db == null) return;
        // Flushing first means that in flat-file mode the files hold the online players' latest
        // values before they are copied.
        flushLoaded();
        int count = 0;
        // Only .yml files are read, so other files in the folder are skipped.
        File[] files = playersFolder().listFiles((dir, name) -> name.endsWith(".yml"));
        try (Connection con = connection(db)) {
            if (files != null) for (File file : files) {
                DataUser user = readFlat(file);
                // Flat files store no name, so one is looked up before the row is written.
                user.RecentName = recentName(user);
                writeSQL(con, user);
                // The loaded record is replaced only when MySQL is the storage in use; in
                // flat-file mode the loaded records already match the files.
                if (ConfigDataPull.getSQLEnabled()) replaceLoaded(user);
                count++;
            }
        } catch (SQLException e) {
            sqlError("migrating flat-file data to MySQL", e);
            daily.sendMessage(reporter, ConfigDataPull.PluginPrefix() + "&c&oOops... &cThe migration to MySQL failed after &f" + count + " &crecords, check the console for the error.");
            return;
        }
        daily.sendMessage(reporter, ConfigDataPull.PluginPrefix() + "&aSuccessfully migrated &f" + count + " &aplayer records from flat-file to MySQL!");
    }

    /** Copies every row of the table into Data/Players (files of the same UUID are overwritten). */
    public static void sqlToFlat(Player reporter) {
        Database db = migrationDatabase(reporter);
        if (db == null) return;
        flushLoaded();
        int count = 0;
        try (Connection con = connection(db);
             PreparedStatement ps = con.prepareStatement("SELECT * FROM DailyRewardsPlus");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                DataUser user = fromRow(rs);
                // A file that cannot be saved is skipped and not counted, and the copy goes on
                // with the next row.
                if (!saveFlat(user)) continue;
                if (!ConfigDataPull.getSQLEnabled()) replaceLoaded(user);
                count++;
            }
        } catch (SQLException e) {
            sqlError("migrating MySQL data to flat-file", e);
            daily.sendMessage(reporter, ConfigDataPull.PluginPrefix() + "&c&oOops... &cThe migration to flat-file failed after &f" + count + " &crecords, check the console for the error.");
            return;
        }
        daily.sendMessage(reporter, ConfigDataPull.PluginPrefix() + "&aSuccessfully migrated &f" + count + " &aplayer records from MySQL to flat-file!");
    }

    // ---- flat-file ----

    // Online players are read through PlayerYML; the file exists after SetUp unless that failed.
    private static DataUser loadFlat(Player player, String uuid) {
        // Returns null when SetUp did not leave a file, which makes initUser keep nothing.
        if (!HasYmlData(uuid)) return null;
        DataUser user = new DataUser(uuid, player.getName());
        user.TotalRewards = PlayerYML.getTotal(player);
        user.LastReward = PlayerYML.getLastTS(player);
        user.NextReward = PlayerYML.getNextTS(player);
        user.CurrentStreak = PlayerYML.getStreak(player);
        user.CurrentAbsoluteStreak = PlayerYML.getAbsolute(player);
        user.HighestStreak = PlayerYML.getHighestStreak(player);
        // The missed days are copied into a new list, so the record gets its own list rather than
        // the one PlayerYML returned.
        user.MissedDays = new ArrayList<>(PlayerYML.getMissedDays(player));
        user.PlayTime = PlayerYML.getPlaytime(player);
        user.nextPlayTimeReset = PlayerYML.getNextPlayTimeReset(player);
        return user;
    }

    // Any file of Data/Players (PlayerYML's getters need an online player; these are its keys).
    static DataUser readFlat(File file) {
        FileConfiguration yml = YamlConfiguration.loadConfiguration(file);
        // The UUID is the file name without ".yml"; the name stays null until recentName fills it
        // in.
        DataUser user = new DataUser(file.getName().replaceFirst("\\.yml$", ""), null);
        // Missing keys give Bukkit's defaults of 0, so an empty file reads as a blank record.
        user.TotalRewards = yml.getInt("TotalRewards");
        user.LastReward = yml.getLong("LastReward");
        user.NextReward = yml.getLong("NextReward");
        user.CurrentStreak = yml.getInt("Streaks.CurrentStreak");
        user.CurrentAbsoluteStreak = yml.getInt("Streaks.CurrentAbsoluteStreak");
        user.HighestStreak = yml.getInt("Streaks.HighestStreak");
        user.MissedDays = new ArrayList<>(yml.getIntegerList("MissedDays"));
        user.PlayTime = yml.getInt("playTime");
        user.nextPlayTimeReset = yml.getLong("nextPlayTimeReset");
        return user;
    }

    private static boolean saveFlat(DataUser user) {
        File file = new File(playersFolder(), user.uuid + ".yml");
        file.getParentFile().mkdirs();
        // The existing file is loaded first, so keys this method does not set survive the save; a
        // missing file loads as an empty configuration.
        FileConfiguration yml = YamlConfiguration.loadConfiguration(file);
        yml.set("TotalRewards", user.TotalRewards);
        yml.set("LastReward", user.LastReward);
        yml.set("NextReward", user.NextReward);
        yml.set("Streaks.CurrentStreak", user.CurrentStreak);
        yml.set("Streaks.CurrentAbsoluteStreak", user.CurrentAbsoluteStreak);
        yml.set("Streaks.HighestStreak", user.HighestStreak);
        yml.set("MissedDays", new ArrayList<>(user.MissedDays));
        yml.set("playTime", user.PlayTime);
        yml.set("nextPlayTimeReset", user.nextPlayTimeReset);
        try {
            yml.save(file);
            return true;
        } catch (IOException e) {
            Main.INSTANCE().debugger.debug("Failed to save " + file.getName() + ": " + e, 0);
            Bukkit.getLogger().warning(ConfigDataPull.soutPrefix() + " Could not save player data file " + file.getName() + ": " + e.getMessage());
            return false;
        }
    }

    // ---- MySQL ----

    // Reads the row (a new player gets a blank one) and writes it back with the current name.
    private static DataUser loadSQL(Player player, String uuid) {
        try (Connection con = connection(Main.INSTANCE().database);
             PreparedStatement ps = con.prepareStatement("SELECT * FROM DailyRewardsPlus WHERE UUID = ?")) {
            ps.setString(1, uuid);
            DataUser user;
            try (ResultSet rs = ps.executeQuery()) {
                // A UUID with no row gets a blank record, which writeSQL below inserts straight
                // away.
                user = rs.next() ? fromRow(rs) : new DataUser(uuid, null);
            }
            user.RecentName = player.getName();
            writeSQL(con, user);
            return user;
        } catch (SQLException e) {
            sqlError("loading " + player.getName(), e);
            return null;
        }
    }

    static DataUser fromRow(ResultSet rs) throws SQLException {
        DataUser user = new DataUser(rs.getString("UUID"), rs.getString("RecentName"));
        user.TotalRewards = rs.getInt("TotalRewards");
        user.LastReward = rs.getLong("LastReward");
        user.NextReward = rs.getLong("NextReward");
        user.CurrentStreak = rs.getInt("CurrentStreak");
        user.CurrentAbsoluteStreak = rs.getInt("CurrentAbsoluteStreak");
        user.HighestStreak = rs.getInt("HighestStreak");
        // Stored as text, e.g. "3,4,5".
        String missed = rs.getString("MissedDays");
        // A null column gives an empty list; entries that are blank or not numbers are skipped, so
        // "3,,x,5" gives [3, 5].
        if (missed != null) for (String day : missed.split(",")) {
            try {
                if (!day.isBlank()) user.MissedDays.add(Integer.parseInt(day.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        user.PlayTime = rs.getInt("PlayTime");
        user.nextPlayTimeReset = rs.getLong("nextPlayTimeReset");
        return user;
    }

    private static void writeSQL(Connection con, DataUser user) throws SQLException {
        StringBuilder missed = new StringBuilder();
        // The separator goes only before entries after the first; [3, 4, 5] becomes "3,4,5" and an
        // empty list becomes "".
        for (Integer day : user.MissedDays) missed.append(missed.length() == 0 ? "" : ",").append(day);
        Object[] values = {user.TotalRewards, user.LastReward, user.NextReward, user.CurrentStreak, user.CurrentAbsoluteStreak,
                user.HighestStreak, missed.toString(), user.PlayTime, user.nextPlayTimeReset, user.RecentName};
        try (PreparedStatement ps = con.prepareStatement(UPSERT)) {
            ps.setString(1, user.uuid);
            // The same values for the insert (2..11) and for the update of an existing row (12..21).
            for (int i = 0; i < values.length; i++) {
                // With ten values, index 0 fills parameters 2 and 12, and index 9 fills 11 and 21.
                ps.setObject(2 + i, values[i]);
                ps.setObject(2 + values.length + i, values[i]);
            }
            ps.executeUpdate();
        }
    }

    // A missing Database is reported as an SQLException, as Database.getCon reports a failure.
    static Connection connection(Database db) throws SQLException {
        // Callers open the connection in try-with-resources, so it is closed after each use.
        Connection con = db == null ? null : db.getCon();
        if (con == null) throw new SQLException("No MySQL connection available");
        return con;
    }

    private static void sqlError(String action, SQLException e) {
        Bukkit.getLogger().warning(ConfigDataPull.soutPrefix() + " An SQL error occurred whilst " + action + ": " + e.getMessage());
        Main.INSTANCE().debugger.debug("SQL error whilst " + action + ": " + e, 0);
    }

    // ---- shared ----

    private static boolean save(DataUser user) {
        // Returns false on any failure, which callers other than sqlToFlat ignore.
        if (!ConfigDataPull.getSQLEnabled()) return saveFlat(user);
        try (Connection con = connection(Main.INSTANCE().database)) {
            writeSQL(con, user);
            return true;
        } catch (SQLException e) {
            sqlError("saving " + user.RecentName, e);
            return false;
        }
    }

    // Writes the loaded records to the storage in use, so a migration copies their latest values.
    private static void flushLoaded() {
        // Saves each loaded record to the storage in use, one write per online player.
        for (DataUser user : users.values()) save(user);
    }

    // After a migration into the storage in use, a loaded record takes the migrated values.
    private static void replaceLoaded(DataUser migrated) {
        try {
            // An entry whose UUID text does not parse, such as an oddly named file, throws
            // IllegalArgumentException and is left out of the loaded records.
            UUID id = UUID.fromString(migrated.uuid);
            DataUser loaded = users.get(id);
            if (loaded == null) return;
            // The running session start and the live name are carried over, so a later closeUser
            // still settles the current session.
            migrated.sessionStart = loaded.sessionStart;
            migrated.RecentName = loaded.RecentName;
            users.put(id, migrated);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * The name comes from the loaded record first, then from the server's known name for that
     * UUID, and otherwise stays as stored, which is null for flat-file records.
     */
    static String recentName(DataUser user) {
        try {
            DataUser loaded = users.get(UUID.fromString(user.uuid));
            if (loaded != null && loaded.RecentName != null) return loaded.RecentName;
            String name = Bukkit.getOfflinePlayer(UUID.fromString(user.uuid)).getName();
            if (name != null) return name;
        } catch (IllegalArgumentException ignored) {
        }
        return user.RecentName;
    }

    // The Database for a migration: the plug-in's own, else one connected from MySQL-Login.
    private static Database migrationDatabase(Player reporter) {
        Database db = Main.INSTANCE().database;
        // An existing database with a data source is reused.
        if (db != null && db.ds != null) return db;
        db = new Database(CustomYMLFiles.getCustomConfigFile("Config.yml"));
        try {
            db.connect();
        } catch (Exception e) {
            // If connect fails partway, the data source it may have created is closed before
            // giving up.
            if (db.ds != null) db.ds.close();
            Bukkit.getLogger().warning(ConfigDataPull.soutPrefix() + " Could not connect to MySQL for the migration: " + e.getMessage());
            daily.sendMessage(reporter, ConfigDataPull.PluginPrefix() + "&c&oOops... &cCould not connect to MySQL, check the MySQL-Login details in Config.yml.");
            return null;
        }
        // Storing the connection lets later migrations reuse it, and onDisable closes its data
        // source.
        Main.INSTANCE().database = db;
        return db;
    }
}
