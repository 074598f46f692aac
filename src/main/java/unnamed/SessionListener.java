/*
 * Routes inventory events to the plugin's menus. A view whose top inventory belongs to a MenuHolder
 * is one of ours: every click in it goes to the menu's onClick (which cancels and routes by
 * itself), a drag is cancelled, and closing it goes to the menu's onClose.
 */
package unnamed;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Hands menu clicks, drags and closes to the open MenuHolder.
 */
public final class SessionListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof MenuHolder menu) {
            menu.onClick(event);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof MenuHolder) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof MenuHolder menu) {
            menu.onClose(event);
        }
    }
}
