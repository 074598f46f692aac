// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** What a player has open: the top inventory is the menu, or the player's own crafting grid. */
public interface InventoryView {
    Inventory getTopInventory();

    HumanEntity getPlayer();
}
