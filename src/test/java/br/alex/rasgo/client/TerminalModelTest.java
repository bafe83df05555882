/*
 * Tests the terminal's client-side item list. One TerminalSync fills the model. Then items() is
 * queried with a search string, a sort, a direction and a hide flag, and each result is reduced to
 * its item's registry path for comparison. Both helpers read the one shared model field, so every
 * query sees the same synced entries.
 */
package br.alex.rasgo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.alex.rasgo.net.Messages;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class TerminalModelTest {
    private final TerminalModel model = new TerminalModel();

    private List<String> shown(String query, TerminalModel.Sort sort, boolean descending) {
        return shown(query, sort, descending, false);
    }

    /**
     * The fourth argument to items() is fixed at false here, and only hideCards varies between
     * calls.
     */
    private List<String> shown(String query, TerminalModel.Sort sort, boolean descending, boolean hideCards) {
        return model.items(query, sort, descending, false, hideCards).stream()
                .map(s -> BuiltInRegistries.f_257033_.m_7981_(s.stack().m_41720_()).m_135815_()).toList();
    }

    @Test
    void queryTermsCombineAndSortsBreakTiesByName() {
        // Counts are 5, 5, 9, 1 and 0. The 0-count entry is the only one with its flag set, and it
        // is the entry the hide flag removes.
        model.apply(new Messages.TerminalSync(1, true, List.of(
                new Messages.Entry(new ItemStack(Items.f_42594_), 5, false, 0),
                new Messages.Entry(new ItemStack(Items.f_41905_), 5, false, 0),
                new Messages.Entry(new ItemStack(Items.f_41958_), 9, false, 2),
                new Messages.Entry(new ItemStack(Items.f_42064_), 1, false, 0),
                new Messages.Entry(new ItemStack(Items.f_42170_), 0, true, 0))));
        // Trace, ascending by count: the 0-count entry first, then the count 1, then the two 5s
        // with cobblestone before stone by name, then 9.
        assertEquals(List.of("andesite", "granite", "cobblestone", "stone", "diorite"), shown("@", TerminalModel.Sort.COUNT, false));
        assertEquals(List.of("granite", "cobblestone", "stone", "diorite"), shown("", TerminalModel.Sort.COUNT, false, true));
        // The upper-case term still matches stone and cobblestone, and the minus term then drops
        // cobblestone.
        assertEquals(List.of("stone"), shown("STONE -cobble", TerminalModel.Sort.NAME, false));
        // A minus standing alone before a separate term leaves nothing shown.
        assertEquals(List.of(), shown("- stone", TerminalModel.Sort.NAME, false));
        // Descending reverses the name tiebreak as well, so stone now comes before cobblestone.
        assertEquals(List.of("diorite", "stone", "cobblestone", "granite"), shown("", TerminalModel.Sort.COUNT, true, true));
        assertEquals(List.of("granite", "cobblestone", "diorite", "stone"), shown("", TerminalModel.Sort.RECENT, false, true));
    }
}
