/*
 * Maps each infinite card to the Item it keeps in endless supply and, for the two fluid cards, a
 * Fluid. From the constant's name it derives the card's id and the station it unlocks.
 */
package br.alex.rasgo.core;

import java.util.Locale;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Cartões infinitos: cada um torna inesgotável um item ou fluido da rede.
 */
public enum InfiniteCard {

    /**
     * Fluid cards carry both an item and a fluid, so isFluid() is true and
     * NetworkRecord.isInfinite skips them.
     */
    WATER(Items.f_42447_, Fluids.f_76193_),
    LAVA(Items.f_42448_, Fluids.f_76195_),
    COBBLESTONE(Items.f_42594_, null),
    STONE(Items.f_41905_, null),
    SMOOTH_STONE(Items.f_41994_, null),
    ANDESITE(Items.f_42170_, null),
    DIORITE(Items.f_42064_, null),
    GRANITE(Items.f_41958_, null),
    END_STONE(Items.f_42102_, null),
    NETHERRACK(Items.f_42048_, null);

    private final Item item;
    private final Fluid fluid;

    InfiniteCard(Item item, Fluid fluid) {
        this.item = item;
        this.fluid = fluid;
    }

    public Item item() {
        return item;
    }

    public Fluid fluid() {
        return fluid;
    }

    public boolean isFluid() {
        return fluid != null;
    }

    /**
     * LAVA gives "infinite_lava_card"; Locale.ROOT keeps the lowercasing independent of the
     * default locale.
     */
    public String id() {
        return "infinite_" + name().toLowerCase(Locale.ROOT) + "_card";
    }

    /** Id da estação liberada por este cartão. */
    public String station() {
        // LAVA gives "source/lava", the form NetworkRecord.stationEnabled compares against.
        return "source/" + name().toLowerCase(Locale.ROOT);
    }
}
