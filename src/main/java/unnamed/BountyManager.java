/*
 * Owns the in-memory cache of open bounties, keyed by target UUID, and every path that changes it.
 * placeBounty validates the request, withdraws the money and merges a contribution. onDeath pays
 * the pot to the killer after anti-abuse checks. removeBounty and expireBounties refund the
 * contributors. Each change updates the cache first, then calls the database (save or delete),
 * then calls BountyBoardMenu.refresh. Placement, claims and expiry all return early until the
 * loadBounties callback sets loaded. The one-minute timer prunes finished entries from the
 * cooldown maps.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Central bounty logic: the in-memory cache of every open bounty (keyed by
 * target UUID), placement, claiming on kills, refunds, and expiry.
 *
 * <p>Reads always go through the cache, so death / join events never wait
 * on the database. Every change is also handed to {@link BountyDatabase}
 * right away, while the game thread keeps its own copy.</p>
 */
public final class BountyManager implements Listener {

    /** How the bounty board list is ordered. */
    public enum SortOrder {HIGHEST, NEWEST}

    private final DonutBounty plugin;
    private final BountyDatabase database;

    /**
     * One Bounty per target. Repeat placements by the same player are merged into that player's
     * Contribution, not added as a new one.
     */
    private final Map<UUID, Bounty> bounties = new HashMap<>();
    /**
     * Kept in memory only. Viewers with no entry get HIGHEST.
     */
    private final Map<UUID, SortOrder> sortOrders = new HashMap<>();
    /** placer UUID -> millis when they may place again. */
    private final Map<UUID, Long> placeCooldowns = new HashMap<>();
    /** "killer:victim" -> millis when the bounty may be claimed again. */
    private final Map<String, Long> claimCooldowns = new HashMap<>();

    /**
     * Set only inside the loadAll callback. Until then, placements, claims and expiry do nothing.
     */
    private boolean loaded;

    public BountyManager(DonutBounty plugin, BountyDatabase database) {
        this.plugin = plugin;
        this.database = database;
    }

