/*
 * Drives the license gate through a test server in three cases: a key the server refuses, a key
 * found only in the shared key file, and a license server that cannot be reached. Each case checks
 * the log line ClaimGate writes and what /link reports, and where they apply that commands, kill
 * claims and board clicks stay locked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import standin.StandInPlayer;

class LicenseGateTest extends ServerTest {
    /**
     * The default not-activated message after the default prefix, without its colour codes.
     */
    static final String LOCKED = "DonutBounty » DonutBounty is not activated. An admin can activate it with /link.";

    @Test
    void refusedKeyKeepsCommandsClaimsAndMenusLocked() throws Exception {
        start("  key: abc123");
        server.await(() -> server.output().contains(
                "[WARNING] [DonutBounty] License not active (unknown key): DonutBounty stays locked until an admin runs /link <key>."));
        StandInPlayer admin = rich("Admin");
        StandInPlayer bob = rich("Bob");
        server.op("Admin");
        server.command("Bob", "/link");
        assertTrue(bob.told().contains("License status: not active (unknown key)"));

        // activate saves the key to config.yml before asking the server, so the refused key is
        // still in the file afterwards.
        server.command("Admin", "/link newkey99");
        assertTrue(admin.told().contains("Validating ne****99..."));
        server.await(() -> admin.told().contains("That key was not accepted: unknown key"));
        assertTrue(config().contains("key: newkey99"));
        server.command("Bob", "/link other");
        assertTrue(bob.told().contains("You do not have permission to set the license key."));

        server.command("Bob", "/bounty Admin 5k");
        assertEquals(LOCKED, bob.told().get(bob.told().size() - 1));
        assertEquals(1_000_000, server.balance("Bob"));

        // Past the gate: a bounty placed directly is still not claimed by a kill.
        assertTrue(manager().placeBounty(bob, admin, 5000));
        server.join("Carl");
        server.kill("Carl", "Admin");
        assertNotNull(manager().getBounty(admin.getUniqueId()));
        assertEquals(0, server.balance("Carl"));

        // The board click is answered with the locked message, and the menu closes on the next
        // tick, hence the single tick before checking.
        BountyBoardMenu.open(bob, 0);
        server.click("Bob", 0);
        server.tick(1);
        assertFalse(bob.getOpenInventory().getTopInventory().getHolder() instanceof MenuHolder);
        assertEquals(LOCKED, bob.told().get(bob.told().size() - 1));
    }

    @Test
    void theSharedKeyFileIsCheckedWhenConfigHasNoKey() throws Exception {
        // The config has no key, so readKey falls back to this file, one folder above the plugin's
        // data folder, and trim drops the newline. An empty key is refused as "no key set" without
        // asking, so an "unknown key" refusal shows the file's key was sent.
        Files.createDirectories(folder.toPath().resolve("plugins/SharedLicense"));
        Files.writeString(folder.toPath().resolve("plugins/SharedLicense/key.txt"), "shared1\n");
        start();
        server.await(() -> server.output().stream().anyMatch(line -> line.contains("License not active (unknown key)")));
    }

    @Test
    void noLicenseServerLeavesTheGateCheckingAndLocked() throws Exception {
        // The socket is closed when the try block ends, so nothing listens on that port: the
        // request fails, the status is UNCONFIRMED and, with no earlier accepted check, lastCheck
        // is 0 and the gate stays locked.
        try (ServerSocket closed = new ServerSocket(0)) {
            licenseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/verify";
        }
        start("  key: abc123");
        server.await(() -> server.output().stream().anyMatch(line -> line.contains("(the license server did not answer)")));
        StandInPlayer bob = server.join("Bob");
        server.command("Bob", "/link");
        server.command("Bob", "/bounty");
        assertTrue(bob.told().contains("License status: checking..."));
        assertEquals(LOCKED, bob.told().get(bob.told().size() - 1));
    }
}
