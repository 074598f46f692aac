/*
 * Builds menu items step by step: name and lore (colourised), custom model data, the enchantment
 * glint and, on a player head, a skin texture. build() writes the meta back to the item. Air has
 * no meta, so on air these steps do nothing and an empty slot comes out.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Fluent builder for menu items.
 */
public final class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        this.meta = item.getItemMeta();
    }

    public ItemBuilder name(String name) {
        if (meta != null) meta.setDisplayName(TextFormatter.colorize(name));
        return this;
    }

    public ItemBuilder lore(List<String> lore) {
        List<String> lines = new ArrayList<>();
        for (String line : lore) {
            lines.add(TextFormatter.colorize(line));
        }
        if (meta != null) meta.setLore(lines);
        return this;
    }

    public ItemBuilder customModelData(int data) {
        if (meta != null) meta.setCustomModelData(data);
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        if (meta != null) meta.setEnchantmentGlintOverride(glow);
        return this;
    }

    /** Puts the skin at the URL on a player head; other items and unreadable URLs are left as they are. */
    public ItemBuilder texture(String url) {
        if (!(meta instanceof SkullMeta skull) || url == null || url.isEmpty()) {
            return this;
        }
        try {
            // The same URL always gives the same profile id, so equal heads stack.
            PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), "head");
            PlayerTextures textures = profile.getTextures();
            textures.setSkin(new URL(url));
            profile.setTextures(textures);
            skull.setOwnerProfile(profile);
        } catch (MalformedURLException e) {
            DonutBounty.getInstance().getLogger().warning("Not a skin URL: " + url);
        }
        return this;
    }

    public ItemStack build() {
        item.setItemMeta(meta);
        return item;
    }
}
