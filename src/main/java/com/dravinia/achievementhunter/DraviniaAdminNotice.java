/*
 * Registers an anonymous join listener that keeps the plug-in and a permission string built once
 * at registration; on each join it checks the player against that permission before sending the
 * notice.
 */
package com.dravinia.achievementhunter;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DraviniaAdminNotice {

    // Tells each admin who joins that the plug-in is enabled.
    public static void register(JavaPlugin plugin) {
        // Lower-cased plug-in name, so AchievementHunter checks achievementhunter.admin.
        String permission = plugin.getName().toLowerCase() + ".admin";
        plugin.getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onJoin(PlayerJoinEvent event) {
                if (!event.getPlayer().hasPermission(permission)) return;
                event.getPlayer().sendMessage(ChatColor.GOLD + "[" + plugin.getName() + "] " + ChatColor.GREEN
                        + plugin.getName() + " is enabled on this server.");
            }
        }, plugin);
    }
}
