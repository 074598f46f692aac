// Stand-in for an economy plug-in behind Vault: one balance per player, kept in memory.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public final class Bank implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    public double getBalance(UUID player) {
        return balances.getOrDefault(player, 0.0);
    }

    public void setBalance(UUID player, double amount) {
        balances.put(player, amount);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player.getUniqueId()) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return change(player, amount, -1);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return change(player, amount, 1);
    }

    /** A negative amount, or a withdrawal past the balance, fails and changes nothing. */
    private synchronized EconomyResponse change(OfflinePlayer player, double amount, int sign) {
        double balance = getBalance(player.getUniqueId());
        if (!(amount >= 0) || sign < 0 && balance < amount) {
            return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE,
                    amount < 0 ? "Cannot use a negative amount" : "Insufficient funds");
        }
        balances.put(player.getUniqueId(), balance + sign * amount);
        return new EconomyResponse(amount, balance + sign * amount, EconomyResponse.ResponseType.SUCCESS, null);
    }
}
