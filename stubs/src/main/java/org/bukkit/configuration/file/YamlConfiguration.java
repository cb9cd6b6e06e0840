// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

/**
 * loadConfiguration is inherited and gives a FileConfiguration, not a YamlConfiguration as
 * Bukkit's does.
 */
public class YamlConfiguration extends FileConfiguration {
}
