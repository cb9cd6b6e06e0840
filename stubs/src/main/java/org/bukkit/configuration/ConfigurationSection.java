// Stand-in for Bukkit's ConfigurationSection: dotted paths over YAML maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {

    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) {
        this.map = map;
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<String, Object>) section) : null;
    }

    // YAML may read a key as a number; a server gives keys as text.
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored, so only top-level keys come back; Bukkit with true also lists
        // nested paths.
        Set<String> keys = new LinkedHashSet<>();
        ((Map<?, ?>) map).keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public List<Map<?, ?>> getMapList(String path) {
        // Non-map entries stay in the list; Bukkit's getMapList leaves them out.
        return get(path) instanceof List<?> list ? (List<Map<?, ?>>) list : List.of();
    }

    public void set(String path, Object value) {
        Map<String, Object> parent = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            parent = (Map<String, Object>) parent.compute(keys[i], (key, old) -> old instanceof Map ? old : new LinkedHashMap<>());
        }
        if (value == null) parent.remove(keys[keys.length - 1]);
        else parent.put(keys[keys.length - 1], value);
    }
}
