/*
 * Tracks per-player achievement progress in memory, loads it from and saves it to a YAML data
 * file, and reads the achievement definitions from the plugin config. Joins, stone breaking, the
 * list command and the progress GUI each feed progress through setProgress; when a player reaches
 * an achievement's required count, unlock pays out the configured command and item rewards and
 * writes the data file. updateAllProgress refreshes computed types such as playtime before
 * anything is shown. The progress map is shared by every handler and is written to disk after each
 * unlock and on disable.
 */
package com.dravinia.achievementhunter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class AchievementHunter extends JavaPlugin implements Listener {

    private FileConfiguration dataConfig;
    private File dataFile;

    // player uuid -> achievement id -> progress
    private final Map<UUID, Map<String, Integer>> progress = new HashMap<>();

    /**
     * The same colored string is used to create the GUI and to recognize its clicks, so changing
     * it here changes both.
     */
    private final String guiTitle = ChatColor.DARK_GREEN + "Achievement Hunter";

    @Override
    public void onEnable() {
        DraviniaAdminNotice.register(this);
        saveDefaultConfig();
        // Progress is loaded before listeners are registered so no event sees an empty map for a
        // player with saved data.
        loadData();
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("AchievementHunter enabled!");
    }

    @Override
    public void onDisable() {
        saveData();
        getLogger().info("AchievementHunter disabled!");
    }

    private void loadData() {
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); }
            catch (IOException e) { getLogger().log(Level.SEVERE, "Could not create data.yml", e); }
        }
        // If creating the file failed, the error is only logged and loading still runs, leaving
        // progress empty.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        ConfigurationSection section = dataConfig.getConfigurationSection("progress");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                UUID uuid;
                // A key that isn't a UUID (a hand edit) is skipped, so every other player still loads.
                try { uuid = UUID.fromString(key); }
                catch (IllegalArgumentException e) { getLogger().warning("Skipping " + key + " in data.yml: not a UUID"); continue; }
                Map<String, Integer> playerProgress = new HashMap<>();
                ConfigurationSection playerSection = section.getConfigurationSection(key);
                if (playerSection != null) {
                    for (String ach : playerSection.getKeys(false)) {
                        playerProgress.put(ach, playerSection.getInt(ach));
                    }
                }
                progress.put(uuid, playerProgress);
            }
        }
    }

    private void saveData() {
        // Clearing the whole section first means players or ids removed from the map vanish from
        // the file instead of keeping stale values.
        dataConfig.set("progress", null);
        for (Map.Entry<UUID, Map<String, Integer>> entry : progress.entrySet()) {
            for (Map.Entry<String, Integer> achEntry : entry.getValue().entrySet()) {
                dataConfig.set("progress." + entry.getKey() + "." + achEntry.getKey(), achEntry.getValue());
            }
        }
        try { dataConfig.save(dataFile); }
        catch (IOException e) { getLogger().log(Level.SEVERE, "Could not save data.yml", e); }
    }

    private int getProgress(Player player, String id) {
        // A missing player gets a throwaway map, so reading never adds an entry to progress.
        return progress.getOrDefault(player.getUniqueId(), new HashMap<>()).getOrDefault(id, 0);
    }

    private void setProgress(Player player, String id, int value) {
        progress.computeIfAbsent(player.getUniqueId(), k -> new HashMap<>()).put(id, value);
    }

    private boolean isUnlocked(Player player, String id) {
        ConfigurationSection ach = getConfig().getConfigurationSection("achievements." + id);
        if (ach == null) return false;
        // An achievement without a required value needs 1; an id absent from the config is never
        // unlocked.
        int required = ach.getInt("required", 1);
        return getProgress(player, id) >= required;
    }

    /**
     * Only the playtime type changes progress here; any other non-manual type is left as it is.
     */
    private void updateProgress(Player player, String id) {
        ConfigurationSection ach = getConfig().getConfigurationSection("achievements." + id);
        if (ach == null) return;
        String type = ach.getString("type", "manual");
        if ("playtime".equals(type)) {
            // Minecraft stores PLAY_ONE_MINUTE statistic in ticks (20 per second).
            int minutes = player.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20 / 60;
            setProgress(player, id, minutes);
        }
    }

    private void unlock(Player player, String id) {
        ConfigurationSection ach = getConfig().getConfigurationSection("achievements." + id);
        if (ach == null) return;
        // Progress is forced up to the required count so isUnlocked is true afterwards, whatever
        // the counter held before; there is no check for an earlier unlock, so every call repeats
        // the message and rewards.
        setProgress(player, id, ach.getInt("required", 1));
        player.sendMessage(ChatColor.GOLD + "[AchievementHunter] " + ChatColor.GREEN + "Unlocked: " + ach.getString("name", id));
        List<String> commands = ach.getStringList("rewards.commands");
        for (String cmd : commands) {
            // Reward commands run as the console, with each %player% replaced by the player's
            // name.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%player%", player.getName()));
        }
        List<Map<?, ?>> items = ach.getMapList("rewards.items");
        for (Map<?, ?> map : items) {
            Material mat = Material.matchMaterial(String.valueOf(map.get("material")));
            if (mat == null) continue;
            // An entry whose material is unknown is skipped; a missing or non-numeric amount means
            // one item.
            int amount = map.get("amount") instanceof Number ? ((Number) map.get("amount")).intValue() : 1;
            ItemStack item = new ItemStack(mat, amount);
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
            for (ItemStack drop : leftover.values()) {
                // Whatever does not fit in the inventory is dropped at the player's feet instead
                // of being lost.
                player.getWorld().dropItemNaturally(player.getLocation(), drop);
            }
        }
        // The whole data file is rewritten on every unlock, not only on disable.
        saveData();
    }

    private void openGui(Player player) {
        // Refreshing first may unlock playtime achievements, so the icons show the new state.
        updateAllProgress(player);
        Inventory inv = Bukkit.createInventory(null, 54, guiTitle);
        ConfigurationSection section = getConfig().getConfigurationSection("achievements");
        if (section == null) {
            player.openInventory(inv);
            return;
        }
        int slot = 0;
        for (String key : section.getKeys(false)) {
            // The inventory has 54 slots (six rows); achievements past the 54th in config order
            // are not shown.
            if (slot >= 54) break;
            ConfigurationSection ach = section.getConfigurationSection(key);
            if (ach == null) continue;
            boolean unlocked = isUnlocked(player, key);
            Material mat = Material.matchMaterial(ach.getString("icon", "PAPER"));
            // An unknown icon name falls back to paper, as does a missing one.
            if (mat == null) mat = Material.PAPER;
            ItemStack item = new ItemStack(mat);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName((unlocked ? ChatColor.GREEN : ChatColor.RED) + ach.getString("name", key));
                List<String> lore = new ArrayList<>();
                lore.add(ChatColor.GRAY + ach.getString("description", ""));
                int prog = getProgress(player, key);
                int req = ach.getInt("required", 1);
                lore.add(ChatColor.YELLOW + "Progress: " + prog + "/" + req);
                if (unlocked) lore.add(ChatColor.GOLD + "UNLOCKED");
                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            inv.setItem(slot++, item);
        }
        player.openInventory(inv);
    }

    private void updateAllProgress(Player player) {
        ConfigurationSection section = getConfig().getConfigurationSection("achievements");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            ConfigurationSection ach = section.getConfigurationSection(key);
            if (ach == null) continue;
            String type = ach.getString("type", "manual");
            if ("manual".equals(type)) continue;
            // Comparing the state before and after the update means unlock runs only on the
            // transition, not again for an achievement that was already unlocked.
            boolean wasUnlocked = isUnlocked(player, key);
            updateProgress(player, key);
            if (!wasUnlocked && isUnlocked(player, key)) {
                unlock(player, key);
            }
        }
    }

    // -------- Events --------

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Both checks matter: if first_login is not configured, unlock returns early, but progress
        // is still set to 1, so this block runs once per player either way.
        if (!isUnlocked(player, "first_login") && getProgress(player, "first_login") == 0) {
            setProgress(player, "first_login", 1);
            unlock(player, "first_login");
        }
        updateAllProgress(player);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        ConfigurationSection ach = getConfig().getConfigurationSection("achievements.stone_miner");
        // Stopping once unlocked keeps the counter at the required value instead of growing
        // forever.
        if (ach == null || event.isCancelled() || isUnlocked(player, "stone_miner")) return;
        if (event.getBlock().getType() == Material.STONE || event.getBlock().getType() == Material.COBBLESTONE) {
            int current = getProgress(player, "stone_miner");
            setProgress(player, "stone_miner", current + 1);
            // With required 100, the break that takes the counter from 99 to 100 triggers the
            // unlock.
            if (current + 1 >= ach.getInt("required", 1)) {
                unlock(player, "stone_miner");
            }
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Any click in an inventory with this title is cancelled, so the icons cannot be taken
        // out.
        if (event.getView().getTitle().equals(guiTitle)) {
            event.setCancelled(true);
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("achievements")) return false;
        if (args.length == 0) {
            sender.sendMessage(ChatColor.GOLD + "/achievements list - View achievements");
            sender.sendMessage(ChatColor.GOLD + "/achievements progress - Open progress GUI");
            if (sender.hasPermission("achievementhunter.admin")) {
                sender.sendMessage(ChatColor.GOLD + "/achievements admin give <player> <id> - Give achievement");
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("list")) {
            // The console gets no refresh and sees every achievement in red, since unlocked is
            // only computed for players.
            if (sender instanceof Player) updateAllProgress((Player) sender);
            ConfigurationSection section = getConfig().getConfigurationSection("achievements");
            if (section == null) { sender.sendMessage(ChatColor.RED + "No achievements configured."); return true; }
            sender.sendMessage(ChatColor.DARK_GREEN + "=== Achievements ===");
            for (String key : section.getKeys(false)) {
                ConfigurationSection ach = section.getConfigurationSection(key);
                if (ach == null) continue;
                boolean unlocked = sender instanceof Player && isUnlocked((Player) sender, key);
                sender.sendMessage((unlocked ? ChatColor.GREEN : ChatColor.RED) + ach.getString("name", key)
                        + ChatColor.GRAY + " - " + ach.getString("description", ""));
            }
            return true;
        }
        if (args[0].equalsIgnoreCase("progress")) {
            if (!(sender instanceof Player)) { sender.sendMessage(ChatColor.RED + "Players only."); return true; }
            openGui((Player) sender);
            return true;
        }
        if (args[0].equalsIgnoreCase("admin") && args.length >= 2 && args[1].equalsIgnoreCase("give")) {
            if (!sender.hasPermission("achievementhunter.admin")) {
                sender.sendMessage(ChatColor.RED + "No permission.");
                return true;
            }
            if (args.length < 4) { sender.sendMessage(ChatColor.RED + "Usage: /achievements admin give <player> <id>"); return true; }
            // Only players currently online are found by name.
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) { sender.sendMessage(ChatColor.RED + "Player not found."); return true; }
            String id = args[3];
            // Checking the id first keeps unlock from silently doing nothing while still reporting
            // success.
            if (getConfig().getConfigurationSection("achievements." + id) == null) {
                sender.sendMessage(ChatColor.RED + "Achievement not found.");
                return true;
            }
            unlock(target, id);
            sender.sendMessage(ChatColor.GREEN + "Gave achievement " + id + " to " + target.getName());
            return true;
        }
        // Unknown subcommands return false, so Bukkit shows the command's usage text from
        // plugin.yml.
        return false;
    }
}
