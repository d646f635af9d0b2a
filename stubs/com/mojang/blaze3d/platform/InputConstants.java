// Stand-in for Mojang's InputConstants: the key code the mod names.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;
}
