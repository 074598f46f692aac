// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    /** The stored value; a value stored under another type throws IllegalArgumentException. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
