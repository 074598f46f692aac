// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
