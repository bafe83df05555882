/*
 * Holds one network's state: an item Ledger, two one-item-per-slot handlers for upgrades and
 * infinite cards, the Access rules, core position, flags, fuel credit and per-key insertion marks.
 * Each setter ends in changed(), which bumps the local revision and runs the dirty callback
 * supplied by the owner. Slot edits first rebuild the cached installed sets, which has,
 * stationEnabled and isInfinite read instead of the slots. save() and load() round-trip everything
 * through NBT. Item entries whose key cannot be loaded are held as orphans and written back as
 * read.
 */
package br.alex.rasgo.core;

import br.alex.rasgo.Ids;
import br.alex.rasgo.config.RasgoConfig;
import br.alex.rasgo.engine.access.Access;
import br.alex.rasgo.engine.access.Password;
import br.alex.rasgo.engine.storage.Ledger;
import br.alex.rasgo.item.CardItem;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.item.UpgradeItem;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uma rede: estoque, upgrades, cartões, acesso e metadados.
 */
public final class NetworkRecord {

    private static final Logger LOG = LoggerFactory.getLogger("rasgo");

    public static final int UPGRADE_SLOTS = 8;

    /** Um slot para cada tipo de cartão infinito. */
    public static final int CARD_SLOTS = InfiniteCard.values().length;

    private final UUID id;
    /**
     * Run on every changed(); RasgoData passes its recordChanged, so edits mark the save dirty and
     * drop its core-position index.
     */
    private final Runnable dirty;
    private final Ledger<ItemKey> items;
    private final ItemStackHandler upgrades;
    private final ItemStackHandler cards;
    /**
     * Maps a key to the insertClock value of its latest noteInserted; a missing key reads as 0,
     * meaning never marked.
     */
    private final Map<ItemKey, Long> lastInserted = new HashMap<>();
    /**
     * Raw item entries whose key failed to load, re-added to the Items list by save().
     */
    private final ListTag orphans = new ListTag();
    private Access access;
    private GlobalPos corePos;
    private boolean chunkLoading = true;
    private boolean externalAccess = true;
    private long fuelCredit;
    /**
     * Local counter only; revision() adds the ledger's own revision to it.
     */
    private long revision;
    private long insertClock;
    /**
     * Caches derived from the slots by refreshInstalled; they are replaced as a whole, not edited.
     */
    private Set<Upgrade> installed = EnumSet.noneOf(Upgrade.class);
    private Set<InfiniteCard> installedCards = EnumSet.noneOf(InfiniteCard.class);

    public NetworkRecord(UUID id, UUID owner, Runnable dirty) {
        this.id = id;
        this.dirty = dirty;
        // Capacity and type limits come from config when the record is built, so a loaded record
        // also takes the current config values.
        this.items = new Ledger<>(RasgoConfig.capacity(), RasgoConfig.maxTypes());
        this.access = new Access(owner);
        this.upgrades = new ItemStackHandler(UPGRADE_SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Accepts only UpgradeItem stacks, and only when no other slot already holds the
                // same Upgrade, so each upgrade can be installed once.
                if (!(stack.m_41720_() instanceof UpgradeItem u)) return false;
                for (int i = 0; i < getSlots(); i++)
                    if (i != slot && getStackInSlot(i).m_41720_() instanceof UpgradeItem o && o.upgrade() == u.upgrade())
                        return false;
                return true;
            }

            @Override
            public int getSlotLimit(int slot) {
                // One item per slot; with the uniqueness check, an upgrade is either present or
                // not, never stacked.
                return 1;
            }

            @Override
            protected void onContentsChanged(int slot) {
                // The cache is rebuilt before changed(), so code reached through the dirty
                // callback already sees the new installed set.
                refreshInstalled();
                changed();
            }
        };
        this.cards = new ItemStackHandler(CARD_SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Same rules as the upgrade slots, keyed by InfiniteCard; CARD_SLOTS equals the
                // number of card kinds, so every card fits at once.
                if (!(stack.m_41720_() instanceof CardItem c)) return false;
                // O mesmo cartão não vale em dois slots.
                for (int i = 0; i < getSlots(); i++)
                    if (i != slot && getStackInSlot(i).m_41720_() instanceof CardItem o
                            && o.card() == c.card()) return false;
                return true;
            }

