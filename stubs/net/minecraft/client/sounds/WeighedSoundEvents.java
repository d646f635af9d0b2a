// Stand-in for Minecraft's WeighedSoundEvents: nothing is resolved to files here.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
