/*
 * The plugin's license check. The key is license.key in config.yml, else the shared key file
 * plugins/SharedLicense/key.txt. A check sends the key to the license server named by license.server
 * off the main thread and records the answer on the main thread: accepted (VALID), refused with the
 * server's reason (REJECTED), or no answer (UNCONFIRMED), when an accepted check from earlier in this
 * run still stands. The plugin stays locked until a check accepts the key.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;
import java.util.logging.Level;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * License gate: locks commands, menus and claims until the key is accepted.
 */
public final class ClaimGate {

    /** The outcome of the latest check. */
    public enum Status {VALID, REJECTED, UNCONFIRMED}

    private final DonutBounty plugin = DonutBounty.getInstance();
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private Status status = Status.UNCONFIRMED;
    private String reason = "";
    /** Millis of the last accepted check; 0 while none has been accepted since the last refusal. */
    private long lastCheck;

    public Status status() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public long getLastCheck() {
        return lastCheck;
    }

    /** True unless the key was accepted, now or (with no answer since) earlier in this run. */
    public boolean isLocked() {
        return status == Status.REJECTED || status == Status.UNCONFIRMED && lastCheck == 0;
    }

    /** Tells a locked sender how to activate the plugin and returns true; false when unlocked. */
    public boolean denies(CommandSender sender) {
        if (!isLocked()) {
            return false;
        }
        Messages.send(sender, "not-activated",
                "%prefix%&cDonutBounty is not activated. An admin can activate it with &e/link&c.");
        return true;
    }

    public void onLockedClick(Player player) {
        denies(player);
    }

    /** Checks the configured key; at startup the outcome is logged. */
    public void update(boolean startup) {
        check(readKey(), startup, null);
    }

    /** Re-reads the key (the config was reloaded) and checks it again. */
    public void reload() {
        update(true);
    }

    /** Saves the key to config.yml, checks it and, when accepted, writes it to the shared key file. */
    public void activate(String key, Consumer<Boolean> callback) {
        plugin.getConfig().set("license.key", key);
        plugin.saveConfig();
        check(key, true, valid -> {
            if (valid) {
                writeSharedKey(key);
            }
            callback.accept(valid);
        });
    }

    private File sharedKeyFile() {
        return new File(plugin.getDataFolder().getParentFile(), "SharedLicense/key.txt");
    }

    private String readKey() {
        String key = plugin.getConfig().getString("license.key", "");
        if (key != null && !key.isBlank()) {
            return key.trim();
        }
        try {
            File shared = sharedKeyFile();
            return shared.isFile() ? Files.readString(shared.toPath()).trim() : "";
        } catch (IOException e) {
            plugin.getLogger().warning("Could not read " + sharedKeyFile() + ": " + e.getMessage());
            return "";
        }
    }

    private void writeSharedKey(String key) {
        try {
            File shared = sharedKeyFile();
            shared.getParentFile().mkdirs();
            Files.writeString(shared.toPath(), key);
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Could not write the shared key file", e);
        }
    }

    /** Asks the license server off the main thread; no key is refused without asking. */
    private void check(String key, boolean log, Consumer<Boolean> callback) {
        if (key.isEmpty()) {
            record(Status.REJECTED, "no key set", log, callback);
            return;
        }
        String server = plugin.getConfig().getString("license.server", "https://license.example/verify");
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            Status result;
            String why;
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(server + "?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8)))
                        .timeout(Duration.ofSeconds(10)).GET().build();
                HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
                String body = response.body().trim();
                boolean valid = response.statusCode() == 200 && body.equals("valid");
                result = valid ? Status.VALID : Status.REJECTED;
                why = valid ? "" : body.isEmpty() ? "refused (HTTP " + response.statusCode() + ")" : body;
            } catch (IOException | IllegalArgumentException e) {
                result = Status.UNCONFIRMED;
                why = "the license server did not answer";
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                result = Status.UNCONFIRMED;
                why = "the check was interrupted";
            }
            Status outcome = result;
            String outcomeReason = why;
            Bukkit.getScheduler().runTask(plugin, () -> record(outcome, outcomeReason, log, callback));
        });
    }

    /** Records a check's answer on the main thread. */
    private void record(Status result, String why, boolean log, Consumer<Boolean> callback) {
        status = result;
        reason = why;
        if (result == Status.VALID) {
            lastCheck = System.currentTimeMillis();
        } else if (result == Status.REJECTED) {
            lastCheck = 0;
        }
        if (log) {
            if (result == Status.VALID) {
                plugin.getLogger().info("License accepted.");
            } else if (isLocked()) {
                plugin.getLogger().warning("License not active (" + why + "): DonutBounty stays locked until an admin runs /link <key>.");
            } else {
                plugin.getLogger().warning("License not confirmed (" + why + "): using the last successful check.");
            }
        }
        if (callback != null) {
            callback.accept(result == Status.VALID);
        }
    }
}
