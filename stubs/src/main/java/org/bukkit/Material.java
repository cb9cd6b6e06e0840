// Stand-in for Bukkit's Material: the materials used here.
package org.bukkit;

import java.util.Arrays;

public enum Material {
    BREAD, CLOCK, COBBLESTONE, DIAMOND, DIRT, IRON_PICKAXE, OAK_SAPLING, PAPER, STONE;

    public static Material matchMaterial(String name) {
        // Bukkit also accepts a minecraft: prefix; this matches the bare name only.
        return Arrays.stream(values()).filter(material -> material.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
