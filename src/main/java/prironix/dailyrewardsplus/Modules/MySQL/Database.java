/*
 * Holds MySQL login details read from the "MySQL-Login" section of a configuration and turns them
 * into a HikariCP connection pool. The constructor or reloadDetails fill the five fields, and
 * adjust overwrites them. connect builds the pool from whatever the fields hold at that moment and
 * then runs setup to create the player table. Changed details only take effect on the next
 * connect. getCon hands out connections from ds, which is null until connect has run.
 */
package prironix.dailyrewardsplus.Modules.MySQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import lombok.SneakyThrows;

import org.bukkit.configuration.file.FileConfiguration;

import prironix.dailyrewardsplus.Main;
import prironix.dailyrewardsplus.Modules.YmlManipulation.CustomYMLFiles;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

public class Database {

    private String host;
    private String port;
    private String database;
    private String username;
    private String password;

    /**
     * Null until connect() runs; getCon checks for this and throws instead of returning a
     * connection.
     */
    public HikariDataSource ds;

    public Database(FileConfiguration config) {
        host = config.getString("MySQL-Login.Host");
        port = config.getString("MySQL-Login.Port");
        database = config.getString("MySQL-Login.Database");
        username = config.getString("MySQL-Login.Username");
        password = config.getString("MySQL-Login.Password");
    }

    public void connect() {
        Main.INSTANCE().getLogger().info("[DailyRewards+] Establishing MySQL Connection Pool");

        HikariConfig config = new HikariConfig();
        config.setDriverClassName("com.mysql.cj.jdbc.Driver");
        // config mysql connection
        config.setJdbcUrl("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database + "?testConnectOnCheckout=true&idleConnectionTestPeriod=3600&allowReconnect=true&autoReconnect=true");
        config.setUsername(this.username);
        config.setPassword(this.password);
        // config info about the connection pool
        config.setIdleTimeout(0);

        // The pool has to exist before setup(), because setup obtains its connection through
        // getCon. The idle timeout of 0 set above keeps idle connections in the pool instead of
        // retiring them, as HikariCP defines that value.
        this.ds = new HikariDataSource(config);
        setup();

    }

    /**
     * Only replaces the stored details; the existing pool keeps its old settings until connect()
     * is called again.
     */
    public void adjust (String host, String port, String database, String username, String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
    }

    /**
     * Reads from the Config.yml loaded by CustomYMLFiles, not from the FileConfiguration given to
     * the constructor.
     */
    public void reloadDetails () {
        FileConfiguration config = CustomYMLFiles.getCustomConfigFile("Config.yml");
        host = config.getString("MySQL-Login.Host");
        port = config.getString("MySQL-Login.Port");
        database = config.getString("MySQL-Login.Database");
        username = config.getString("MySQL-Login.Username");
        password = config.getString("MySQL-Login.Password");
    }

    @SneakyThrows
    public void setup() {
        // Try-with-resources closes the connection, which returns it to the pool.
        try (Connection con = getCon()) {
            // IF NOT EXISTS makes the statement repeatable, so it can run on every connect without
            // touching existing data.
            PreparedStatement ps = con.prepareStatement("CREATE TABLE IF NOT EXISTS DailyRewardsPlus(UUID varchar(256) PRIMARY KEY, TotalRewards int(10), LastReward bigint, NextReward bigint, CurrentStreak int(10), CurrentAbsoluteStreak int(10), HighestStreak int(10), MissedDays varchar(1024), PlayTime int(16), nextPlayTimeReset bigint, RecentName varchar(64))");
            ps.execute();

            // Adds RecentName to a table that lacks it; on a table just created above the column
            // is already there and nothing changes.
            PreparedStatement ps2 = con.prepareStatement("ALTER TABLE DailyRewardsPlus ADD COLUMN IF NOT EXISTS RecentName VARCHAR(64)");
            ps2.execute();

        }
    }

    /**
     * Prints the stack trace and throws the SQLException when the pool is unset or no connection is
     * obtained. Callers close the connection to return it to the pool.
     */
    public Connection getCon() throws SQLException {
        try {
            if (this.ds == null)
                throw new SQLException("Can't acquire SQL connection from the pool as ds is null");
            Connection con = this.ds.getConnection();
            if (con == null)
                throw new SQLException("Can't acquire SQL connection from the pool");
            return con;
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
