// Stand-in for Bukkit's InventoryClickEvent; its view is the inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {

    private final Inventory view;
    private boolean cancelled;

    public InventoryClickEvent(Inventory view) {
        this.view = view;
    }

    /**
     * Bukkit returns an InventoryView of top and bottom.
     */
    public Inventory getView() {
        return view;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
