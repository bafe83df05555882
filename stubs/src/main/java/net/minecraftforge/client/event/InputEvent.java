package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class InputEvent extends Event {
    /** Fired (cancelable) before an attack, use or pick-block click acts; button 0 attack, 1 use, 2 pick block. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;

        public InteractionKeyMappingTriggered(int button) {
            this.button = button;
        }

        public boolean isPickBlock() {
            return button == 2;
        }
    }
}
