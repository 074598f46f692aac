/*
 * With no arguments, shows where to get a license and the claim gate's current status; with one
 * argument, lets an admin submit a license key to the gate. The result arrives through a callback
 * passed to activate, which tells the sender whether the key was accepted. The key is echoed back
 * only in masked form.
 */
package unnamed;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LicenseCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        ClaimGate gate = DonutBounty.getInstance().getClaimGate();

        if (args.length == 0) {
            sender.sendMessage(TextFormatter.colorize("&d&lDonutBounty &7» &fJoin our Discord to get your free license:"));
            sender.sendMessage(TextFormatter.colorize("&b&ndiscord.example/invite"));
            sender.sendMessage(TextFormatter.colorize("&7License status: " + licenseStatus(gate)));


            // The hint matches the permission checked below, so non-admins aren't pointed at a
            // command they can't use.
            if (sender.hasPermission("donutbounty.admin")) {
                sender.sendMessage(TextFormatter.colorize("&7Activate with &a/link <your-key>&7."));
            }
            return true;
        }


        if (!sender.hasPermission("donutbounty.admin")) {
            sender.sendMessage(TextFormatter.colorize("&cYou do not have permission to set the license key."));
            return true;
        }


        // Bukkit splits arguments on spaces, so more than one argument means the key was typed
        // with spaces.
        if (args.length > 1) {
            sender.sendMessage(TextFormatter.colorize("&cUsage: /link <key>  &7(the key contains no spaces)"));
            return true;
        }

        // An argument of only whitespace trims to empty and is refused.
        String key = args[0].trim();
        if (key.isEmpty()) {
            sender.sendMessage(TextFormatter.colorize("&cThat key is empty."));
            return true;
        }

        // Only player senders see this warning; the console is the suggested place to type the
        // key.
        if (sender instanceof Player) {
            sender.sendMessage(TextFormatter.colorize(
                    "&7Note: a key typed in chat is written to the server log. Prefer the console for this."));
        }

        sender.sendMessage(TextFormatter.colorize("&7Validating &f" + maskKey(key) + "&7..."));

        // The callback captures the sender, so the outcome goes to whoever issued the command even
        // though it is reported later.
        gate.activate(key, valid -> {
            if (valid) {
                sender.sendMessage(TextFormatter.colorize("&a&lDonutBounty is now activated. Thank you!"));
                sender.sendMessage(TextFormatter.colorize("&7The key has been saved to config.yml."));

                // Setting license.shared-link-message to an empty value in the config suppresses
                // this extra line.
                String extra = DonutBounty.getInstance().getConfig().getString(
                        "license.shared-link-message",
                        "&7The key was also saved to plugins/SharedLicense/key.txt: every "
                                + "installed Donut plugin will unlock within a few seconds.");
                if (extra != null && !extra.isEmpty()) {
                    sender.sendMessage(TextFormatter.colorize(extra));
                }
            } else {
                sender.sendMessage(TextFormatter.colorize("&cThat key was not accepted: &f" + gate.getReason()));
                sender.sendMessage(TextFormatter.colorize(
                        "&7It has still been saved to config.yml, so fix it there or run /link again."));
            }
        });
        return true;
    }


    /**
     * Keeps the first and last two characters, so "abcdef" shows as "ab****ef"; keys of four or
     * fewer characters show only "****" and reveal nothing.
     */
    private static String maskKey(String key) {
        if (key.length() <= 4) {
            return "****";
        }
        return key.substring(0, 2) + "****" + key.substring(key.length() - 2);
    }

    /**
     * Any status other than VALID or REJECTED counts as undecided: a getLastCheck of 0 shows
     * "checking...", and any other value shows the unconfirmed text.
     */
    private static String licenseStatus(ClaimGate gate) {
        switch (gate.status()) {
            case VALID:
                return "&aactive";
            case REJECTED:
                return "&cnot active &7(" + gate.getReason() + "&7)";
            default:
                return gate.getLastCheck() == 0
                        ? "&echecking..."
                        : "&eunconfirmed &7(using the last successful check)";
        }
    }
}
