package br.alex.rasgo.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Identidade de item: o {@link Item} e o NBT completo da pilha (sem {@code Count}, com {@code Damage} zero
 * omitido). Imutável; identidade por (item, NBT completo).
 */
public final class ItemKey {

    private final Item item;
    /** NBT completo da pilha, sem {@code Count}. */
    private final CompoundTag identity;
    private final ItemStack prototype;
    private final int hash;

    private ItemKey(ItemStack stack) {
        // The prototype holds exactly one item, so its NBT has no meaningful count.
        this.prototype = stack.m_255036_(1);
        this.item = prototype.m_41720_();
        CompoundTag full = prototype.m_41739_(new CompoundTag());
        // Count is removed so that stacks of 1 and of 64 with the same data produce the same key.
        full.m_128473_("Count");
        // Damage is canonicalised before the hash is computed, so a tag with Damage:0 and one with
        // no Damage compare and hash alike.
        canonical(full);
        this.identity = full;
        this.hash = identity.hashCode();
    }

    /** Chave da identidade da pilha; pilha vazia não tem chave. */
    public static ItemKey of(ItemStack stack) {
        if (stack.m_41619_()) {
            throw new IllegalArgumentException("an empty stack has no key");
        }
        return new ItemKey(stack);
    }

    /** Chave a partir do {@link Item} puro, sem tag. */
    public static ItemKey of(Item item) {
        return new ItemKey(new ItemStack(item));
    }

    public Item item() {
        return item;
    }

    public ResourceLocation id() {
        return ForgeRegistries.ITEMS.getKey(item);
    }

    public boolean hasTag() {
        return prototype.m_41782_();
    }

    /** Uma cópia da pilha na contagem pedida. */
    public ItemStack toStack(int count) {
        return prototype.m_255036_(count);
    }

    /**
     * A pilha-padrão (contagem 1) desta identidade, com tag — o original para consultar sem reconstruí-lo
     * a cada pergunta. Leitura apenas: para entregar use {@link #toStack(int)}, que dá uma cópia.
     */
    public ItemStack peek() {
        return prototype;
    }

    public int maxStackSize() {
        return prototype.m_41741_();
    }

    /** Uma cópia da identidade. */
    public CompoundTag save() {
        return identity.m_6426_();
    }

    /** Reconstrói a chave a partir do tag salvo; {@code null} se o item não existir. */
    public static ItemKey load(CompoundTag tag) {
        CompoundTag t = tag.m_6426_();
        // Count 1 is put back because saved identities lack it, and without a count the loaded
        // stack could come back empty.
        t.m_128344_("Count", (byte) 1);
        ItemStack s = ItemStack.m_41712_(t);
        // An unknown item id loads as air or empty, and then there is no key.
        if (s.m_41619_() || s.m_150930_(Items.f_41852_)) {
            return null;
        }
        return new ItemKey(s);
    }

    /**
     * Entre as chaves conhecidas do mesmo item cujo NBT está contido no pedido, a maior. Sem nenhuma, ou
     * com empate, devolve o pedido.
     */
    public static ItemKey closest(ItemKey requested, Iterable<ItemKey> known) {
        ItemKey best = null;
        int bestSize = -1;
        boolean tie = false;
        for (ItemKey k : known) {
            // An exact match ends the search at once, even when larger partial matches exist.
            if (k.equals(requested)) {
                return requested;
            }
            // A candidate fits only if every entry it has appears in the request with the same
            // value; extra entries in the request are allowed.
            if (k.item != requested.item || !contains(requested.identity, k.identity)) {
                continue;
            }
            // Size counts every key, nested ones included. For example, {tag:{a:1,b:2}} counts 3.
            int size = size(k.identity);
            if (size > bestSize) {
                best = k;
                bestSize = size;
                tie = false;
            } else if (size == bestSize) {
                // A later, larger match clears an earlier tie; only a tie at the final largest
                // size returns the request.
                tie = true;
            }
        }
        return best == null || tie ? requested : best;
    }

    private static boolean contains(CompoundTag whole, CompoundTag part) {
        for (String key : part.m_128431_()) {
            Tag p = part.m_128423_(key);
            Tag w = whole.m_128423_(key);
            if (w == null) {
                return false;
            }
            // Two compounds are compared recursively as a subset; every other tag type, lists
            // included, must be exactly equal.
            if (p instanceof CompoundTag pc && w instanceof CompoundTag wc) {
                if (!contains(wc, pc)) {
                    return false;
                }
            } else if (!p.equals(w)) {
                return false;
            }
        }
        return true;
    }

    private static int size(CompoundTag tag) {
        int n = 0;
        for (String key : tag.m_128431_()) {
            n += tag.m_128423_(key) instanceof CompoundTag c ? 1 + size(c) : 1;
        }
        return n;
    }

    /** Mesmo item com a mesma identidade, ignorando o dano no NBT. */
    public boolean sameIgnoringDamage(ItemKey other) {
        if (item != other.item) {
            return false;
        }
        // This is the fast path; copying and stripping happen only when the full identities
        // differ.
        if (identity.equals(other.identity)) {
            return true;
        }
        CompoundTag a = identity.m_6426_();
        CompoundTag b = other.identity.m_6426_();
        stripDamage(a);
        stripDamage(b);
        return a.equals(b);
    }

    /** Forma canônica: remove {@code Damage} zero (e o tag, se ficar vazio). */
    private static void canonical(CompoundTag full) {
        // Type id 10 means a compound tag; 99 below accepts any numeric type.
        if (!full.m_128425_("tag", 10)) {
            return;
        }
        CompoundTag tag = full.m_128469_("tag");
        if (tag.m_128425_("Damage", 99) && tag.m_128451_("Damage") == 0) {
            tag.m_128473_("Damage");
            if (tag.m_128456_()) {
                full.m_128473_("tag");
            }
        }
    }

    private static void stripDamage(CompoundTag full) {
        if (!full.m_128425_("tag", 10)) {
            return;
        }
        CompoundTag tag = full.m_128469_("tag");
        tag.m_128473_("Damage");
        if (tag.m_128456_()) {
            full.m_128473_("tag");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Comparing the cached hash first cheaply rejects most unequal keys before the NBT
        // comparison.
        return o instanceof ItemKey k && k.hash == hash && k.item == item && k.identity.equals(identity);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        return identity.toString();
    }
}
