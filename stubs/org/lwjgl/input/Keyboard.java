// Stands in for LWJGL's keyboard: the keys held down.
package org.lwjgl.input;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Keyboard {
    private static final Set<Integer> DOWN = new CopyOnWriteArraySet<>();

    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key); else DOWN.remove(key);
    }

    /**
     * Needs no create call, unlike LWJGL, which throws before one.
     */
    public static boolean isKeyDown(int key) { return DOWN.contains(key); }
}
