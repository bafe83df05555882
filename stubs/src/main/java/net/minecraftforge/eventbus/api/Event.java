package net.minecraftforge.eventbus.api;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be canceled here; Forge throws UnsupportedOperationException unless the event
     * is cancelable.
     */
    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }
}
