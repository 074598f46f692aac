/*
 * The menu behind the board's "Place a bounty" button: the heads of the online players the viewer
 * can see, 45 a page, with the navigation in the bottom row as on the board. A click on a head
 * closes the menu and asks for the amount in chat through PlayerTracker.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Six-row menu for choosing the player to put a bounty on.
 */
public final class PlaceBountyMenu extends MenuHolder {

    private static final int SIZE = 54;
    private static final int PLAYERS_PER_PAGE = 45;

    private PlaceBountyMenu(int page, int pageCount) {
        super(TextFormatter.colorize(MenuItems.getString("gui.place.title", "&8Choose a player &8(%page%/%pages%)")
                .replace("%page%", String.valueOf(page + 1))
                .replace("%pages%", String.valueOf(pageCount))), SIZE);
    }

    public static void open(Player viewer, int page) {
        List<Player> targets = new ArrayList<>();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(viewer) && viewer.canSee(online)) {
                targets.add(online);
            }
        }
        int pages = Math.max(1, (targets.size() + PLAYERS_PER_PAGE - 1) / PLAYERS_PER_PAGE);
        int safePage = Math.max(0, Math.min(page, pages - 1));
        PlaceBountyMenu menu = new PlaceBountyMenu(safePage, pages);
        menu.populate(viewer, targets, safePage, pages);
        menu.open(viewer);
    }

    private void populate(Player viewer, List<Player> targets, int page, int pageCount) {
        DonutBounty plugin = DonutBounty.getInstance();
        int start = page * PLAYERS_PER_PAGE;
        for (int i = 0; i < PLAYERS_PER_PAGE && start + i < targets.size(); i++) {
            Player target = targets.get(start + i);
            setSlot(i, MenuItems.playerHead("gui.place.head", target, "&e%player%",
                            List.of("&eClick to put a bounty on them"), "%player%", target.getName()),
                    event -> {
                        // Closed on the next tick, as on the board.
                        Bukkit.getScheduler().runTask(plugin, () -> viewer.closeInventory());
                        plugin.getPlayerListener().startPlacement(viewer, target.getUniqueId(), target.getName());
                    });
        }

        ItemStack filler = MenuItems.itemOrDefault("gui.place.filler", Material.BLACK_STAINED_GLASS_PANE);
        for (int i = PLAYERS_PER_PAGE; i < SIZE; i++) {
            setSlot(i, filler, null);
        }
        String pageLore = "&7Page %page%/%pages%";
        setSlot(MenuItems.getInt("gui.place.previous.slot", 45),
                MenuItems.item("gui.place.previous", Material.ARROW, "&fPrevious page", List.of(pageLore),
                        "%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pageCount)),
                event -> {
                    if (page > 0) {
                        open(viewer, page - 1);
                    }
                });
        setSlot(MenuItems.getInt("gui.place.next.slot", 53),
                MenuItems.item("gui.place.next", Material.SPECTRAL_ARROW, "&fNext page", List.of(pageLore),
                        "%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pageCount)),
                event -> {
                    if (page < pageCount - 1) {
                        open(viewer, page + 1);
                    }
                });
    }
}
