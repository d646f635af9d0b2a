// Stand-in for Minecraft's BookViewScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BookViewScreen extends Screen {
    public BookViewScreen() {
        super(Component.literal("Book"));
    }
}
