// Stand-in for Bukkit's Player, on a server in offline mode.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {

    private final Inventory inventory = new Inventory(36, "Inventory");
    private Inventory openInventory = inventory;
    private int playTicks;

    public Player(String name, boolean op) {
        super(name, op);
    }

    // Offline mode: the UUID follows from the name.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes());
    }

    public int getStatistic(Statistic statistic) {
        // Any statistic gives the play ticks; Bukkit keeps a count per statistic.
        return playTicks;
    }

    public void incrementStatistic(Statistic statistic, int amount) {
        playTicks += amount;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        System.out.println(getName() + " sees " + inventory);
    }

    public World getWorld() {
        return new World();
    }

    public Location getLocation() {
        // A fixed spot, wherever the player is.
        return new Location(0, 64, 0);
    }
}
