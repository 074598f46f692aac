package unnamed;

import java.io.File;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;
import net.syvotro.donutBounty.DonutBounty;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import standin.LicenseServer;
import standin.StandInPlayer;
import standin.StandInServer;

/** Runs the stand-in server in-process on a temporary folder, with DonutBounty enabled from its plugin.yml. */
abstract class ServerTest {
    static HttpServer licenseServer;

    @TempDir
    File folder;
    StandInServer server;
    /** Where license.server points: the stand-in that refuses every key. */
    String licenseUrl;
    boolean vault = true;

    @BeforeAll
    static void startLicenseServer() throws Exception {
        if (licenseServer == null) licenseServer = LicenseServer.start(0);
    }

    /** Writes config.yml (license.server, then the given lines, which may continue the license block) and starts. */
    void start(String... lines) throws Exception {
        if (licenseUrl == null) licenseUrl = "http://127.0.0.1:" + licenseServer.getAddress().getPort() + "/verify";
        File config = new File(folder, "plugins/DonutBounty/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "license:\n  server: " + licenseUrl + "\n" + String.join("\n", lines) + "\n");
        restart();
    }

    void restart() throws Exception {
        server = new StandInServer(folder, vault);
        server.start();
        server.await(() -> manager().isLoaded());
    }

    @AfterEach
    void stop() {
        if (server != null) server.stop();
    }

    static DonutBounty plugin() {
        return DonutBounty.getInstance();
    }

    static BountyManager manager() {
        return plugin().getBountyManager();
    }

    StandInPlayer rich(String name) {
        StandInPlayer player = server.join(name);
        server.setBalance(name, 1_000_000);
        return player;
    }

    String config() throws Exception {
        return Files.readString(new File(folder, "plugins/DonutBounty/config.yml").toPath());
    }
}
