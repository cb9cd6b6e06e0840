// Stand-in for Bukkit's World.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    /**
     * Prints only; Bukkit spawns the item in the world.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        System.out.println("dropped " + item + " at " + location);
    }
}
