/*
 * Resolves a typed player name: the online player first, then anyone who has joined this server
 * before under that name. Players who never joined are not found, so bounties only go on known
 * players.
 */
package unnamed;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Finds players by name.
 */
public final class PlayerLookup {

    private PlayerLookup() {
    }

    /** Returns the online player of that name, else a player who has joined before (case-insensitive), else null. */
    public static OfflinePlayer find(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online;
        }
        for (OfflinePlayer player : Bukkit.getOfflinePlayers()) {
            if (player.hasPlayedBefore() && name.equalsIgnoreCase(player.getName())) {
                return player;
            }
        }
        return null;
    }
}
