// Stand-in for a Minecraft server with a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    final CommandSender console = new CommandSender("CONSOLE", true);
    final Map<String, Player> players = new HashMap<>();
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public static void main(String[] jars) throws Exception {
        new Server(new File(".")).run(jars, System.in);
    }

    public void run(String[] jars, InputStream input) throws Exception {
        for (String jar : jars) plugins.add(JavaPlugin.load(this, new File(folder, "plugins"), new File(jar)));
        plugins.forEach(plugin -> guard(plugin::onEnable));
        new BufferedReader(new InputStreamReader(input)).lines().map(String::trim)
                .takeWhile(line -> !line.equals("stop")).forEach(line -> guard(() -> console(line)));
        plugins.forEach(plugin -> guard(plugin::onDisable));
    }

    // A plug-in's error, or a mistyped line's, is printed and the server goes on.
    private void guard(Runnable task) {
        try {
            task.run();
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
    }

    private void console(String line) {
        String[] words = line.split(" +");
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> {
                boolean op = words.length > 2 && words[2].equals("op");
                callEvent(new PlayerJoinEvent(players.computeIfAbsent(words[1], name -> new Player(name, op))));
            }
            case "play" -> player.incrementStatistic(Statistic.PLAY_ONE_MINUTE, Integer.parseInt(words[2]) * 60 * 20);
            case "break" -> callEvent(new BlockBreakEvent(new Block(Material.valueOf(words[2])), player, words.length > 3));
            case "as" -> dispatchCommand(player, line.split(" +", 3)[2]);
            case "click" -> {
                InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory());
                callEvent(click);
                System.out.println("click by " + player.getName() + " cancelled: " + click.isCancelled());
            }
            case "inventory" -> player.openInventory(player.getInventory());
            default -> dispatchCommand(console, line);
        }
    }

    // The server is its own plug-in manager.
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plug-in argument is ignored; Bukkit records it with each handler so they are removed on
     * disable.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    private void callEvent(Object event) {
        for (Listener listener : listeners) {
            // Only public methods are found; Bukkit also takes the listener's own non-public
            // handlers.
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // A handler's exception ends the event here and reaches guard; Bukkit logs it
                    // and still calls the other handlers.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }

    // A plug-in's own label goes to it; other lines stand for vanilla commands.
    void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" +");
        for (JavaPlugin plugin : plugins) {
            ConfigurationSection command = plugin.getDescription().getConfigurationSection("commands." + words[0]);
            if (command == null) continue;
            if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                // The usage text is sent raw, even when empty; Bukkit sends it only when set, with
                // <command> replaced by the label.
                sender.sendMessage(command.getString("usage", ""));
            }
            return;
        }
        System.out.println("server ran: " + line);
    }
}
