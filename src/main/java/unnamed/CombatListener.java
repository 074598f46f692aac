/*
 * Registered by DonutBounty next to the other listeners. No part of the plugin says what it handles
 * (claims on kills are BountyManager's), so it holds no handlers.
 */
package unnamed;

import org.bukkit.event.Listener;

/**
 * Combat listener, registered at enable.
 */
public final class CombatListener implements Listener {
}
