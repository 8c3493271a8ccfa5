// Stands in for Minecraft's NBT compound: typed values by key (1 byte, 3 int, 4 long, 8 string, 10 compound).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class NBTTagCompound {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void func_74757_a(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void func_74768_a(String key, int value) { values.put(key, value); }
    public void func_74772_a(String key, long value) { values.put(key, value); }
    public void func_74778_a(String key, String value) { values.put(key, value); }
    public void func_74782_a(String key, NBTTagCompound value) { values.put(key, value); }

    public boolean func_74767_n(String key) { return func_74763_f(key) != 0; }
    public int func_74762_e(String key) { return (int) func_74763_f(key); }
    public long func_74763_f(String key) { return values.get(key) instanceof Number ? ((Number) values.get(key)).longValue() : 0; }
    public String func_74779_i(String key) { return values.get(key) instanceof String ? (String) values.get(key) : ""; }

    public NBTTagCompound func_74775_l(String key) {
        return values.get(key) instanceof NBTTagCompound ? (NBTTagCompound) values.get(key) : new NBTTagCompound();
    }

    public boolean func_150297_b(String key, int type) {
        Object value = values.get(key);
        // Only byte, int, long, string and compound are told apart, and type 99, which Minecraft
        // accepts for any number, never matches here.
        int id = value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof String ? 8 : value == null ? 0 : 10;
        return id == type;
    }

    public Set<String> func_150296_c() { return values.keySet(); }
    public void func_82580_o(String key) { values.remove(key); }

    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        values.forEach((key, value) -> copy.values.put(key, value instanceof NBTTagCompound ? ((NBTTagCompound) value).func_74737_b() : value));
        return copy;
    }

    @Override public boolean equals(Object other) { return other instanceof NBTTagCompound && values.equals(((NBTTagCompound) other).values); }
    @Override public int hashCode() { return values.hashCode(); }
}
