// Stand-in for the host: a small in-memory Minecraft server that loads one plug-in, ticks 20 times a
// second and reads console lines; tests drive the same methods in-process.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Imitates a Bukkit server for one plug-in, with players, ops and permission settings kept in
 * in-memory maps. Test code or console lines call join, command, chat, click and kill, which fire
 * the matching events through the plug-in manager. The tick method advances the scheduler, and
 * main runs it about 20 times a second while a daemon thread reads console input.
 */
public final class StandInServer implements Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Bank bank = new Bank();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    /** Everyone who has joined: the online player, or a record once they left. */
    private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, Map<String, Boolean>> permissions = new HashMap<>();
    private final Map<UUID, DataContainer> data = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<String> output = new CopyOnWriteArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[Console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    /** A server on the folder (plug-in data under plugins/); with vault, a plug-in named Vault serves an economy. */
    public StandInServer(File folder, boolean vault) {
        this.folder = folder;
        Bukkit.setServer(this);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String name = record.getLoggerName() == null || record.getLoggerName().equals("Minecraft") ? "" : "[" + record.getLoggerName() + "] ";
                print("[" + record.getLevel() + "] " + name + new SimpleFormatter().formatMessage(record));
                if (record.getThrown() != null) record.getThrown().printStackTrace();
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        if (vault) {
            Plugin vaultPlugin = () -> "Vault";
            pluginManager.addPlugin(vaultPlugin);
            servicesManager.register(Economy.class, bank, vaultPlugin, ServicePriority.Normal);
        }
    }

    public StandInServer(File folder) {
        this(folder, true);
    }

    // ===== Loading =====

    /** Loads the plug-in jar and enables it. */
    public void load(File jar) throws Exception {
        enable(new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader()));
    }

    /** Enables the plug-in whose plugin.yml is on the class path. */
    public void start() throws Exception {
        enable(getClass().getClassLoader());
    }

    @SuppressWarnings("unchecked")
    private void enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml found");
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, info) ->
                commands.put(command, new PluginCommand(command, info == null ? null : (String) info.get("usage"), plugin)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, info) ->
                permissionDefaults.put(permission, String.valueOf(info.get("default"))));
        pluginManager.addPlugin(plugin);
        print("[INFO] [" + name + "] Enabling " + name);
        plugin.setEnabled(true);
    }

    /** Disables the plug-in. */
    public void stop() {
        if (plugin != null && plugin.isEnabled()) {
            print("[INFO] [" + plugin.getName() + "] Disabling " + plugin.getName());
            pluginManager.disablePlugin(plugin);
        }
    }

    // ===== Server =====

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public Player getPlayerExact(String name) {
        for (StandInPlayer player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** The online player, else the record of one who has joined, else an unknown player with no name. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.getOrDefault(id, new OfflineRecord(id, null, false));
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return known.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Chest(owner, size, title);
    }

    @Override
    public PlayerProfile createPlayerProfile(UUID uniqueId, String name) {
        return new Profile(uniqueId, name);
    }

    // ===== Players =====

    public StandInPlayer join(String name) {
        return join(name, "127.0.0.1", null);
    }

    /** A player joins from the address; without an id, one who joined before under that name keeps theirs. */
    public StandInPlayer join(String name, String ip, UUID id) {
        if (id == null) {
            OfflinePlayer before = known.values().stream().filter(p -> name.equalsIgnoreCase(p.getName())).findFirst().orElse(null);
            id = before != null ? before.getUniqueId() : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }
        StandInPlayer player;
        try {
            // The port is always 25565, where a real server reports the client's own port.
            player = new StandInPlayer(this, id, name, new InetSocketAddress(InetAddress.getByName(ip), 25565), known.containsKey(id));
        } catch (java.net.UnknownHostException e) {
            throw new IllegalArgumentException("Not an IP address: " + ip);
        }
        online.put(id, player);
        known.put(id, player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        StandInPlayer player = player(name);
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        known.put(player.getUniqueId(), new OfflineRecord(player.getUniqueId(), player.getName(), true));
        print(name + " left the game");
    }

    /** The online player of that name. */
    public StandInPlayer player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return (StandInPlayer) player;
    }

    public void op(String name) {
        ops.add(player(name).getUniqueId());
    }

    public void perm(String name, String permission, boolean value) {
        permissions.computeIfAbsent(player(name).getUniqueId(), id -> new HashMap<>()).put(permission, value);
    }

    /** A per-player setting wins, else the plugin.yml default (true, false, op, not op; op when unknown). */
    boolean hasPermission(UUID id, String permission) {
        Boolean set = permissions.getOrDefault(id, Map.of()).get(permission);
        if (set != null) return set;
        // Bukkit reads a default lower-cased and without spaces, and accepts other spellings of
        // not op such as !op; here only the exact strings true, false and not op are told apart,
        // and anything else counts as op.
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !ops.contains(id);
            default -> ops.contains(id);
        };
    }

    DataContainer data(UUID id) {
        return data.computeIfAbsent(id, key -> new DataContainer());
    }

    public double balance(String name) {
        return bank.getBalance(player(name).getUniqueId());
    }

    public void setBalance(String name, double amount) {
        bank.setBalance(player(name).getUniqueId(), amount);
    }

    // ===== Actions =====

    /** A player (or the console, when name is null) runs a line such as "/bounty Bob 5k". */
    public void command(String name, String line) {
        CommandSender sender = name == null ? console : player(name);
        String[] words = line.substring(1).split(" ", -1);
        // The lookup uses only each command's own name; plugin.yml aliases, which Bukkit also
        // accepts, get the unknown-command reply here.
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions a player gets for a partly typed command line. */
    public List<String> tab(String name, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of() : command.tabComplete(player(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void kill(String killer, String victim) {
        StandInPlayer dead = player(victim);
        dead.killer = player(killer);
        print(victim + " was slain by " + killer);
        pluginManager.callEvent(new PlayerDeathEvent(dead));
    }

    /** Fires the chat event off the main thread, as a real server does; not cancelled, the line goes to everyone. */
    public void chat(String name, String text) throws InterruptedException {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(name), text);
        Thread thread = new Thread(() -> pluginManager.callEvent(event), "Async Chat Thread");
        thread.start();
        thread.join();
        if (event.isCancelled()) return;
        // Bukkit broadcasts the event's message, which listeners may have changed, through its
        // format to its recipients; this ignores all three and sends the original text to every
        // online player.
        print("<" + name + "> " + text);
        for (StandInPlayer player : online.values()) player.sendMessage("<" + name + "> " + text);
    }

    /** Clicks a slot of the open menu; a click nobody cancels takes the item out. */
    public void click(String name, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player(name).getOpenInventory(), slot);
        pluginManager.callEvent(event);
        Inventory clicked = event.getClickedInventory();
        if (!event.isCancelled() && clicked != null && clicked.getItem(slot) != null) {
            print("[" + name + "] (took " + clicked.getItem(slot).getType() + " from slot " + slot + ")");
            // The item is removed outright rather than moved to the player's cursor as on a real
            // server.
            clicked.setItem(slot, null);
        }
    }

    /** Prints and returns the open menu: its title, then each filled slot's material, name and lore. */
    public List<String> menu(String name) {
        Inventory top = player(name).getOpenInventory().getTopInventory();
        List<String> lines = new ArrayList<>(List.of("[" + name + "] menu: " + ChatColor.stripColor(((Chest) top).title)));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            lines.add("  " + slot + ": " + item.getType() + " " + ChatColor.stripColor(meta.getDisplayName())
                    + (meta.getLore() == null ? "" : " " + ChatColor.stripColor(String.join(" | ", meta.getLore()))));
        }
        lines.forEach(this::print);
        return lines;
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) scheduler.tick();
    }

    /** Ticks until the condition holds (background work such as the database may need a moment). */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("Timed out waiting");
            tick(1);
            Thread.sleep(2);
        }
    }

    /** Everything printed so far. */
    public List<String> output() {
        return output;
    }

    void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    // ===== Console =====

    /** Runs one console line (see the README for the lines it takes). */
    public void console(String line) {
        String[] words = line.split(" ");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 ? words[2] : "127.0.0.1", null);
                case "quit" -> quit(words[1]);
                case "op" -> op(words[1]);
                case "perm" -> perm(words[1], words[2], Boolean.parseBoolean(words[3]));
                case "money" -> {
                    if (words.length > 2) setBalance(words[1], Double.parseDouble(words[2]));
                    print("[Console] " + words[1] + " has " + balance(words[1]));
                }
                case "tab" -> print("[Console] " + tab(words[1], line.split(" ", 3)[2]));
                case "kill" -> kill(words[1], words[2]);
                case "chat" -> chat(words[1], line.split(" ", 3)[2]);
                case "click" -> click(words[1], Integer.parseInt(words[2]));
                case "menu" -> menu(words[1]);
                default -> {
                    if (words[0].startsWith("/")) command(null, line);
                    else if (words.length > 1 && words[1].startsWith("/")) command(words[0], line.split(" ", 2)[1]);
                    else print("Unknown line: " + line);
                }
            }
        } catch (RuntimeException | InterruptedException e) {
            print("[Console] " + line + ": " + e);
        }
    }

    /** java -jar standin-server.jar plugin.jar: runs the server in this folder until "stop". */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar standin-server.jar <plug-in jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."));
        server.load(new File(args[0]));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
            } catch (java.io.IOException ignored) {
                // end of input stops the server as "stop" does
            }
            lines.add("stop");
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        long resumeAt = 0;
        while (true) {
            long started = System.currentTimeMillis();
            server.tick(1);
            while (System.currentTimeMillis() >= resumeAt && !lines.isEmpty()) {
                String line = lines.poll();
                if (line.equals("stop")) {
                    server.stop();
                    System.exit(0);
                } else if (line.startsWith("wait ")) {
                    resumeAt = System.currentTimeMillis() + (long) (Double.parseDouble(line.substring(5)) * 1000);
                } else if (!line.isEmpty()) {
                    server.console(line);
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - started)));
        }
    }
}
