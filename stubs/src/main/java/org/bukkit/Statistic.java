// Stand-in for Bukkit's Statistic.
package org.bukkit;

public enum Statistic {
    /**
     * Only this one constant; Bukkit's enum has many.
     */
    PLAY_ONE_MINUTE
}
