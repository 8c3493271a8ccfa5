// Stands in for Thaumcraft's aspect list: amounts by aspect, added together.
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;
import java.util.Map;

public class AspectList {
    private final Map<Aspect, Integer> aspects = new LinkedHashMap<>();

    public Aspect[] getAspects() { return aspects.keySet().toArray(new Aspect[0]); }

    public int getAmount(Aspect aspect) { return aspects.getOrDefault(aspect, 0); }

    public AspectList add(Aspect aspect, int amount) {
        aspects.merge(aspect, amount, Integer::sum);
        return this;
    }

    public int visSize() {
        int total = 0;
        for (int amount : aspects.values()) total += amount;
        return total;
    }
}
