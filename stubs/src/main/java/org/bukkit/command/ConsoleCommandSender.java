// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
