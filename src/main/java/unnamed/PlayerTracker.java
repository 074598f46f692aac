/*
 * Takes the amount of a placement started from a menu. startPlacement asks the player to type the
 * amount in chat; that player's next chat line is taken instead of being broadcast, read with
 * AmountParser and handed to BountyManager.placeBounty on the main thread, which does every other
 * check. Quitting drops the pending placement.
 */
package unnamed;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Pending placements waiting for an amount typed in chat.
 */
public final class PlayerTracker implements Listener {

    /** Viewer UUID -> target UUID. Chat events arrive off the main thread, hence the concurrent map. */
    private final Map<UUID, UUID> pending = new ConcurrentHashMap<>();

    /** Asks the viewer to type the amount to add to the target's bounty, or "cancel". */
    public void startPlacement(Player viewer, UUID target, String targetName) {
        pending.put(viewer.getUniqueId(), target);
        Messages.send(viewer, "enter-amount",
                "%prefix%&fType in chat the amount to add to &e%player%&f's bounty, or &ccancel&f.", "%player%", targetName);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        UUID target = pending.remove(player.getUniqueId());
        if (target == null) {
            return;
        }
        // The amount is not chat: nobody else sees it.
        event.setCancelled(true);
        String text = event.getMessage().trim();
        DonutBounty plugin = DonutBounty.getInstance();
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (text.equalsIgnoreCase("cancel")) {
                Messages.send(player, "placement-cancelled", "%prefix%&7Bounty placement cancelled.");
                return;
            }
            double amount = AmountParser.parse(text);
            if (Double.isNaN(amount)) {
                Messages.send(player, "invalid-amount", "%prefix%&cThat is not a valid amount. Try &e500&c, &e2.5k&c, &e1m&c.");
                return;
            }
            plugin.getBountyManager().placeBounty(player, Bukkit.getOfflinePlayer(target), amount);
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        pending.remove(event.getPlayer().getUniqueId());
    }
}
