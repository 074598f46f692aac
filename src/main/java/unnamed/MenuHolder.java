/*
 * Base for the plugin's chest menus: each menu owns one inventory whose holder is the menu itself,
 * so code holding an open inventory can find its menu through getHolder, as
 * BountyBoardMenu.refresh does. setSlot pairs each slot's item with an optional click action.
 * onClick cancels every click, closes the menu while the claim gate is locked, and otherwise runs
 * the action for the clicked slot. Items placed through setSlot carry a persistent data tag under
 * donutbounty:menu.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public abstract class MenuHolder implements InventoryHolder {

    /**
     * Created on first use and shared by all menus.
     */
    private static NamespacedKey menuKey;

    protected final Inventory inventory;

    /**
     * Keyed by slot index; setSlot keeps at most one action per slot and removes it when given
     * none.
     */
    private final Map<Integer, Consumer<InventoryClickEvent>> clickActions = new HashMap<>();

    private Consumer<InventoryClickEvent> fallbackAction;

    public MenuHolder(String title, int size) {
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    public void setSlot(int slot, ItemStack item, Consumer<InventoryClickEvent> action) {
        inventory.setItem(slot, withMenuTag(item));
        if (action != null) {
            clickActions.put(slot, action);
        } else {
            clickActions.remove(slot);
        }
    }

    protected static ItemStack withMenuTag(ItemStack item) {
        if (item == null || item.getType().isAir()) {
            return item;
        }
        // Tagging works on a copy, so the caller's item is left unchanged.
        ItemStack tagged = item.clone();
        ItemMeta meta = tagged.getItemMeta();
        if (meta == null) {
            return tagged;
        }
        if (menuKey == null) {
            menuKey = NamespacedKey.fromString("donutbounty:menu");
        }
        // A single byte of 1 marks the item as menu-owned.
        meta.getPersistentDataContainer().set(menuKey, PersistentDataType.BYTE, (byte) 1);
        tagged.setItemMeta(meta);
        return tagged;
    }

    /**
     * Handles a click inside the menu. Every click is cancelled: DonutBounty menus
     * are not item storage.
     */
    public void onClick(InventoryClickEvent event) {
        // Cancelling first means every early return below still leaves items where they are.
        event.setCancelled(true);
        // A null clicked inventory is a click outside the window.
        if (event.getClickedInventory() == null) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        DonutBounty plugin = DonutBounty.getInstance();

        // While the claim gate is locked, the menu closes and no button runs.
        if (plugin.getClaimGate().isLocked()) {
            // The close is deferred to the next tick rather than done inside the click event.
            Bukkit.getScheduler().runTask(plugin, () -> player.closeInventory());
            plugin.getClaimGate().onLockedClick(player);
            return;
        }

        // getSlot is relative to the clicked inventory, so a click in the player's own inventory
        // can share a number with a button; the equality check keeps that click from running it.
        Consumer<InventoryClickEvent> action = clickActions.get(event.getSlot());
        // Only clicks in this menu's own inventory run a button action.
        if (action != null && event.getClickedInventory().equals(inventory)) {
            Sounds.play(player, plugin.getConfig().getString("sounds.click", "UI_BUTTON_CLICK"), 0.5f, 1.0f);
            action.accept(event);
        } else if (fallbackAction != null) {
            fallbackAction.accept(event);
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onClose(InventoryCloseEvent event) {}

    public void open(Player player) {
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
