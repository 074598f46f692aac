/*
 * Formats and sends the plugin's chat messages. Each text is read from messages.<key> in the config,
 * falling back to the default given by the caller. %prefix% becomes messages.prefix, the
 * placeholder pairs are filled in as in MenuItems, and the colour codes are translated last.
 */
package unnamed;

import net.syvotro.donutBounty.DonutBounty;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Chat messages with defaults in code, and the money format they use.
 */
public final class Messages {

    private Messages() {
    }

    /** Sends the formatted message. An empty message is not sent. */
    public static void send(CommandSender sender, String key, String fallback, String... placeholders) {
        String message = format(key, fallback, placeholders);
        if (message != null && !message.isEmpty()) {
            sender.sendMessage(message);
        }
    }

    /** Returns messages.<key> (else the fallback) with the prefix and placeholders filled in, colourised. */
    public static String format(String key, String fallback, String... placeholders) {
        FileConfiguration config = DonutBounty.getInstance().getConfig();
        String text = config.getString("messages." + key, fallback)
                .replace("%prefix%", config.getString("messages.prefix", "&d&lDonutBounty &7» "));
        return TextFormatter.colorize(MenuItems.replacePlaceholders(text, placeholders));
    }

    /** Formats money compactly: 5000 gives "$5k". */
    public static String formatMoney(double amount) {
        return "$" + TextFormatter.formatCompact(amount);
    }
}
