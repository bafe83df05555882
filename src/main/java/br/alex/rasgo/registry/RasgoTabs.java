/*
 * Registers one creative tab whose contents come straight from RasgoItems.REGISTER. Every item
 * added there, including block items and the per-enum items, therefore appears without any change
 * here.
 */
package br.alex.rasgo.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class RasgoTabs {

    public static final DeferredRegister<CreativeModeTab> REGISTER =
            DeferredRegister.create(Registries.f_279569_, "rasgo");

    public static final RegistryObject<CreativeModeTab> MAIN = REGISTER.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.rasgo"))
                    .m_257737_(() -> new ItemStack(RasgoItems.CORE.get()))
                    .m_257501_((params, out) -> {
                        // Walks the register's entries rather than a fixed list. Each get() needs
                        // item registration to have finished by the time the tab's contents are
                        // built.
                        for (RegistryObject<Item> item : RasgoItems.REGISTER.getEntries()) {
                            out.m_246326_(item.get());
                        }
                    })
                    .m_257652_());

    private RasgoTabs() {}
}
