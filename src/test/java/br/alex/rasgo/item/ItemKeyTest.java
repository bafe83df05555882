/*
 * Checks that ItemKey identity covers the item and its tag data but not the stack count, and that
 * a zero damage value matches a stack with no damage entry. It also checks that save followed by
 * load round-trips a key.
 */
package br.alex.rasgo.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ItemKeyTest {
    /**
     * The damage and optional name go into the stack's tag under "Damage" and "Name"; a null name
     * leaves that key out.
     */
    private static ItemStack sword(int count, int damage, String name) {
        ItemStack s = new ItemStack(Items.byId(new net.minecraft.resources.ResourceLocation("minecraft", "diamond_sword")), count);
        s.m_41784_().m_128405_("Damage", damage);
        if (name != null) s.m_41784_().m_128359_("Name", name);
        return s;
    }

    @Test
    void identityIsItemAndNbtWithoutCountAndWithoutZeroDamage() {
        assertEquals(ItemKey.of(sword(1, 0, null)), ItemKey.of(sword(1, 0, null).m_255036_(3)));
        assertEquals(ItemKey.of(sword(1, 0, null)), ItemKey.of(new ItemStack(sword(1, 0, null).m_41720_())));
        assertNotEquals(ItemKey.of(sword(1, 0, null)), ItemKey.of(sword(1, 5, null)));
        assertNotEquals(ItemKey.of(sword(1, 5, "a")), ItemKey.of(sword(1, 5, "b")));
        // sameIgnoringDamage matches keys that differ only in damage, here 5 against 0 with the
        // same name.
        assertTrue(ItemKey.of(sword(1, 5, "a")).sameIgnoringDamage(ItemKey.of(sword(1, 0, "a"))));
        assertEquals(ItemKey.of(sword(1, 5, "a")), ItemKey.load(ItemKey.of(sword(1, 5, "a")).save()));
        assertEquals(ItemKey.of(Items.f_42594_), ItemKey.load(ItemKey.of(Items.f_42594_).save()));
    }
}
