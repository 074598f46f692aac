/*
 * Builds and serves the paged bounty board: open clamps the requested page, builds a menu and
 * fills it, and populate lays out up to 45 player heads in slots 0 to 44 with a filler row and
 * control buttons below. Each head and button is registered through setSlot with its click action,
 * which MenuHolder.onClick later runs to place a bounty, turn a page, toggle sorting or open the
 * place-bounty menu. refresh visits online players and either refills their open board in place or
 * reopens it when the page count, which is part of the title, has changed. The sort order is per
 * viewer and is read from the bounty manager each time the board is filled.
 */
package unnamed;

import java.util.List;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BountyBoardMenu extends MenuHolder {

    /**
     * Six rows of nine slots; the first five rows (45 slots) hold bounties and the last row holds
     * the filler and buttons.
     */
    private static final int SIZE = 54;
    private static final int BOUNTIES_PER_PAGE = 45;

    private final Player viewer;
    private final int page;
    /**
     * The page count at build time; refresh compares it with the current count to tell whether the
     * title is stale.
     */
    private final int pageCount;

    private BountyBoardMenu(Player viewer, int page, int pageCount) {
        // The title is one-based, so page index 0 of three pages reads "1/3".
        super(TextFormatter.colorize(
                        MenuItems.getString("gui.board.title", "\u0299\u1d0f\u1d1c\u0274\u1d1b\u026a\u1d07s &8(%page%/%pages%)")
                                .replace("%page%", String.valueOf(page + 1))
                                .replace("%pages%", String.valueOf(pageCount))),
                SIZE);
        this.viewer = viewer;
        this.page = page;
        this.pageCount = pageCount;
    }

    private static int pagesFor(int bountyCount) {
        // Ceiling division with a floor of one page: 0 bounties gives 1, 45 gives (45 + 44) / 45 =
        // 1, and 46 gives (46 + 44) / 45 = 2.
        return Math.max(1, (bountyCount + BOUNTIES_PER_PAGE - 1) / BOUNTIES_PER_PAGE);
    }

    public static void open(Player viewer, int page) {
        DonutBounty plugin = DonutBounty.getInstance();
        // Nothing is built until the bounty manager reports it has loaded; the viewer gets the
        // loading message instead.
        if (!plugin.getBountyManager().isLoaded()) {
            Messages.send(viewer, "loading", "%prefix%&cBounties are still loading, try again in a moment.");
            return;
        }
        int pages = pagesFor(plugin.getBountyManager().getBountyCount());
        // Clamps into 0..pages-1, so page 5 with 2 pages opens index 1 and a negative page opens
        // index 0.
        int safePage = Math.max(0, Math.min(page, pages - 1));
        BountyBoardMenu menu = new BountyBoardMenu(viewer, safePage, pages);
        menu.populate();
        menu.open(viewer);
    }

    public static void refresh() {
        int pages = pagesFor(DonutBounty.getInstance().getBountyManager().getBountyCount());
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Only players whose top inventory is held by a board are touched; the pattern binding
            // exposes that board's page and page count.
            if (p.getOpenInventory().getTopInventory().getHolder() instanceof BountyBoardMenu open) {
                // Reopening goes through open, which clamps the old page, so a viewer on a page
                // that no longer exists lands on the new last page.
                if (open.pageCount != pages) {
                    // The page count changed: the title needs a new inventory.
                    open(p, open.page);
                } else {
                    // With the same count the title is still right, so the existing inventory is
                    // refilled without closing the viewer's window.
                    open.populate();
                }
            }
        }
    }

    void populate() {
        DonutBounty plugin = DonutBounty.getInstance();
        BountyManager manager = plugin.getBountyManager();
        // Clearing items alone would leave old click actions behind, so every slot is also reset
        // through setSlot, which drops its action; a page with fewer bounties then has no empty
        // slots that still react.
        inventory.clear();
        for (int i = 0; i < SIZE; i++) {
            setSlot(i, null, null);
        }

        BountyManager.SortOrder order = manager.getSortOrder(viewer);
        List<Bounty> list = manager.listBounties(order);

        // Page index 2 starts at entry 90 and shows entries 90 to 134, stopping early when the
        // list is shorter.
        int start = page * BOUNTIES_PER_PAGE;
        for (int i = 0; i < BOUNTIES_PER_PAGE && start + i < list.size(); i++) {
            // The entry is captured per iteration so each head's click targets its own bounty.
            final Bounty entry = list.get(start + i);
            setSlot(i, headItem(entry), event -> placeBountyOn(entry));
        }

        ItemStack filler = MenuItems.itemOrDefault("gui.board.filler",
                Material.BLACK_STAINED_GLASS_PANE);
        // The filler covers the bottom row first and the buttons set afterwards overwrite it at
        // their configured slots; a configured slot below 45 would replace a bounty head instead.
        for (int i = BOUNTIES_PER_PAGE; i < SIZE; i++) {
            setSlot(i, filler, null);
        }

        setSlot(MenuItems.getInt("gui.board.previous.slot", 45),
                MenuItems.item("gui.board.previous", Material.ARROW,
                        "&fPrevious page", List.of("&7Page %page%/%pages%"),
                        "%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pageCount)),
                event -> {
                    // On the first page the button still shows, but a click does nothing beyond
                    // the cancellation MenuHolder already applied.
                    if (page > 0) {
                        open(viewer, page - 1);
                    }
                });
        setSlot(MenuItems.getInt("gui.board.next.slot", 53),
                MenuItems.item("gui.board.next", Material.SPECTRAL_ARROW,
                        "&fNext page", List.of("&7Page %page%/%pages%"),
                        "%page%", String.valueOf(page + 1), "%pages%", String.valueOf(pageCount)),
                event -> {
                    // With pageCount 3, only page indexes 0 and 1 move forward.
                    if (page < pageCount - 1) {
                        open(viewer, page + 1);
                    }
                });

        // Sorting
        String sortedFormat = MenuItems.getString("gui.board.sort.selected-format", "&a\u00bb %name%");
        String unsortedFormat = MenuItems.getString("gui.board.sort.unselected-format", "&7%name%");
        String highestName = MenuItems.getString("gui.board.sort.highest-name", "Highest value");
        String newestName = MenuItems.getString("gui.board.sort.newest-name", "Newest");

        // The lore marks the active order with the selected format and the other with the
        // unselected one, each with its configured name put into %name%.
        setSlot(MenuItems.getInt("gui.board.sort.slot", 48),
                MenuItems.item("gui.board.sort", Material.HOPPER,
                        "&eSort",
                        List.of("%highest%", "%newest%", "", "&eClick to change"),
                        "%highest%", (order == BountyManager.SortOrder.HIGHEST ? sortedFormat : unsortedFormat).replace("%name%", highestName),
                        "%newest%", (order == BountyManager.SortOrder.NEWEST ? sortedFormat : unsortedFormat).replace("%name%", newestName)),
                event -> {
                    manager.toggleSortOrder(viewer);
                    // A new order reshuffles every page, so the board reopens at the first page
                    // rather than the current one.
                    open(viewer, 0);
                });

        setSlot(MenuItems.getInt("gui.board.place.slot", 49),
                MenuItems.item("gui.board.place", Material.GOLD_INGOT,
                        "&aPlace a bounty",
                        List.of("&7/bounty <player> <amount>", "&7Paid to whoever kills them",
                                "", "&eClick to choose a player")),
                event -> PlaceBountyMenu.open(viewer, 0));

        // The info sign gets no action, so any earlier action on its slot is cleared; tax-percent
        // falls back to 0.0 when it is not in the config.
        setSlot(MenuItems.getInt("gui.board.info.slot", 50),
                MenuItems.item("gui.board.info", Material.OAK_SIGN,
                        "&eBounties",
                        List.of("&fActive: &e%count%", "&fTotal: &a%total%",
                                "&fTax on claims: &e%tax%%", "",
                                "&7Kill a player with a bounty", "&7to claim all of it"),
                        "%count%", String.valueOf(manager.getBountyCount()),
                        "%total%", Messages.formatMoney(manager.getTotalAmount()),
                        "%tax%", TextFormatter.formatNumber(plugin.getConfig().getDouble("tax-percent", 0.0))),
                null);
    }

    private ItemStack headItem(Bounty entry) {
        // top can be null, in which case the lore shows "-" and an empty top amount.
        Contribution top = entry.getLargestContribution();
        int players = entry.getContributorCount();

        // Only a count of exactly one takes the singular word; zero takes the plural.
        String playerWord = players == 1
                ? MenuItems.getString("gui.board.head.player-word", "player")
                : MenuItems.getString("gui.board.head.players-word", "players");

        OfflinePlayer owner = Bukkit.getOfflinePlayer(entry.getUuid());
        Player target = Bukkit.getPlayer(entry.getUuid());
        // A target who is online but hidden from the viewer shows as offline, so the head reveals
        // no more than the viewer can already see.
        boolean online = target != null && viewer.canSee(target);

        return MenuItems.playerHead("gui.board.head", owner, "&c%player%",
                List.of("&fBounty: &a%amount%", "&fPlaced by: &e%count% %players%",
                        "&fTop: &e%top% &a%top_amount%", "&fOnline: %online%",
                        "", "&eClick to add to it"),
                "%player%", entry.getName(),
                "%amount%", Messages.formatMoney(entry.getTotal()),
                "%count%", String.valueOf(players),
                "%players%", playerWord,
                "%top%", top == null ? "-" : top.getContributorName(),
                "%top_amount%", top == null ? "" : Messages.formatMoney(top.getAmount()),
                "%online%", online
                        ? MenuItems.getString("gui.board.head.online-yes", "&aYes")
                        : MenuItems.getString("gui.board.head.online-no", "&cNo"));
    }

    private void placeBountyOn(Bounty entry) {
        // Clicking your own head is refused before the inventory is touched.
        if (entry.getUuid().equals(viewer.getUniqueId())) {
            Messages.send(viewer, "cannot-self", "%prefix%&cYou can't place a bounty on yourself.");
            return;
        }
        DonutBounty plugin = DonutBounty.getInstance();

        // The close is deferred to the next server tick through the scheduler instead of running
        // inside the click handler; startPlacement below therefore runs while the board is still
        // open.
        Bukkit.getScheduler().runTask(plugin, () -> viewer.closeInventory());
        plugin.getPlayerListener().startPlacement(viewer, entry.getUuid(), entry.getName());
    }
}
