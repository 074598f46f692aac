/*
 * Calls placeBounty on the running plug-in and checks its effects: money taken through the
 * economy, contributions merged per contributor, and messages to the placer, the target and the
 * other players. Refusals are traced one by one (self, exempt, bad or out-of-range amounts, no
 * funds, unknown or offline target, cooldown), along with the message each gives and proof that no
 * money moved. Further tests cover a server without an economy and how amounts are shortened in
 * messages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class PlaceBountyTest extends ServerTest {

    @Test
    void placingTakesMoneyMergesContributionsAndTellsEveryone() throws Exception {
        start();
        StandInPlayer alice = rich("Alice");
        StandInPlayer bob = rich("Bob");
        StandInPlayer target = server.join("Target");
        StandInPlayer quiet = server.join("Quiet");
        StandInPlayer loud = server.join("Loud");
        quiet.getPersistentDataContainer().set(new NamespacedKey("donutsettings", "bounty"), PersistentDataType.BYTE, (byte) 0);

        assertTrue(manager().placeBounty(alice, target, 5000));
        assertTrue(manager().placeBounty(alice, target, 2500));
        assertTrue(manager().placeBounty(bob, target, 1000));

        Bounty bounty = manager().getBounty(target.getUniqueId());
        // Alice's 5,000 + 2,500 merge into one 7,500 contribution, and with Bob's 1,000 that makes
        // a total of 8,500 from 2 contributors.
        assertEquals(8500, bounty.getTotal());
        assertEquals(2, bounty.getContributorCount());
        assertEquals(7500, bounty.getLargestContribution().getAmount());
        // Alice paid 1,000,000 − 7,500 = 992,500.
        assertEquals(992_500, server.balance("Alice"));
        assertTrue(alice.told().contains("DonutBounty » You added $2.5k to Target's bounty. Total: $7.5k"));
        assertTrue(loud.told().contains("DonutBounty » Bob put $1k on Target. Bounty: $8.5k"));
        // The placer gets a personal confirmation instead of the broadcast.
        assertFalse(bob.told().stream().anyMatch(line -> line.contains("Bob put")));
        assertTrue(quiet.told().isEmpty());
        assertTrue(target.told().contains("DonutBounty » There is now a $8.5k bounty on your head."));
    }

    @Test
    void refusedPlacementsTakeNoMoney() throws Exception {
        // A 60 s cooldown and a $100k cap per placement; the minimum stays at the default $1k.
        start("place-cooldown-seconds: 60", "max-amount: 100000");
        StandInPlayer alice = rich("Alice");
        StandInPlayer bob = server.join("Bob");
        server.join("Exempt");
        server.perm("Exempt", "donutbounty.exempt", true);
        server.join("Gone");
        UUID gone = server.player("Gone").getUniqueId();
        // Gone has joined once and is now offline. This target is used later, once offline targets
        // are turned off.
        server.quit("Gone");

        assertFalse(manager().placeBounty(alice, alice, 5000));
        assertFalse(manager().placeBounty(alice, server.player("Exempt"), 5000));
        // NaN, zero, negative and infinite amounts are each refused with the same invalid-amount
        // message.
        for (double bad : new double[]{Double.NaN, 0, -5, Double.POSITIVE_INFINITY}) {
            assertFalse(manager().placeBounty(alice, bob, bad));
        }
        // 999 is just under the $1k minimum and 100,001 is just over the cap.
        assertFalse(manager().placeBounty(alice, bob, 999));
        assertFalse(manager().placeBounty(alice, bob, 100_001));
        // Bob has no balance, so the refusal goes to Bob, the placer.
        assertFalse(manager().placeBounty(bob, alice, 5000));
        // A random UUID has never joined, and that is refused while offline targets are still
        // allowed.
        assertFalse(manager().placeBounty(alice, Bukkit.getOfflinePlayer(UUID.randomUUID()), 5000));
        // Alice gets exactly these nine messages, in call order, so no refusal sent anything more.
        assertEquals(List.of("DonutBounty » You can't place a bounty on yourself.",
                "DonutBounty » You can't place a bounty on Exempt.",
                "DonutBounty » That is not a valid amount. Try 500, 2.5k, 1m.",
                "DonutBounty » That is not a valid amount. Try 500, 2.5k, 1m.",
                "DonutBounty » That is not a valid amount. Try 500, 2.5k, 1m.",
                "DonutBounty » That is not a valid amount. Try 500, 2.5k, 1m.",
                "DonutBounty » The minimum bounty is $1k.",
                "DonutBounty » The maximum you can add at once is $100k.",
                "DonutBounty » That player has never joined this server."), alice.told());
        assertEquals("DonutBounty » You don't have $5k.", bob.told().get(0));
        assertEquals(1_000_000, server.balance("Alice"));

        assertTrue(manager().placeBounty(alice, bob, 5000));
        assertFalse(manager().placeBounty(alice, bob, 5000));
        assertEquals("DonutBounty » Wait 60s before placing another bounty.", alice.told().get(alice.told().size() - 1));
        server.perm("Alice", "donutbounty.bypass.cooldown", true);
        assertTrue(manager().placeBounty(alice, bob, 5000));

        // The setting is changed in the running config, and the next placement already follows it.
        plugin().getConfig().set("allow-offline-targets", false);
        assertFalse(manager().placeBounty(alice, Bukkit.getOfflinePlayer(gone), 5000));
        assertEquals("DonutBounty » Gone is not online.", alice.told().get(alice.told().size() - 1));
        // Only the two accepted 5,000 placements were charged: 1,000,000 − 10,000.
        assertEquals(990_000, server.balance("Alice"));
    }

    @Test
    void withoutAnEconomyNothingIsPlaced() throws Exception {
        vault = false;
        start();
        StandInPlayer alice = server.join("Alice");
        assertFalse(manager().placeBounty(alice, server.join("Bob"), 5000));
        assertEquals(List.of("DonutBounty » The economy is not available right now."), alice.told());
    }

    @Test
    void moneyIsShownCompactlyInMessages() throws Exception {
        // With the minimum set to 0, the sub-$1k amount 999.95 is accepted.
        start("min-amount: 0");
        StandInPlayer alice = server.join("Alice");
        server.setBalance("Alice", 2_000_000);
        StandInPlayer bob = server.join("Bob");
        manager().placeBounty(alice, bob, 999.95);
        manager().placeBounty(alice, bob, 999_950);
        manager().placeBounty(alice, bob, 1234.5);
        // Amounts under 1,000 keep their cents. Larger ones are scaled to k or m with at most one
        // decimal, so 999,950 shows as $1m and 1,234.5 as $1.2k; the totals 1,000,949.95 and
        // 1,002,184.45 both show as $1m.
        assertEquals(List.of("DonutBounty » You added $999.95 to Bob's bounty. Total: $999.95",
                "DonutBounty » You added $1m to Bob's bounty. Total: $1m",
                "DonutBounty » You added $1.2k to Bob's bounty. Total: $1m"), alice.told());
    }
}
