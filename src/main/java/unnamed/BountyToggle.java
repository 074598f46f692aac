package unnamed;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

public final class BountyToggle {
   private static final NamespacedKey bountyKey = new NamespacedKey("donutsettings", "bounty");

   // Enabled unless the player has explicitly stored 0; defaults to enabled on missing data or errors.
   public static boolean isBountyEnabled(Player player) {
      try {
         // A value stored under this key with a non-byte type makes get throw. The catch below
         // then treats it as enabled.
         Byte stored = player.getPersistentDataContainer().get(bountyKey, PersistentDataType.BYTE);
         return stored == null || stored != 0;
      } catch (Exception e) {
         return true;
      }
   }
}
