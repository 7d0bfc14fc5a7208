// Stand-in for Forge 1.18.2's LogicalSide.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
