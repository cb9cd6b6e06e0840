// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private final String title;
    private final ItemStack[] slots;

    public Inventory(int size, String title) {
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public String getTitle() {
        return title;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    // Empty slots and stacks of the item's material are filled up to 64; the rest is returned.
    public HashMap<Integer, ItemStack> addItem(ItemStack item) {
        int left = item.amount;
        for (int slot = 0; slot < slots.length && left > 0; slot++) {
            if (slots[slot] == null) slots[slot] = new ItemStack(item.getType(), 0);
            // Only the material is compared; Bukkit also needs matching item meta.
            if (slots[slot].getType() != item.getType()) continue;
            // Every material stacks to 64 here; Bukkit uses the material's own maximum.
            int added = Math.min(left, 64 - slots[slot].amount);
            slots[slot].amount += added;
            left -= added;
        }
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        if (left > 0) leftover.put(0, new ItemStack(item.getType(), left));
        return leftover;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + slots.length + " slots)");
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null) text.append("\n  ").append(slot).append(": ").append(slots[slot]);
        }
        return text.toString();
    }
}