    /** Loads every saved bounty into the cache (called once at startup). */
    public void loadBounties() {
        database.loadAll(list -> {
            bounties.clear();
            for (BountyDatabase.BountyRecord saved : list) {
                // Each saved record is one contribution. Records for the same target share one
                // Bounty, whose name comes from the first record seen. A later record with the
                // same contributor replaces the earlier one.
                Bounty bounty = bounties.computeIfAbsent(saved.targetId(), id -> new Bounty(id, saved.targetName()));
                bounty.contributions.put(saved.contributorId(), new Contribution(saved.contributorId(), saved.contributorName(),
                        saved.amount(), saved.startedAt(), saved.lastAt()));
            }
            loaded = true;
            plugin.getLogger().info("Loaded " + bounties.size() + " bounties.");
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    private FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    // ======================================================================
    // Queries
    // ======================================================================

    public Bounty getBounty(UUID target) {
        return bounties.get(target);
    }

    /** Finds a bounty by the target's stored name (case-insensitive). */
    public Bounty findBountyByName(String name) {
        // Linear scan. If two stored names match ignoring case, the first one in HashMap order
        // wins, and that order is not fixed.
        for (Bounty bounty : bounties.values()) {
            if (bounty.name.equalsIgnoreCase(name)) return bounty;
        }
        return null;
    }

    public int getBountyCount() {
        return bounties.size();
    }

    public double getTotalAmount() {
        double sum = 0;
        for (Bounty bounty : bounties.values()) {
            sum += bounty.getTotal();
        }
        return sum;
    }

    public SortOrder getSortOrder(Player viewer) {
        return sortOrders.getOrDefault(viewer.getUniqueId(), SortOrder.HIGHEST);
    }

    public void toggleSortOrder(Player viewer) {
        // Flips between the two orders. The first toggle from the HIGHEST default gives NEWEST.
        sortOrders.put(viewer.getUniqueId(),
                getSortOrder(viewer) == SortOrder.HIGHEST ? SortOrder.NEWEST : SortOrder.HIGHEST);
    }

    /** Returns every open bounty, sorted by the chosen order. */
    public List<Bounty> listBounties(SortOrder order) {
        List<Bounty> list = new ArrayList<>(bounties.values());
        Comparator<Bounty> byTotal = Comparator.comparingDouble(Bounty::getTotal).reversed();
        Comparator<Bounty> byTime = Comparator.comparingLong(Bounty::getLatestTime).reversed();
        // NEWEST sorts by latest contribution time (descending), breaking ties by total
        // (descending). HIGHEST does the reverse. For example, totals 900 and 500 list 900 first
        // under HIGHEST, whatever their times.
        list.sort(order == SortOrder.NEWEST ? byTime.thenComparing(byTotal) : byTotal.thenComparing(byTime));
        return list;
    }

    /** Returns the stored names of every player on a bounty (tab completion). */
    public List<String> getBountyNames() {
        List<String> names = new ArrayList<>();
        for (Bounty bounty : bounties.values()) {
            names.add(bounty.name);
        }
        return names;
    }

    // ======================================================================
    // Placement
    // ======================================================================

    /**
     * Places (or adds to) a bounty on the given target. Deducts the money
     * from the placer's balance and stores everything.
     *
     * @return true if the bounty was placed.
     */
    public boolean placeBounty(Player placer, OfflinePlayer target, double amount) {
        // Each check below sends a message and returns false. All of them run before any money is
        // taken.
        if (!loaded) {
            Messages.send(placer, "loading", "%prefix%&cBounties are still loading, try again in a moment.");
            return false;
        }
        // A null name is treated as a player who has never joined.
        if (target == null || target.getName() == null) {
            Messages.send(placer, "player-not-found", "%prefix%&cThat player has never joined this server.");
            return false;
        }
        String targetName = target.getName();
        if (target.getUniqueId().equals(placer.getUniqueId())) {
            Messages.send(placer, "cannot-self", "%prefix%&cYou can't place a bounty on yourself.");
            return false;
        }
        // Exemption is checked only when the target is an online Player; offline targets are not
        // checked for it.
        if (target instanceof Player targetPlayer && targetPlayer.hasPermission("donutbounty.exempt")) {
            Messages.send(placer, "target-exempt", "%prefix%&cYou can't place a bounty on &e%player%&c.", "%player%", targetName);
            return false;
        }
        if (!getConfig().getBoolean("allow-offline-targets", true) && !target.isOnline()) {
            Messages.send(placer, "target-offline", "%prefix%&e%player% &cis not online.", "%player%", targetName);
            return false;
        }
        // The NaN test has to be explicit because amount <= 0 is false for NaN. Infinity would
        // pass the > 0 test, so it is checked too.
        if (Double.isNaN(amount) || amount <= 0 || Double.isInfinite(amount)) {
            Messages.send(placer, "invalid-amount", "%prefix%&cThat is not a valid amount. Try &e500&c, &e2.5k&c, &e1m&c.");
            return false;
        }
        // Defaults: minimum 1000 and maximum 0, where 0 means no upper limit. The maximum applies
        // to this single placement, not to the bounty's total.
        double min = getConfig().getDouble("min-amount", 1000);
        if (amount < min) {
            Messages.send(placer, "below-min", "%prefix%&cThe minimum bounty is &a%min%&c.", "%min%", Messages.formatMoney(min));
            return false;
        }
        double max = getConfig().getDouble("max-amount", 0);
        if (max > 0 && amount > max) {
            Messages.send(placer, "above-max", "%prefix%&cThe maximum you can add at once is &a%max%&c.", "%max%", Messages.formatMoney(max));
            return false;
        }
        long now = System.currentTimeMillis();
        Long cooldownEnd = placeCooldowns.get(placer.getUniqueId());
        if (cooldownEnd != null && cooldownEnd > now && !placer.hasPermission("donutbounty.bypass.cooldown")) {
            // Rounds the remaining time up to whole seconds: 1500 ms left gives (1500 + 999) /
            // 1000 = 2 seconds.
            long seconds = (cooldownEnd - now + 999) / 1000;
            Messages.send(placer, "place-cooldown", "%prefix%&cWait &e%seconds%s &cbefore placing another bounty.",
                    "%seconds%", String.valueOf(seconds));
            return false;
        }
        if (!plugin.getEconomy().checkEconomy()) {
            Messages.send(placer, "no-economy", "%prefix%&cThe economy is not available right now.");
            return false;
        }
        // Because of short-circuiting, withdraw runs only if hasFunds agrees. A failed withdraw
        // gives the same not-enough-money message.
        if (!plugin.getEconomy().hasFunds(placer, amount) || !plugin.getEconomy().withdraw(placer, amount)) {
            Messages.send(placer, "not-enough-money", "%prefix%&cYou don't have &a%amount%&c.", "%amount%", Messages.formatMoney(amount));
            return false;
        }

        // The cooldown starts only after the money has been taken, so rejected attempts do not
        // start it. For example, 30 seconds stores now + 30000.
        long cooldown = getConfig().getLong("place-cooldown-seconds", 0);
        if (cooldown > 0) {
            placeCooldowns.put(placer.getUniqueId(), now + cooldown * 1000L);
        }
        Bounty bounty = bounties.computeIfAbsent(target.getUniqueId(), id -> new Bounty(id, targetName));
        // Refreshed on every placement, so the stored name follows the target's current username.
        bounty.name = targetName;
        Contribution contribution = bounty.contributions.get(placer.getUniqueId());
        if (contribution == null) {
            // A first contribution stores the amount as given. Later additions round the sum to
            // cents: 1000.50 + 250.255 gives Math.round(125075.5) / 100 = 1250.76.
            contribution = new Contribution(placer.getUniqueId(), placer.getName(), amount, now, now);
            bounty.contributions.put(placer.getUniqueId(), contribution);
        } else {
            contribution.amount = roundMoney(contribution.amount + amount);
            contribution.contributorName = placer.getName();
            contribution.lastAt = now;
        }
        // Only this contributor's record is written; the bounty's other contributions are
        // unchanged.
        saveBounty(bounty, contribution);

        Messages.send(placer, "placed", "%prefix%&fYou added &a%amount% &fto &e%player%&f's bounty. Total: &a%total%",
                "%amount%", Messages.formatMoney(amount), "%player%", targetName, "%total%", Messages.formatMoney(bounty.getTotal()));
        Sounds.play(placer, getConfig().getString("sounds.placed", "ENTITY_EXPERIENCE_ORB_PICKUP"), 1f, 1f);

        if (getConfig().getBoolean("broadcast-on-place", true)) {
            // The placer is left out of the broadcast because they already got the personal
            // message above.
            broadcast(Messages.format("broadcast-placed",
                    "%prefix%&e%placer% &fput &a%amount% &fon &c%player%&f. Bounty: &a%total%",
                    "%placer%", placer.getName(), "%amount%", Messages.formatMoney(amount),
                    "%player%", targetName, "%total%", Messages.formatMoney(bounty.getTotal())), placer);
        }
        // The target is told only if online. Self-targeting was already rejected above.
        if (target instanceof Player onlineTarget && !onlineTarget.equals(placer)) {
            Messages.send(onlineTarget, "you-have-bounty", "%prefix%&fThere is now a &a%total% &fbounty on your head.",
                    "%total%", Messages.formatMoney(bounty.getTotal()));
        }
        // Every path that changes the cache ends with this call.
        BountyBoardMenu.refresh();
        return true;
    }

    /** Writes one contribution to the database (the cache is already updated). */
    private void saveBounty(Bounty bounty, Contribution contribution) {
        // One record per pair of target and contributor, carrying the target's current name.
        database.save(new BountyDatabase.BountyRecord(bounty.uuid, bounty.name, contribution.contributorId,
                contribution.contributorName, contribution.amount, contribution.startedAt, contribution.lastAt));
    }

    private static double roundMoney(double amount) {
        // Rounds to two decimals with Math.round: 12.3456 becomes 1234.56, then 1235, then 12.35.
        return Math.round(amount * 100.0) / 100.0;
    }

    // ======================================================================
    // Claiming (kills)
    // ======================================================================

    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        // While the manager is loading or the claim gate reports locked, deaths are ignored and
        // the bounty stays open.
        if (!loaded || plugin.getClaimGate().isLocked()) return;
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        // getKiller() is null for deaths not caused by a player. Dying by your own hand is not a
        // claim either.
        if (killer == null || killer.getUniqueId().equals(victim.getUniqueId())) {
            return; // not a kill by another player
        }
        Bounty bounty = bounties.get(victim.getUniqueId());
        // Whenever a check below rejects the kill, the bounty stays in the cache, so another
        // killer can still claim it.
        if (bounty == null) return;

        // Anti-abuse: a contributor can't cash in their own pot.
        if (getConfig().getBoolean("anti-abuse.block-contributors", true)
                && bounty.hasContributor(killer.getUniqueId())) {
            Messages.send(killer, "claim-contributor", "%prefix%&cYou put money on &e%player%&c's bounty, so you can't claim it.",
                    "%player%", victim.getName());
            return;
        }
        // Anti-abuse: no claims from your own IP (alt-farming).
        if (getConfig().getBoolean("anti-abuse.block-same-ip", true) && sharesIpAddress(killer, victim)) {
            Messages.send(killer, "claim-same-ip", "%prefix%&cYou can't claim a bounty on a player from your own IP.");
            plugin.getLogger().info(killer.getName() + " killed " + victim.getName()
                    + " from the same IP address; the bounty was not paid.");
            return;
        }
        // Anti-abuse: cooldown per killer/victim pair.
        String cooldownKey = killer.getUniqueId() + ":" + victim.getUniqueId();
        long now = System.currentTimeMillis();
        // The key ties the cooldown to this killer and victim pair. A new bounty on the same
        // victim stays blocked for this killer until the cooldown ends.
        Long cooldownEnd = claimCooldowns.get(cooldownKey);
        if (cooldownEnd != null && cooldownEnd > now) {
            Messages.send(killer, "claim-cooldown", "%prefix%&cYou claimed &e%player%&c's bounty recently. Wait &e%time%&c.",
                    "%player%", victim.getName(), "%time%", formatDuration(cooldownEnd - now));
            return;
        }

        // Removed from the cache and the database before payout, so a second death event for this
        // victim finds no bounty.
        bounties.remove(victim.getUniqueId());
        database.delete(victim.getUniqueId());
        long cooldown = getConfig().getLong("anti-abuse.claim-cooldown-seconds", 0);
        if (cooldown > 0) {
            claimCooldowns.put(cooldownKey, now + cooldown * 1000L);
        }

        double total = bounty.getTotal();
        // Tax is clamped to 0..100. For example, a total of 10000 with tax 15 pays round(10000 *
        // 0.85) = 8500. A tax of 150 clamps to 100 and pays 0. The taxed part is not paid to
        // anyone here.
        double tax = Math.max(0, Math.min(100, getConfig().getDouble("tax-percent", 0)));
        double payout = roundMoney(total * (1 - tax / 100));
        // The payout is 0 when the tax is 100%; in that case no payment is made, but the bounty is
        // still removed.
        if (payout > 0) {
            plugin.getEconomy().payPlayer(killer, payout);
        }

        // %total% is passed as well, so a custom message can show the pot before tax.
        Messages.send(killer, "claimed", "%prefix%&fYou claimed &c%player%&f's bounty: &a+%payout%",
                "%player%", victim.getName(), "%payout%", Messages.formatMoney(payout), "%total%", Messages.formatMoney(total));
        Sounds.play(killer, getConfig().getString("sounds.claimed", "ENTITY_PLAYER_LEVELUP"), 1f, 1f);
        broadcast(Messages.format("broadcast-claimed",
                "%prefix%&e%killer% &fclaimed the &a%total% &fbounty on &c%player%&f!",
                "%killer%", killer.getName(), "%player%", victim.getName(),
                "%total%", Messages.formatMoney(total), "%payout%", Messages.formatMoney(payout)), killer);
        BountyBoardMenu.refresh();
    }

    private static boolean sharesIpAddress(Player first, Player second) {
        InetSocketAddress firstSocket = first.getAddress();
        InetSocketAddress secondSocket = second.getAddress();
        // The address can be missing, either from getAddress() or from an unresolved socket. Both
        // cases count as not shared.
        if (firstSocket == null || secondSocket == null
                || firstSocket.getAddress() == null || secondSocket.getAddress() == null) {
            return false;
        }
        // Loopback addresses never count as shared, so players connecting over loopback are not
        // matched with each other.
        if (firstSocket.getAddress().isLoopbackAddress() || secondSocket.getAddress().isLoopbackAddress()) {
            return false;
        }
        return firstSocket.getAddress().equals(secondSocket.getAddress());
    }

    // ======================================================================
    // Removal, expiry and join notifications
    // ======================================================================

    /** Removes a bounty and refunds every contributor. */
    public Bounty removeBounty(UUID target) {
        // Returns null when there is no bounty on the target. Otherwise it returns the removed
        // Bounty after refunding full amounts, with no tax.
        Bounty bounty = bounties.remove(target);
        if (bounty == null) return null;
        database.delete(target);
        refundContributors(bounty, "refund-removed",
                "%prefix%&fThe bounty on &e%player% &fwas removed. &a%amount% &fwas refunded to you.");
        BountyBoardMenu.refresh();
        return bounty;
    }

    /** Expires old bounties (per config) and refunds their contributors. */
    public void expireBounties() {
        // Expiry is off unless enabled in the config. The lifetime defaults to 72 hours, and a
        // value of 0 or less turns expiry off.
        if (!loaded || !getConfig().getBoolean("expiry.enabled", false)) return;
        double hours = getConfig().getDouble("expiry.hours", 72);
        if (hours <= 0) return;
        // For 72 hours the cutoff is now - 259200000 ms. Age is measured from the oldest
        // contribution, so topping up a bounty does not extend its life.
        long cutoff = System.currentTimeMillis() - (long) (hours * 3600000L);
        // Expired bounties are collected first because removing entries from bounties while
        // iterating its values() would throw ConcurrentModificationException.
        List<Bounty> expired = new ArrayList<>();
        for (Bounty bounty : bounties.values()) {
            if (bounty.getOldestTime() < cutoff) {
                expired.add(bounty);
            }
        }
        for (Bounty bounty : expired) {
            bounties.remove(bounty.uuid);
            database.delete(bounty.uuid);
            refundContributors(bounty, "refund-expired",
                    "%prefix%&fThe bounty on &e%player% &fexpired. &a%amount% &fwas refunded to you.");
            // getTotal still works after removal because the Bounty object keeps its
            // contributions.
            plugin.getLogger().info("The bounty on " + bounty.name + " (" + Messages.formatMoney(bounty.getTotal()) + ") expired and was refunded.");
        }
        if (!expired.isEmpty()) {
            BountyBoardMenu.refresh();
        }
    }

    /** Pays every contributor of a bounty back and notifies those online. */
    private void refundContributors(Bounty bounty, String messageKey, String fallback) {
        // Every contributor is paid back, online or not. Only online contributors get a message.
        for (Contribution contribution : bounty.contributions.values()) {
            OfflinePlayer contributor = Bukkit.getOfflinePlayer(contribution.contributorId);
            plugin.getEconomy().payPlayer(contributor, contribution.amount);
            Player online = Bukkit.getPlayer(contribution.contributorId);
            if (online != null) {
                Messages.send(online, messageKey, fallback,
                        "%player%", bounty.name, "%amount%", Messages.formatMoney(contribution.amount));
            }
        }
    }

    /** Tells a player about their bounty and keeps the display name fresh. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        Bounty bounty = bounties.get(player.getUniqueId());
        if (bounty == null) return;
        // Each stored record carries the target name, so after a rename every contribution is
        // saved again.
        if (!bounty.name.equals(player.getName())) {
            bounty.name = player.getName(); // username changed while we were away
            for (Contribution contribution : bounty.contributions.values()) {
                saveBounty(bounty, contribution);
            }
        }
        Messages.send(player, "join-bounty", "%prefix%&fThere is a &a%total% &fbounty on your head.",
                "%total%", Messages.formatMoney(bounty.getTotal()));
    }

    // ======================================================================
    // Helpers
    // ======================================================================

    private void broadcast(String message, Player exclude) {
        // A null or empty message sends nothing, not even to the console.
        if (message == null || message.isEmpty()) return;
        for (Player online : Bukkit.getOnlinePlayers()) {
            // Online players for whom BountyToggle.isBountyEnabled is false are skipped. The
            // console always gets the message.
            if (!online.equals(exclude) && BountyToggle.isBountyEnabled(online)) {
                online.sendMessage(message);
            }
        }
        Bukkit.getConsoleSender().sendMessage(message);
    }

    // ======================================================================
    // Maintenance (called by the timer in DonutBounty)
    // ======================================================================

    /** Drops expired cooldown entries. */
    public void clearExpiredCooldowns() {
        long now = System.currentTimeMillis();
        // removeIf on the values() view deletes the matching map entries. An end time at or before
        // now is already treated as expired by the checks, which require cooldownEnd > now.
        placeCooldowns.values().removeIf(end -> end <= now);
        claimCooldowns.values().removeIf(end -> end <= now);
    }

    /** Formats a duration in milliseconds as e.g. "5m 20s" or "2h 14m". */
    public static String formatDuration(long millis) {
        // Rounds up to whole seconds and clamps negatives to 0. For example, 320500 ms gives 321
        // s, shown as "5m 21s". 8040000 ms gives 8040 s, shown as "2h 14m", and seconds are not
        // shown once hours appear.
        long total = Math.max(0, (millis + 999) / 1000);
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long seconds = total % 60;
        if (hours > 0) return hours + "h " + minutes + "m";
        if (minutes > 0) return minutes + "m " + seconds + "s";
        return seconds + "s";
    }
}