            @Override
            public int getSlotLimit(int slot) {
                return 1;
            }

            @Override
            protected void onContentsChanged(int slot) {
                refreshInstalled();
                changed();
            }
        };
    }

    public UUID id() {
        return id;
    }

    public Ledger<ItemKey> items() {
        return items;
    }

    public ItemStackHandler upgrades() {
        return upgrades;
    }

    public ItemStackHandler cards() {
        return cards;
    }

    public Access access() {
        return access;
    }

    public GlobalPos corePos() {
        return corePos;
    }

    public void setCorePos(GlobalPos pos) {
        this.corePos = pos;
        // Through changed(), RasgoData's callback clears its core index, so networkAt picks up the
        // new position.
        changed();
    }

    public boolean chunkLoading() {
        return chunkLoading;
    }

    public void setChunkLoading(boolean on) {
        this.chunkLoading = on;
        changed();
    }

    /**
     * Acesso externo à rede. Ligado por padrão.
     */
    public boolean externalAccess() {
        return externalAccess;
    }

    public void setExternalAccess(boolean on) {
        this.externalAccess = on;
        changed();
    }

    /**
     * Crédito de combustível, em ticks. Nunca negativo.
     */
    public long fuelCredit() {
        return fuelCredit;
    }

    public void setFuelCredit(long ticks) {
        // Rejects negatives to keep the getter's rule; load() clamps instead of throwing.
        if (ticks < 0) throw new IllegalArgumentException("negative fuel credit");
        this.fuelCredit = ticks;
        changed();
    }

    /**
     * Muda a cada alteração da rede ou do estoque; quem compara pode pular o trabalho
     * quando nada mudou.
     */
    public long revision() {
        // A local revision of 3 and a ledger revision of 5 give 8; a caller compares this with the
        // value it kept last time.
        return revision + items.revision();
    }

    public void changed() {
        // Incremented before dirty.run(), so anything reached from the callback already sees the
        // new revision.
        revision++;
        dirty.run();
    }

    public boolean has(Upgrade u) {
        // CREATIVE counts as every other upgrade; for u == CREATIVE only the first check can be
        // true, so has(CREATIVE) equals creative().
        return installed.contains(u)
            || (u != Upgrade.CREATIVE && installed.contains(Upgrade.CREATIVE));
    }

    public boolean has(InfiniteCard c) {
        // Creative also counts as every card, even with empty card slots.
        return installedCards.contains(c) || installed.contains(Upgrade.CREATIVE);
    }

    public boolean creative() {
        return installed.contains(Upgrade.CREATIVE);
    }

    /** Upgrade ou cartão instalado libera a estação dele; o creativo libera todas. */
    public boolean stationEnabled(String station) {
        // Creative unlocks every station, including ids that no upgrade or card names.
        if (creative()) return true;
        // LOGISTICS and CREATIVE have a null station, and equals with null is false, so they
        // unlock nothing here.
        for (Upgrade u : installed)
            if (station.equals(u.station())) return true;
        // Card stations look like "source/cobblestone", from InfiniteCard.station().
        for (InfiniteCard c : installedCards)
            if (station.equals(c.station())) return true;
        return false;
    }

    public boolean isInfinite(ItemKey key) {
        // Checked before the tag test, so a creative network treats even tagged keys as infinite.
        if (creative()) return true;
        // Itens com NBT nunca são infinitos por cartão.
        if (key.hasTag()) return false;
        // Fluid cards are skipped here, and a solid card matches only by identity of its Item with
        // the key's item.
        for (InfiniteCard c : installedCards)
            if (!c.isFluid() && c.item() == key.item()) return true;
        return false;
    }

    private void refreshInstalled() {
        // Fresh sets are built from every slot; slots without a matching item add nothing.
        Set<Upgrade> u = EnumSet.noneOf(Upgrade.class);
        for (int i = 0; i < upgrades.getSlots(); i++)
            if (upgrades.getStackInSlot(i).m_41720_() instanceof UpgradeItem item) u.add(item.upgrade());
        Set<InfiniteCard> c = EnumSet.noneOf(InfiniteCard.class);
        for (int i = 0; i < cards.getSlots(); i++)
            if (cards.getStackInSlot(i).m_41720_() instanceof CardItem item) c.add(item.card());
        // troca os conjuntos inteiros em vez de alterar os atuais
        this.installed = u;
        this.installedCards = c;
    }

    public boolean hasContent() {
        // Content means any stored total in the ledger, any occupied upgrade or card slot, or
        // access members or a password; the owner alone does not count.
        if (items.total() > 0) return true;
        for (int i = 0; i < upgrades.getSlots(); i++)
            if (!upgrades.getStackInSlot(i).m_41619_()) return true;
        for (int i = 0; i < cards.getSlots(); i++)
            if (!cards.getStackInSlot(i).m_41619_()) return true;
        // Membros e senha também contam como conteúdo.
        return !access.members().isEmpty() || access.hasPassword();
    }

    public void noteInserted(ItemKey key) {
        // Pre-increment makes the first mark 1, leaving 0 to mean never inserted; later inserts
        // get larger marks, so marks order keys by recency.
        lastInserted.put(key, ++insertClock);
    }

    public long lastInserted(ItemKey key) {
        return lastInserted.getOrDefault(key, 0L);
    }

    /**
     * Quando a tabela cresce demais, descarta as marcas de chaves que o estoque já não tem.
     */
    public void pruneRecent() {
        // Up to twice the stored type count plus 64 entries are allowed before pruning, e.g. 10
        // types allow 84; past that only keys whose ledger count is 0 are dropped.
        if (lastInserted.size() <= items.types() * 2 + 64) return;
        lastInserted.keySet().removeIf(k -> items.count(k) == 0);
    }

    /**
     * Layout: Id; Items, a list of {K key, N count, optional T mark}; Clock; Upgrades; Cards;
     * Access; Dim and Pos for the core if set; the two flags; Fuel.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        ListTag list = new ListTag();
        for (Map.Entry<ItemKey, Long> e : items.view().entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128365_("K", e.getKey().save());
            t.m_128356_("N", e.getValue());
            // a marca de inserção fica junto do tipo a que pertence
            long seen = lastInserted.getOrDefault(e.getKey(), 0L);
            // Zero marks are not written, and load() restores T only when present, so unmarked
            // keys stay at the default 0.
            if (seen > 0) t.m_128356_("T", seen);
            list.add(t);
        }
        // tipos que somem com seus mods nao se perdem: voltam com eles
        for (Tag orphan : orphans) list.add(orphan.m_6426_());
        tag.m_128365_("Items", list);
        // Saving the clock keeps marks issued after a reload above every restored T.
        tag.m_128356_("Clock", insertClock);
        tag.m_128365_("Upgrades", upgrades.serializeNBT());
        tag.m_128365_("Cards", cards.serializeNBT());
        tag.m_128365_("Access", saveAccess(access));
        if (corePos != null) {
            tag.m_128359_("Dim", corePos.m_122640_().m_135782_().toString());
            // Dim holds the dimension key as text and Pos a long from the block position; load()
            // reads Pos only when Dim is present.
            tag.m_128356_("Pos", corePos.m_122646_().m_121878_());
        }
        tag.m_128379_("ChunkLoading", chunkLoading);
        tag.m_128379_("ExternalAccess", externalAccess);
        tag.m_128356_("Fuel", fuelCredit);
        return tag;
    }

    public static NetworkRecord load(CompoundTag tag, Runnable dirty) {
        // The record is first built with the saved owner, then its Access is replaced by the fully
        // restored one, so mode, members and password carry over.
        UUID id = tag.m_128342_("Id");
        Access access = loadAccess(tag.m_128469_("Access"));
        NetworkRecord r = new NetworkRecord(id, access.owner(), dirty);
        r.access = access;
        int lost = 0;
        // 10 is the NBT compound type, so only compound entries are read.
        for (Tag t : tag.m_128437_("Items", 10)) {
            CompoundTag c = (CompoundTag) t;
            ItemKey key = ItemKey.load(c.m_128469_("K"));
            long n = c.m_128454_("N");
            if (key == null) {
                // Chave de um mod que não está instalado.
                // Guardar a entrada e regravá-la tal e qual devolve os itens quando o mod voltar.
                r.orphans.add(c.m_6426_());
                lost++;
                continue;
            }
            // Only positive counts are inserted; an entry with a zero count still gets its T mark
            // back.
            if (n > 0) r.items.forceInsert(key, n);
            if (c.m_128441_("T")) r.lastInserted.put(key, c.m_128454_("T"));
        }
        if (lost > 0)
            LOG.warn("Network {}: {} stored item kinds belong to mods that are not installed; they are kept and come back with the mod", id, lost);
        r.insertClock = tag.m_128454_("Clock");
        r.upgrades.deserializeNBT(tag.m_128469_("Upgrades"));
        r.cards.deserializeNBT(tag.m_128469_("Cards"));
        // Upgrades and cards were read straight into the handlers, so the installed sets are
        // rebuilt here to match them.
        r.refreshInstalled();
        if (tag.m_128441_("Dim")) {
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_, Ids.parse(tag.m_128461_("Dim")));
            r.corePos = GlobalPos.m_122643_(dim, BlockPos.m_122022_(tag.m_128454_("Pos")));
        }
        // Saves without these flags keep the true default.
        r.chunkLoading = !tag.m_128441_("ChunkLoading") || tag.m_128471_("ChunkLoading");
        r.externalAccess = !tag.m_128441_("ExternalAccess") || tag.m_128471_("ExternalAccess");
        // Clamped so a negative saved value cannot break the non-negative rule that setFuelCredit
        // enforces.
        r.fuelCredit = Math.max(0, tag.m_128454_("Fuel"));
        return r;
    }

    private static CompoundTag saveAccess(Access a) {
        CompoundTag t = new CompoundTag();
        // Owner is optional; loadAccess restores null when the key is absent.
        if (a.owner() != null) t.m_128362_("Owner", a.owner());
        t.m_128359_("Mode", a.mode().name());
        ListTag members = new ListTag();
        a.members().forEach((uuid, role) -> {
            CompoundTag m = new CompoundTag();
            m.m_128362_("Id", uuid);
            m.m_128359_("Role", role.name());
            members.add(m);
        });
        t.m_128365_("Members", members);
        Password p = a.password();
        // Salt, hash and iteration count are stored only for a set password; loadAccess rebuilds
        // one only when Hash is present.
        if (p != null) {
            t.m_128359_("Salt", p.salt());
            t.m_128359_("Hash", p.hash());
            t.m_128405_("Iter", p.iterations());
        }
        return t;
    }

    private static Access loadAccess(CompoundTag t) {
        UUID owner = t.m_128403_("Owner") ? t.m_128342_("Owner") : null;
        Access.Mode mode;
        try {
            // An unrecognized mode name falls back to PRIVATE instead of failing the whole load.
            mode = Access.Mode.valueOf(t.m_128461_("Mode"));
        } catch (IllegalArgumentException e) {
            mode = Access.Mode.PRIVATE;
        }
        // LinkedHashMap keeps members in their saved order.
        Map<UUID, Access.Role> members = new LinkedHashMap<>();
        for (Tag x : t.m_128437_("Members", 10)) {
            CompoundTag m = (CompoundTag) x;
            try {
                // An unrecognized role keeps the member, with the USER role.
                members.put(m.m_128342_("Id"), Access.Role.valueOf(m.m_128461_("Role")));
            } catch (IllegalArgumentException e) {
                members.put(m.m_128342_("Id"), Access.Role.USER);
            }
        }
        Password p = t.m_128441_("Hash")
            ? new Password(t.m_128461_("Salt"), t.m_128461_("Hash"), t.m_128451_("Iter"))
            : null;
        return Access.restore(owner, mode, members, p);
    }
}
