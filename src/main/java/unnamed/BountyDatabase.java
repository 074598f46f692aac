/*
 * Stores open bounties in SQLite, in bounties.db in the plugin's data folder: one row per target and
 * contributor. connect() runs at enable; after that every read and write runs in order on one
 * background thread, so the game thread never waits on the database, and loadAll hands its rows back
 * on the main thread. close() finishes the pending writes before closing the connection.
 */
package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;

/**
 * SQLite storage for bounties, worked off the main thread.
 */
public final class BountyDatabase {

    /** One contributor's part of one target's bounty, as stored. */
    public record BountyRecord(UUID targetId, String targetName, UUID contributorId, String contributorName,
                               double amount, long startedAt, long lastAt) {
    }

    private final DonutBounty plugin;
    /** One thread, so writes are applied in the order they were made. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> new Thread(task, "DonutBounty database"));
    private Connection connection;

    public BountyDatabase(DonutBounty plugin) {
        this.plugin = plugin;
    }

    /** Opens bounties.db and creates the table when missing; logs and returns false on failure. */
    public boolean connect() {
        try {
            plugin.getDataFolder().mkdirs();
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "bounties.db").getPath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS bounties (target_id TEXT NOT NULL, target_name TEXT NOT NULL, "
                        + "contributor_id TEXT NOT NULL, contributor_name TEXT NOT NULL, amount REAL NOT NULL, "
                        + "started_at INTEGER NOT NULL, last_at INTEGER NOT NULL, PRIMARY KEY (target_id, contributor_id))");
            }
            return true;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not open the bounty database: " + e.getMessage());
            return false;
        }
    }

    /** Reads every record and hands the list to the callback on the main thread. */
    public void loadAll(Consumer<List<BountyRecord>> callback) {
        run("load the bounties", () -> {
            List<BountyRecord> records = new ArrayList<>();
            try (Statement statement = connection.createStatement();
                 ResultSet rows = statement.executeQuery("SELECT target_id, target_name, contributor_id, contributor_name, "
                         + "amount, started_at, last_at FROM bounties")) {
                while (rows.next()) {
                    records.add(new BountyRecord(UUID.fromString(rows.getString(1)), rows.getString(2),
                            UUID.fromString(rows.getString(3)), rows.getString(4), rows.getDouble(5), rows.getLong(6), rows.getLong(7)));
                }
            }
            Bukkit.getScheduler().runTask(plugin, () -> callback.accept(records));
        });
    }

    /** Writes the record, replacing the one for the same target and contributor. */
    public void save(BountyRecord record) {
        run("save a bounty", () -> {
            try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO bounties (target_id, target_name, "
                    + "contributor_id, contributor_name, amount, started_at, last_at) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                statement.setString(1, record.targetId().toString());
                statement.setString(2, record.targetName());
                statement.setString(3, record.contributorId().toString());
                statement.setString(4, record.contributorName());
                statement.setDouble(5, record.amount());
                statement.setLong(6, record.startedAt());
                statement.setLong(7, record.lastAt());
                statement.executeUpdate();
            }
        });
    }

    /** Removes every record of the target. */
    public void delete(UUID target) {
        run("delete a bounty", () -> {
            try (PreparedStatement statement = connection.prepareStatement("DELETE FROM bounties WHERE target_id = ?")) {
                statement.setString(1, target.toString());
                statement.executeUpdate();
            }
        });
    }

    /** Finishes the pending work, then closes the connection. */
    public void close() {
        worker.shutdown();
        try {
            worker.awaitTermination(30, TimeUnit.SECONDS);
            if (connection != null) {
                connection.close();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Could not close the bounty database", e);
        }
    }

    private interface Work {
        void run() throws SQLException;
    }

    /** Queues the work on the database thread; a failure is logged. */
    private void run(String what, Work work) {
        worker.execute(() -> {
            try {
                work.run();
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not " + what, e);
            }
        });
    }
}
