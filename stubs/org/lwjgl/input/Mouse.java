// Stands in for LWJGL's mouse: the button and state of the current event.
package org.lwjgl.input;

public class Mouse {
    private static int eventButton = -1;
    private static boolean eventButtonState;

    public static void setEvent(int button, boolean state) {
        eventButton = button;
        eventButtonState = state;
    }

    public static int getEventButton() { return eventButton; }
    public static boolean getEventButtonState() { return eventButtonState; }
}
