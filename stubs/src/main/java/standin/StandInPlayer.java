// Stand-in for the host: an online player of the stand-in server.
package standin;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Imitates an online Bukkit player: messages and sounds are printed by the owning server instead
 * of reaching a client, and permissions and data come from that server.
 */
public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final UUID id;
    private final String name;
    private final InetSocketAddress address;
    private final boolean playedBefore;
    private final Inventory crafting = new Chest(null, 5, "Crafting");
    private final List<String> told = new CopyOnWriteArrayList<>();
    private Inventory open;
    Player killer;

    StandInPlayer(StandInServer server, UUID id, String name, InetSocketAddress address, boolean playedBefore) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.address = address;
        this.playedBefore = playedBefore;
    }

    /** Every message this player was told, colour codes stripped. */
    public List<String> told() {
        return told;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) == this;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        told.add(text);
        server.print("[" + name + "] " + text);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(id, permission);
    }

    /** The stand-in has no way to hide players: everyone sees everyone. */
    @Override
    public boolean canSee(Player player) {
        return true;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        // Bukkit plays the sound to the client; this only prints its name and ignores the entity,
        // volume and pitch.
        server.print("[" + name + "] (sound " + sound.name() + ")");
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return server.data(id);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
        return getOpenInventory();
    }

    /** Closes an open menu and fires InventoryCloseEvent. */
    @Override
    public void closeInventory() {
        if (open == null) return;
        InventoryView view = getOpenInventory();
        open = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    @Override
    public InventoryView getOpenInventory() {
        return new View(open != null ? open : crafting, this);
    }
}
