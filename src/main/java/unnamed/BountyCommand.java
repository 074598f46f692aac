/*
 * Handles /bounty: with no arguments it opens the board, "reload" and "remove <player>" are admin
 * subcommands, and any other form is treated as placing a bounty on a player for a parsed amount.
 * Every branch returns true, so Bukkit never prints the command's usage line. Tab completion
 * suggests visible online players, the admin subcommands, bounty names for remove and a few preset
 * amounts, filtered by the typed prefix. Both paths consult the claim gate first and stop when it
 * denies or is locked.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public final class BountyCommand implements TabExecutor {

    private final DonutBounty plugin;

    public BountyCommand(DonutBounty plugin) {
        this.plugin = plugin;
    }

    // ===== Execution =====

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // When the claim gate denies the sender, the command does nothing at all.
        if (plugin.getClaimGate().denies(sender)) {
            return true;
        }

        // ----- /bounty -----
        if (args.length == 0) {
            // Console and command blocks can't view an inventory, so they get a message instead.
            if (!(sender instanceof Player viewer)) {
                Messages.send(sender, "players-only", "%prefix%&cOnly players can open the bounty board.");
                return true;
            }
            BountyBoardMenu.open(viewer, 0);
            return true;
        }

        // The root locale keeps lowercasing the same under any server language; a non-admin
        // "reload", or reload with extra arguments, fails the check below and falls through to the
        // placement path.
        String sub = args[0].toLowerCase(Locale.ROOT);

        // ----- /bounty reload -----
        if (sub.equals("reload") && args.length == 1 && sender.hasPermission("donutbounty.admin")) {
            plugin.reloadAll();
            Messages.send(sender, "reloaded", "%prefix%&aDonutBounty reloaded.");
            return true;
        }

        // ----- /bounty remove <player> -----
        if (sub.equals("remove") && args.length == 2 && sender.hasPermission("donutbounty.admin")) {
            // Removal uses the same loading guard as the board, so no lookup is tried before the
            // manager reports loaded.
            if (!plugin.getBountyManager().isLoaded()) {
                Messages.send(sender, "loading", "%prefix%&cBounties are still loading, try again in a moment.");
                return true;
            }
            // The bounty list is searched by stored name first; only when that fails is the name
            // resolved to a player and their bounty looked up by UUID.
            Bounty removed = plugin.getBountyManager().findBountyByName(args[1]);
            if (removed == null) {
                OfflinePlayer target = PlayerLookup.find(args[1]);
                if (target != null) {
                    removed = plugin.getBountyManager().getBounty(target.getUniqueId());
                }
            }
            if (removed == null) {
                Messages.send(sender, "no-bounty", "%prefix%&e%player% &chas no bounty.", "%player%", args[1]);
                return true;
            }
            // The bounty is removed by UUID, and the returned bounty supplies the name, total and
            // contributor count that the message reports as refunded.
            Bounty result = plugin.getBountyManager().removeBounty(removed.getUuid());
            Messages.send(sender, "removed",
                    "%prefix%&fRemoved the bounty on &e%player% &fand refunded &a%amount% &fto %count% player(s).",
                    "%player%", result.getName(),
                    "%amount%", Messages.formatMoney(result.getTotal()),
                    "%count%", String.valueOf(result.getContributorCount()));
            return true;
        }

        // Everything not handled above is the /bounty <player> <amount> form, which needs a player
        // sender with the place permission.
        if (sender instanceof Player player) {
            if (!player.hasPermission("donutbounty.place")) {
                Messages.send(player, "no-permission", "%prefix%&cYou don't have permission to do that.");
                return true;
            }
            // Also catches one-word forms such as "/bounty Steve".
            if (args.length != 2) {
                Messages.send(player, "usage", "%prefix%&fUsage: &e/bounty <player> <amount>");
                return true;
            }

            OfflinePlayer targetLookup = PlayerLookup.find(args[0]);

            // A name the server can't resolve may still match an existing bounty, whose stored
            // UUID then gives the target.
            if (targetLookup == null) {
                Bounty existing = plugin.getBountyManager().findBountyByName(args[0]);
                if (existing != null) {
                    targetLookup = Bukkit.getOfflinePlayer(existing.getUuid());
                }
            }
            if (targetLookup == null) {
                Messages.send(player, "player-not-found", "%prefix%&cThat player has never joined this server.");
                return true;
            }
            double adding = AmountParser.parse(args[1]);
            // NaN marks an amount AmountParser could not read; this method makes no further range
            // check before placeBounty.
            if (Double.isNaN(adding)) {
                Messages.send(player, "invalid-amount", "%prefix%&cThat is not a valid amount. Try &e500&c, &e2.5k&c, &e1m&c.");
                return true;
            }
            plugin.getBountyManager().placeBounty(player, targetLookup, adding);
            return true;
        }

        // Reached only by a non-player sender using the placement form.
        Messages.send(sender, "players-only", "%prefix%&cOnly players can place bounties.");
        return true;
    }

    // ===== Tab completion =====

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> out = new ArrayList<>();
        // While the gate is locked no suggestions are offered at all.
        if (plugin.getClaimGate().isLocked()) {
            return out;
        }

        boolean isAdmin = sender.hasPermission("donutbounty.admin");

        if (args.length == 1) {
            // Online players the sender can see
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.equals(sender)) {
                    continue;
                }
                // Non-player senders such as the console get every other online player; players
                // only get those they can see.
                if (sender instanceof Player viewer && !viewer.canSee(p)) {
                    continue;
                }
                out.add(p.getName());
            }
            if (isAdmin) {
                out.add("remove");
                out.add("reload");
            }
        } else if (args.length == 2) {
            // A non-admin who types remove gets the amount suggestions, since only reload is
            // excluded here.
            if (args[0].equalsIgnoreCase("remove") && isAdmin) {
                out.addAll(plugin.getBountyManager().getBountyNames());
            } else if (!args[0].equalsIgnoreCase("reload")) {
                // Common bounty amounts as suggestions
                out.add("1k");
                out.add("10k");
                out.add("100k");
                out.add("1m");
            }
        }

        // Filter by what has been typed in the last argument
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        // A case-insensitive prefix match: typing "1" keeps 1k, 10k, 100k and 1m, while "10" keeps
        // 10k and 100k.
        out.removeIf(s -> !s.toLowerCase(Locale.ROOT).startsWith(typed));
        return out;
    }
}
