// Stand-in for the host: the server's inventories, views, profiles and offline players.
package standin;

import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/** A chest-like inventory with a title, as made by Bukkit.createInventory. */
final class Chest implements Inventory {
    final InventoryHolder holder;
    final String title;
    private final ItemStack[] items;

    Chest(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Air in a slot is an empty slot, as in the real inventories.
        items[index] = item == null || item.getType().isAir() ? null : item;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }
}

/** What a player has open. */
record View(Inventory getTopInventory, HumanEntity getPlayer) implements InventoryView {
}

/** A player who is not online: known by UUID, with a name once they have joined. */
record OfflineRecord(UUID getUniqueId, String getName, boolean hasPlayedBefore) implements OfflinePlayer {
    @Override
    public boolean isOnline() {
        return false;
    }
}

/** A profile and its textures in one object; getTextures hands out a copy, as the real one does. */
final class Profile implements PlayerProfile, PlayerTextures {
    private final UUID id;
    private final String name;
    private URL skin;

    Profile(UUID id, String name) {
        this.id = id;
        this.name = name;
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
    public PlayerTextures getTextures() {
        Profile copy = new Profile(id, name);
        copy.skin = skin;
        return copy;
    }

    @Override
    public void setTextures(PlayerTextures textures) {
        skin = textures == null ? null : textures.getSkin();
    }

    @Override
    public URL getSkin() {
        return skin;
    }

    @Override
    public void setSkin(URL skinUrl) {
        skin = skinUrl;
    }
}
