// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit;

/** A namespaced key such as donutsettings:bounty. */
public record NamespacedKey(String namespace, String key) {
    public static NamespacedKey fromString(String string) {
        String[] parts = string.split(":", 2);
        return parts.length == 2 ? new NamespacedKey(parts[0], parts[1]) : new NamespacedKey("minecraft", string);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
