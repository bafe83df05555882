package net.minecraft.world.damagesource;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class DamageSource {
    private final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }

    public String m_19385_() { return msgId; }
}
