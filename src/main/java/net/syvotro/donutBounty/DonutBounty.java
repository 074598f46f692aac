/*
 * Wires the bounty system together when the server enables the plugin and takes it down on
 * disable. onEnable builds its parts in order: claim gate, then economy hook, then database. If
 * the database cannot connect, it disables itself and returns, so every step after that can assume
 * a connection. Next it loads saved bounties, registers commands and listeners, and starts two
 * repeating tasks: expiry and cooldown cleanup every minute, and a claim-gate update every hour.
 * Other classes reach the shared parts through the static instance and the getters.
 */
package net.syvotro.donutBounty;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import unnamed.BountyCommand;
import unnamed.BountyDatabase;
import unnamed.BountyManager;
import unnamed.ClaimGate;
import unnamed.CombatListener;
import unnamed.EconomyHook;
import unnamed.LicenseCommand;
import unnamed.MenuHolder;
import unnamed.PlayerTracker;
import unnamed.SessionListener;

/**
 * DonutBounty — a player bounty system.
 *
 * <p>Players put money on other players; whoever kills the target claims the
 * pot. Bounties can be placed on online or offline players (so long as they
 * have joined this server before), and unclaimed bounties can expire and be
 * refunded to the contributors.</p>
 */
public final class DonutBounty extends JavaPlugin {

    /** Late-initialised entry point, set once in {@link #onEnable()}. */
    private static DonutBounty instance;

    private BountyDatabase database;
    private EconomyHook economy;
    private BountyManager bountyManager;
    private PlayerTracker playerListener;
    private ClaimGate claimGate;

    @Override
    public void onEnable() {
        // Set before anything else so objects built below can already call getInstance().
        instance = this;
        saveDefaultConfig();

        claimGate = new ClaimGate();
        // Called once here with true; the hourly task below calls update(false) instead.
        claimGate.update(true);

        economy = new EconomyHook(this);

        database = new BountyDatabase(this);
        // After this early return, bountyManager and playerListener stay null and no commands,
        // listeners or timers are registered.
        if (!database.connect()) {
            getLogger().severe("DonutBounty cannot run without its database; disabling.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        bountyManager = new BountyManager(this, database);
        // BountyManager turns down placements and claims until this load has finished and set its
        // loaded flag.
        bountyManager.loadBounties();

        playerListener = new PlayerTracker();

        BountyCommand bountyCommand = new BountyCommand(this);
        getCommand("bounty").setExecutor(bountyCommand);
        getCommand("bounty").setTabCompleter(bountyCommand);
        getCommand("link").setExecutor(new LicenseCommand());

        getServer().getPluginManager().registerEvents(new SessionListener(), this);
        getServer().getPluginManager().registerEvents(new CombatListener(), this);
        // The manager is itself a listener: it handles player deaths (claims) and joins (bounty
        // notices and name refresh).
        getServer().getPluginManager().registerEvents(bountyManager, this);
        getServer().getPluginManager().registerEvents(playerListener, this);

        // Expire stale bounties (refunding their contributors) and drop
        // finished cooldowns every minute.
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // The period is 20L * 60L = 1200 ticks, which is one minute at 20 ticks per second.
            // The first run also waits one minute.
            bountyManager.expireBounties();
            bountyManager.clearExpiredCooldowns();
        }, 20L * 60L, 20L * 60L);

        // Update the claim gate once an hour.
        Bukkit.getScheduler().runTaskTimer(this, () -> claimGate.update(false),
                20L * 60L * 60L, 20L * 60L * 60L);

        // The hourly timer above uses 20 * 60 * 60 = 72000 ticks for both its delay and its
        // period.
        getLogger().info("DonutBounty has been enabled!");
    }

    @Override
    public void onDisable() {
        // Close any open bounty menus so nothing is left dangling.
        for (Player player : Bukkit.getOnlinePlayers()) {
            // A bounty menu is recognised by the top inventory's holder being a MenuHolder; other
            // open inventories are left alone.
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder) {
                player.closeInventory();
            }
        }
        // The database is created before connect() is tried, so it is null only if onEnable
        // stopped before that point.
        if (database != null) {
            database.close();
        }
        // Stops both repeating timers started in onEnable.
        Bukkit.getScheduler().cancelTasks(this);
    }

    /** Reloads the config, reloads the claim gate and closes any open bounty menus. */
    public void reloadAll() {
        reloadConfig();
        claimGate.reload();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Same MenuHolder check as in onDisable. Menus are closed here after the config and
            // claim gate have been reloaded.
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder) {
                player.closeInventory();
            }
        }
    }

    /** Returns the plugin instance. */
    public static DonutBounty getInstance() {
        // Null until onEnable has run.
        return instance;
    }

    public ClaimGate getClaimGate() {
        return claimGate;
    }

    public EconomyHook getEconomy() {
        return economy;
    }

    public BountyManager getBountyManager() {
        return bountyManager;
    }

    public PlayerTracker getPlayerListener() {
        return playerListener;
    }
}
