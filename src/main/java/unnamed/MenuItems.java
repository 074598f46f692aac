/*
 * Builds menu items from config sections with defaults from code: a path's section can override
 * material, name, lore, custom model data, glow and texture, and placeholder pairs are then
 * applied to the name and each lore line. getInt and getString read plugin settings directly,
 * falling back to the given default.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

final class MenuItems {

    /**
     * ph holds alternating keys and values, so "%page%", "2" turns "&7Page %page%" into "&7Page
     * 2"; a config material is used only when it matches a real item, otherwise the fallback
     * stays.
     */
    static ItemStack item(String path, Material fallback, String name, List<String> lore, String... ph) {
        ConfigurationSection s = DonutBounty.getInstance().getConfig().getConfigurationSection(path);
        Material material = fallback;
        String finalName = name;
        List<String> finalLore = lore;
        if (s != null) {
            Material fromConfig = Material.matchMaterial(s.getString("material", ""));
            if (fromConfig != null && fromConfig.isItem()) {
                material = fromConfig;
            }
            finalName = s.getString("name", name);
            // Lore is replaced only when the config holds a list; a single string there keeps the
            // default lore.
            if (s.isList("lore")) {
                finalLore = s.getStringList("lore");
            }
        }

        ItemBuilder b = new ItemBuilder(material)
                .name(replacePlaceholders(finalName, ph))
                .lore(formatLines(finalLore, ph));
        if (s != null) {
            if (s.contains("custom-model-data")) {
                b.customModelData(s.getInt("custom-model-data"));
            }
            if (s.getBoolean("glow", false)) {
                b.glow(true);
            }
            if (s.contains("texture")) {
                b.texture(s.getString("texture"));
            }
        }
        return b.build();
    }

    // Always a player head, owned by the given player when one is given.
    static ItemStack playerHead(String path, OfflinePlayer owner, String name, List<String> lore, String... ph) {
        ConfigurationSection s = DonutBounty.getInstance().getConfig().getConfigurationSection(path);
        String finalName = s == null ? name : s.getString("name", name);
        // Unlike item, the material can't be changed from config, and custom model data, glow and
        // texture are not read.
        List<String> finalLore = s == null || !s.isList("lore") ? lore : s.getStringList("lore");

        ItemStack head = new ItemBuilder(Material.PLAYER_HEAD)
                .name(replacePlaceholders(finalName, ph))
                .lore(formatLines(finalLore, ph))
                .build();
        // The owner is applied after building, and only when the meta is skull meta.
        if (owner != null && head.getItemMeta() instanceof SkullMeta skullMeta) {
            skullMeta.setOwningPlayer(owner);
            head.setItemMeta(skullMeta);
        }
        return head;
    }

    static ItemStack itemOrDefault(String path, Material fallback) {
        // A blank name and no lore, as used for the board's filler panes.
        return item(path, fallback, " ", List.of());
    }

    static String replacePlaceholders(String value, String... ph) {
        if (value == null) {
            return null;
        }
        // Pairs are applied in order, so a value containing a later key is replaced again; a
        // trailing key without a value is ignored, and a null value becomes an empty string.
        for (int i = 0; i + 1 < ph.length; i += 2) {
            value = value.replace(ph[i], ph[i + 1] == null ? "" : ph[i + 1]);
        }
        return value;
    }

    static List<String> formatLines(List<String> lines, String... ph) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (lines != null) {
            for (String line : lines) {
                out.add(replacePlaceholders(line, ph));
            }
        }
        return out;
    }

    static int getInt(String path, int def) {
        return DonutBounty.getInstance().getConfig().getInt(path, def);
    }

    static String getString(String path, String def) {
        return DonutBounty.getInstance().getConfig().getString(path, def);
    }
}
