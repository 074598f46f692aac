// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.persistence.PersistentDataContainer;

public interface Entity {
    UUID getUniqueId();

    PersistentDataContainer getPersistentDataContainer();
}
