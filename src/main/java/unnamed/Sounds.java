/*
 * Plays the sounds named in the config (sounds.*). A name that is empty or not a known sound plays
 * nothing, so a typo in the config silences the sound instead of failing the action.
 */
package unnamed;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Plays a sound by its config name.
 */
public final class Sounds {

    private Sounds() {
    }

    /** Plays the named sound to the player; a null, empty or unknown name plays nothing. */
    public static void play(Player player, String name, float volume, float pitch) {
        if (name == null || name.isEmpty()) {
            return;
        }
        try {
            player.playSound(player, Sound.valueOf(name), volume, pitch);
        } catch (IllegalArgumentException unknown) {
            // Not a sound of this server version: nothing is played.
        }
    }
}
