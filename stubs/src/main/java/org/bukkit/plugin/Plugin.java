// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
