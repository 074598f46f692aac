package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class MenusTest extends ServerTest {

    @Test
    void boardSortsBountiesOverPagesWithTheirTotals() throws Exception {
        start("gui:", "  board:", "    filler:", "      material: AIR");
        StandInPlayer viewer = server.join("Viewer");
        // The 46 bounties cost 1,000 × (1 + 2 + … + 46) = 1,081,000, so 2,000,000 covers them all.
        server.setBalance("Viewer", 2_000_000);
        for (int i = 0; i < 46; i++) {
            // Pausing before the last placement gives T45 a later placement time than every other
            // bounty, so the order after the toggle, which puts T45 first, cannot rest on equal
            // times.
            if (i == 45) Thread.sleep(5);
            // Amounts fall from 46,000 for T0 to 1,000 for T45.
            manager().placeBounty(viewer, server.join("T" + i), 46_000 - i * 1000);
        }
        BountyBoardMenu.open(viewer, 0);
        List<String> page = server.menu("Viewer");
        assertEquals("[Viewer] menu: \u0299\u1d0f\u1d1c\u0274\u1d1b\u026a\u1d07s (1/2)", page.get(0));
        assertEquals("  0: PLAYER_HEAD T0 Bounty: $46k | Placed by: 1 player | Top: Viewer $46k | Online: Yes |  | Click to add to it",
                page.get(1));
        // Page 2 holds the one remaining bounty, so page 1 lists 45 of them in slots 0–44 and
        // leaves slot 46 empty.
        assertFalse(page.stream().anyMatch(line -> line.startsWith("  46: ")));
        // 1,081,000 is shown as $1.1m.
        assertTrue(page.contains("  50: OAK_SIGN Bounties Active: 46 | Total: $1.1m | Tax on claims: 0% |  | "
                + "Kill a player with a bounty | to claim all of it"));

        manager().toggleSortOrder(viewer);
        // The board is reopened because the new order only shows up in a menu opened after
        // toggleSortOrder.
        BountyBoardMenu.open(viewer, 0);
        assertTrue(server.menu("Viewer").get(1).startsWith("  0: PLAYER_HEAD T45 Bounty: $1k"));
        BountyBoardMenu.open(viewer, 1);
        page = server.menu("Viewer");
        assertTrue(page.get(0).endsWith("(2/2)"));
        assertTrue(page.get(1).startsWith("  0: PLAYER_HEAD"));
        // Page 2's only bounty sits in slot 0, and the next item listed is the control in slot 45.
        assertTrue(page.get(2).startsWith("  45: "));
    }

    @Test
    void choosingAPlayerAndTypingTheAmountPlacesIt() throws Exception {
        start();
        StandInPlayer alice = rich("Alice");
        StandInPlayer bob = server.join("Bob");
        StandInPlayer carl = server.join("Carl");
        PlaceBountyMenu.open(alice, 0);
        List<String> menu = server.menu("Alice");
        // The picker lists the other online players in join order and leaves out the viewer,
        // Alice.
        assertTrue(menu.get(1).startsWith("  0: PLAYER_HEAD Bob"));
        assertTrue(menu.get(2).startsWith("  1: PLAYER_HEAD Carl"));
        assertTrue(menu.get(3).startsWith("  45: ARROW"));

        plugin().getPlayerListener().startPlacement(alice, bob.getUniqueId(), "Bob");
        server.chat("Alice", "2.5k");
        // The typed amount takes effect only after a tick, so the server is advanced before the
        // total is read.
        server.tick(1);
        assertEquals(2500, manager().getBounty(bob.getUniqueId()).getTotal());
        // The amount line goes to the placement and is not broadcast as chat.
        assertFalse(carl.told().contains("<Alice> 2.5k"));
    }

    @Test
    void typedAmountsAreReadOrRefused() throws Exception {
        start();
        StandInPlayer alice = rich("Alice");
        StandInPlayer bob = server.join("Bob");
        // Each round opens a new placement. Only "1,000" is accepted: "500" falls below the
        // default $1k minimum, "2,5k" and "abc" do not parse, and "cancel" ends the entry.
        for (String typed : new String[]{"1,000", "2,5k", "500", "abc", "cancel"}) {
            plugin().getPlayerListener().startPlacement(alice, bob.getUniqueId(), "Bob");
            server.chat("Alice", typed);
            server.tick(1);
        }
        // With no placement pending, "5k" is ordinary chat, which Bob sees.
        server.chat("Alice", "5k");
        plugin().getPlayerListener().startPlacement(alice, bob.getUniqueId(), "Bob");
        // Quitting drops the pending placement, so after rejoining, "7k" is ordinary chat again.
        server.quit("Alice");
        alice = server.join("Alice");
        server.chat("Alice", "7k");
        server.tick(1);
        // Only the 1,000 from "1,000" was placed.
        assertEquals(1000, manager().getBounty(bob.getUniqueId()).getTotal());
        assertEquals(List.of("<Alice> 5k", "<Alice> 7k"), bob.told().subList(bob.told().size() - 2, bob.told().size()));
    }
}
