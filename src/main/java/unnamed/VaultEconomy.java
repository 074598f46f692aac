/*
 * Thin adapter over Vault's Economy service: create binds to the registered provider, and withdraw
 * and deposit turn Vault's response into a plain success flag.
 */
package unnamed;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

final class VaultEconomy {

    private final Economy economy;

    private VaultEconomy(Economy economy) {
        this.economy = economy;
    }

    static VaultEconomy create() {
        RegisteredServiceProvider<Economy> rsp =
                Bukkit.getServicesManager().getRegistration(Economy.class);
        // Returns null instead of an instance when no economy provider is registered, which
        // EconomyHook treats as having no economy.
        if (rsp == null || rsp.getProvider() == null) {
            return null;
        }
        return new VaultEconomy(rsp.getProvider());
    }

    boolean has(Player player, double amount) {
        return economy.has(player, amount);
    }

    boolean withdraw(Player player, double amount) {
        EconomyResponse r = economy.withdrawPlayer(player, amount);
        // A null response counts as failure, as does any response that doesn't report success.
        return r != null && r.transactionSuccess();
    }

    boolean deposit(OfflinePlayer player, double amount) {
        EconomyResponse r = economy.depositPlayer(player, amount);
        return r != null && r.transactionSuccess();
    }
}
