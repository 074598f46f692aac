/*
 * Checks a bounty's life outside claims: removal and expiry refund contributors, a rejoin under a
 * new name is stored, bounties survive restarts, a config reload takes effect, and the chart JSON
 * skips zeros. Restarts go through server.stop and restart, so what comes back is what
 * BountyDatabase wrote and loadAll read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.syvotro.donutBounty.libs.bstats.charts.AdvancedPie;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class LifecycleTest extends ServerTest {

    @Test
    void removingRefundsEveryContributorInFull() throws Exception {
        // With a 50% tax in the config, both balances still return to 1,000,000, so removal
        // refunds each contribution in full.
        start("tax-percent: 50");
        StandInPlayer alice = rich("Alice");
        rich("Bob");
        StandInPlayer target = server.join("Target");
        manager().placeBounty(alice, target, 5000);
        manager().placeBounty(server.player("Bob"), target, 2000);
        assertEquals(7000, manager().removeBounty(target.getUniqueId()).getTotal());
        assertNull(manager().getBounty(target.getUniqueId()));
        assertEquals(1_000_000, server.balance("Alice"));
        assertEquals(1_000_000, server.balance("Bob"));
        assertTrue(alice.told().contains("DonutBounty » The bounty on Target was removed. $5k was refunded to you."));
    }

    @Test
    void oldBountiesExpireAndAreRefundedOnlyWhenExpiryIsOn() throws Exception {
        // 0.0001 hours is 0.36 seconds, so the 400 ms sleep makes the bounty old enough, and 1200
        // ticks is a minute of game time at 20 ticks a second. Turning expiry on through getConfig
        // between the two runs shows the flag takes effect without a reload.
        start("expiry:", "  enabled: false", "  hours: 0.0001");
        StandInPlayer alice = rich("Alice");
        StandInPlayer target = server.join("Target");
        manager().placeBounty(alice, target, 5000);
        Thread.sleep(400);
        server.tick(1200);
        assertNotNull(manager().getBounty(target.getUniqueId()));
        plugin().getConfig().set("expiry.enabled", true);
        server.tick(1200);
        assertNull(manager().getBounty(target.getUniqueId()));
        assertEquals(1_000_000, server.balance("Alice"));
        assertTrue(alice.told().contains("DonutBounty » The bounty on Target expired. $5k was refunded to you."));
    }

    @Test
    void joiningWithABountyTellsThePlayerAndSavesANewName() throws Exception {
        start();
        StandInPlayer target = server.join("OldName");
        UUID id = target.getUniqueId();
        manager().placeBounty(rich("Alice"), target, 5000);
        server.quit("OldName");
        // Same UUID, new name: the only message is the bounty notice, and after the restart the
        // stored target name is the new one.
        StandInPlayer renamed = server.join("NewName", "127.0.0.1", id);
        assertEquals(List.of("DonutBounty » There is a $5k bounty on your head."), renamed.told());
        server.stop();
        restart();
        assertEquals("NewName", manager().getBounty(id).getName());
    }

    @Test
    void bountiesComeBackAfterARestart() throws Exception {
        start();
        StandInPlayer alice = rich("Alice");
        StandInPlayer bob = rich("Bob");
        StandInPlayer first = server.join("First");
        StandInPlayer second = server.join("Second");
        manager().placeBounty(alice, first, 5000);
        manager().placeBounty(bob, first, 2000);
        manager().placeBounty(bob, second, 3000);
        Bounty before = manager().getBounty(first.getUniqueId());
        long oldest = before.getOldestTime();
        long latest = before.getLatestTime();
        server.stop();
        restart();
        assertTrue(server.output().contains("[INFO] [DonutBounty] Loaded 2 bounties."));
        Bounty after = manager().getBounty(first.getUniqueId());
        assertEquals(7000, after.getTotal());
        assertEquals(List.of(true, true), List.of(after.hasContributor(alice.getUniqueId()), after.hasContributor(bob.getUniqueId())));
        assertEquals(List.of(oldest, latest), List.of(after.getOldestTime(), after.getLatestTime()));
        assertEquals("Alice", after.getLargestContribution().getContributorName());
        assertEquals(3000, manager().getBounty(second.getUniqueId()).getTotal());

        // removeBounty deletes the target's rows, so after a second restart only First is left.
        manager().removeBounty(second.getUniqueId());
        server.stop();
        restart();
        assertNull(manager().getBounty(second.getUniqueId()));
        assertEquals(1, manager().getBountyCount());
    }

    @Test
    void reloadReadsTheConfigAgainAndClosesMenus() throws Exception {
        start();
        StandInPlayer alice = rich("Alice");
        BountyBoardMenu.open(alice, 0);
        // The appended line sets min-amount at the top level of config.yml; reloadAll must pick it
        // up, so 2000 is refused and the minimum of 5000 is shown as $5k.
        Files.writeString(folder.toPath().resolve("plugins/DonutBounty/config.yml"), "min-amount: 5000\n", StandardOpenOption.APPEND);
        plugin().reloadAll();
        assertFalse(alice.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder);
        assertFalse(manager().placeBounty(alice, server.join("Bob"), 2000));
        assertEquals("DonutBounty » The minimum bounty is $5k.", alice.told().get(0));
    }

    @Test
    void chartJsonSkipsZeroValues() {
        // The "none" entry has value 0 and is left out of the JSON, so only "some" appears.
        AdvancedPie pie = new AdvancedPie("bounties", () -> Map.of("none", 0, "some", 3));
        assertEquals("{\"chartId\":\"bounties\",\"data\":{\"values\":{\"some\":3}}}",
                pie.getRequestJsonObject((message, error) -> { }, false).toString());
    }
}
