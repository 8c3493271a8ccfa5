// Stands in for Forge's fluid registry: fluids by name.
package net.minecraftforge.fluids;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FluidRegistry {
    private static final Map<String, Fluid> FLUIDS = new ConcurrentHashMap<>();

    public static Fluid getFluid(String name) { return FLUIDS.get(name); }

    public static boolean registerFluid(Fluid fluid) {
        return FLUIDS.putIfAbsent(fluid.getName(), fluid) == null;
    }
}
