// Stands in for Thaumcraft's aspect: a tag, its name, and the lookup by tag.
package thaumcraft.api.aspects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Aspect {
    private static final Map<String, Aspect> ASPECTS = new ConcurrentHashMap<>();

    /**
     * Only two aspects exist here, unlike Thaumcraft.
     */
    public static final Aspect AIR = new Aspect("aer");
    public static final Aspect WATER = new Aspect("aqua");

    private final String tag;

    public Aspect(String tag) {
        this.tag = tag;
        ASPECTS.put(tag, this);
    }

    public String getTag() { return tag; }

    public String getName() { return Character.toUpperCase(tag.charAt(0)) + tag.substring(1); }

    public static Aspect getAspect(String tag) { return ASPECTS.get(tag); }
}
