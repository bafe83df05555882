package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ModContainer {
    private final IModInfo info;

    public ModContainer(String modId, String displayName) {
        this.info = new IModInfo() {
            @Override
            public String getDisplayName() {
                return displayName;
            }
        };
    }

    public IModInfo getModInfo() {
        return info;
    }
}
