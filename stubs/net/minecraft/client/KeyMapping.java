// Stand-in for Minecraft's KeyMapping: the host presses it with click().
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    /**
     * Name, key and category are ignored here. Minecraft's KeyMapping keeps them.
     */
    public KeyMapping(String name, int keyCode, String category) {
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void click() {
        clickCount++;
    }
}
