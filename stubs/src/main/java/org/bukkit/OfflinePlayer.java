// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean isOnline();

    boolean hasPlayedBefore();
}
