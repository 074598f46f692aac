/*
 * Wraps the Vault economy behind calls that tolerate its absence: the economy is looked up lazily
 * and cached, and each operation returns false when none is available. Failed payouts are logged
 * as severe with the amount, name and UUID so they can be paid by hand, and checkEconomy logs its
 * missing-economy warning at most once per hook.
 */
package unnamed;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class EconomyHook {

    private final DonutBounty plugin;

    private VaultEconomy economy;
    private boolean warned;

    public EconomyHook(DonutBounty plugin) {
        this.plugin = plugin;
    }

    private VaultEconomy findEconomy() {
        if (economy != null) {
            return economy;
        }
        // Without Vault nothing is cached, so a later call checks again.
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            return null;
        }
        // create returns null when no economy service is registered; economy then stays null and
        // the lookup repeats on the next call.
        economy = VaultEconomy.create();
        return economy;
    }

    /** @return true if an economy is available. */
    public boolean checkEconomy() {
        if (findEconomy() != null) {
            return true;
        }
        if (!warned) {
            // The flag is set before logging, so repeated checks log the warning only the first
            // time.
            warned = true;
            plugin.getLogger().warning(
                    "Vault or an economy plugin is missing: bounties cannot be placed until one is installed.");
        }
        return false;
    }

    public boolean hasFunds(Player player, double amount) {
        VaultEconomy e = findEconomy();
        return e != null && e.has(player, amount);
    }

    public boolean withdraw(Player player, double amount) {
        VaultEconomy e = findEconomy();
        return e != null && e.withdraw(player, amount);
    }

    public boolean payPlayer(OfflinePlayer player, double amount) {
        VaultEconomy e = findEconomy();
        if (e == null) {
            plugin.getLogger().severe("Could not pay " + amount + " to " + player.getName()
                    + " (" + player.getUniqueId() + "): no economy. Pay it by hand.");
            return false;
        }
        // A refused deposit returns false as well as logging, so callers can tell the payout did
        // not happen.
        boolean ok = e.deposit(player, amount);
        if (!ok) {
            plugin.getLogger().severe("The economy refused to pay " + amount + " to "
                    + player.getName() + " (" + player.getUniqueId() + "). Pay it by hand.");
        }
        return ok;
    }
}
