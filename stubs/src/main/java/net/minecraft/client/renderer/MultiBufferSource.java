package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public interface MultiBufferSource {
    /** Holds queued draws until endBatch hands them on, in order, to the frame's record. */
    class BufferSource implements MultiBufferSource {
        private final List<GuiGraphics.Draw> queued = new ArrayList<>();
        private final Consumer<GuiGraphics.Draw> sink;

        public BufferSource(Consumer<GuiGraphics.Draw> sink) {
            this.sink = sink;
        }

        public void queue(GuiGraphics.Draw draw) {
            queued.add(draw);
        }

        /** endBatch */
        public void m_109911_() {
            queued.forEach(sink);
            queued.clear();
        }
    }
}
