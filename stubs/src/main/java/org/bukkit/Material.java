// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, ARROW, BLACK_STAINED_GLASS_PANE, GOLD_INGOT, HOPPER, OAK_SIGN, PLAYER_HEAD, SPECTRAL_ARROW;

    /** Looks a material up by name, with or without the minecraft: prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(" ", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** Every material here has an item form, air included (an empty stack). */
    public boolean isItem() {
        return true;
    }
}
