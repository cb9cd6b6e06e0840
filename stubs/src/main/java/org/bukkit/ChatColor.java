// Stand-in for Bukkit's ChatColor: codes read as & and a letter.
package org.bukkit;

public class ChatColor {

    /**
     * Bukkit's codes start with §; these use &.
     */
    public static final String DARK_GREEN = "&2", GOLD = "&6", GRAY = "&7", GREEN = "&a", RED = "&c", YELLOW = "&e";
}
