package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.syvotro.donutBounty.DonutBounty;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;
import standin.StandInServer;

class StartStopTest extends ServerTest {

    @Test
    void startWritesConfigAnswersCommandsAndStops() throws Exception {
        // A fresh folder: config.yml comes from the jar; with no key set, no license server is asked.
        restart();
        // 1000 is the minimum-amount default that the other tests rely on.
        assertTrue(config().contains("min-amount: 1000"));
        assertTrue(server.output().containsAll(List.of("[INFO] [DonutBounty] DonutBounty has been enabled!",
                "[INFO] [DonutBounty] Loaded 0 bounties.")));
        StandInPlayer alice = server.join("Alice");
        server.command("Alice", "/bounty");
        server.command("Alice", "/link");
        // /bounty is refused while the plug-in is not activated.
        assertTrue(alice.told().contains("DonutBounty » DonutBounty is not activated. An admin can activate it with /link."));
        assertTrue(alice.told().contains("License status: not active (no key set)"));
        server.stop();
        assertFalse(DonutBounty.getInstance().isEnabled());
    }

    @Test
    void aDatabaseThatCannotOpenDisablesThePlugin() throws Exception {
        // A folder at the database file's path keeps the database from opening.
        new File(folder, "plugins/DonutBounty/bounties.db").mkdirs();
        server = new StandInServer(folder);
        server.start();
        assertTrue(server.output().contains("[SEVERE] [DonutBounty] DonutBounty cannot run without its database; disabling."));
        assertFalse(DonutBounty.getInstance().isEnabled());
    }
}
