package br.alex.rasgo.client;

import br.alex.rasgo.item.CardItem;
import br.alex.rasgo.item.ItemKey;
import br.alex.rasgo.net.Messages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side mirror of the terminal: the stock table fed by delta syncs,
 * plus the craftable list streamed in chunks. Holds search, sort, the query
 * language and its caches apart from the GUI.
 */
public final class TerminalModel {

    public enum Sort { NAME, COUNT, MOD, RECENT }

    /** One row as the list shows it; craftable rows carry count 0 (or the
     *  stocked count, when the item is both stocked and craftable). */
    public record Shown(ItemStack stack, ItemStack display, long count, boolean infinite, long recent,
            boolean craftable) {
        public Shown(ItemStack stack, long count, boolean infinite, long recent, boolean craftable) {
            this(stack, stack.m_41777_(), count, infinite, recent, craftable);
        }
    }

    private final Map<ItemKey, Messages.Entry> entries = new LinkedHashMap<>();
    private final List<ItemStack> craftables = new ArrayList<>();

    // Per-item caches of the lowercased name and tooltip search strings
    private final Map<ItemKey, String> nameCache = new HashMap<>();
    private final Map<ItemKey, String> tooltipCache = new HashMap<>();

    private boolean craftablesComplete;
    private boolean craftablesRequested;
    private long version;

    // Terminal status info
    private Component status = Component.m_237119_();
    private long total;
    private int types;
    private boolean canCraft;

    /** Apply a delta (or full) stock sync. */
    public void apply(Messages.TerminalSync msg) {
        if (msg.reset()) {
            entries.clear();
        }
        for (var e : msg.entries()) {
            var k = ItemKey.of(e.stack());
            // A zero or negative count removes the row unless it is infinite; infinite rows stay
            // even with count 0.
            if (e.count() <= 0 && !e.infinite()) {
                entries.remove(k);
            } else {
                entries.put(k, e);
            }
        }
        // The version bumps on every sync, even one with no changes, so it marks "something
        // arrived" rather than "the rows differ".
        version++;
    }

    /** Apply a status/total packet. */
    public void apply(Messages.TerminalInfo msg) {
        status = msg.status();
        total = msg.total();
        types = msg.types();
        canCraft = msg.canCraft();
    }

    /** Append a craftables chunk; marks the round complete on the last one. */
    public void apply(Messages.Craftables msg) {
        // Chunks only append and are never cleared here, so a second round of requests would
        // duplicate rows; needsCraftables keeps it to one.
        craftables.addAll(msg.results());
        if (msg.last()) {
            craftablesComplete = true;
        }
        version++;
    }

    /** True only on the first call, so the craftable list is requested once. */
    public boolean needsCraftables() {
        if (craftablesRequested) {
            return false;
        }
        craftablesRequested = true;
        return true;
    }

    public boolean craftablesComplete() {
        return craftablesComplete;
    }

    public long version() {
        return version;
    }

    public Component status() {
        return status;
    }

    public long total() {
        return total;
    }

    public int types() {
        return types;
    }

    public boolean canCraft() {
        return canCraft;
    }

    public long count(ItemKey key) {
        var e = entries.get(key);
        return e == null ? 0 : e.count();
    }

    public boolean infinite(ItemKey key) {
        var e = entries.get(key);
        return e != null && e.infinite();
    }

    /** The visible row set for the current search, flags and sort mode. */
    public List<Shown> items(String query, Sort sort, boolean descending, boolean hideDamaged, boolean hideCards) {
        var terms = parse(query);
        var out = new ArrayList<Shown>();
        for (var e : entries.entrySet()) {
            var s = e.getValue().stack();
            if (hideDamaged && s.m_41768_()) {
                continue;
            }
            if (hideCards && (s.m_41720_() instanceof CardItem || e.getValue().infinite())) {
                continue;
            }
            if (!matches(e.getKey(), s, terms)) {
                continue;
            }
            out.add(new Shown(s, e.getValue().count(), e.getValue().infinite(), e.getValue().recent(), false));
        }
        out.sort(comparator(sort, descending));
        return out;
    }

    /** The craftable rows matching the search. */
    public List<Shown> craftables(String query) {
        var terms = parse(query);
        var out = new ArrayList<Shown>();
        for (var s : craftables) {
            var k = ItemKey.of(s);
            if (!matches(k, s, terms)) {
                continue;
            }
            var e = entries.get(k);
            out.add(new Shown(s, e == null ? 0 : e.count(), e != null && e.infinite(), 0, true));
        }
        // alphabetical
        out.sort(comparator(Sort.NAME, false));
        return out;
    }

    private Comparator<Shown> comparator(Sort sort, boolean descending) {
        Comparator<Shown> byName = Comparator.comparing(s -> name(ItemKey.of(s.stack())));
        Comparator<Shown> cmp = switch (sort) {
            case NAME -> byName;
            // Infinite stock sorts as Long.MAX_VALUE, above every finite count; the base order is
            // largest first and is flipped again by descending.
            case COUNT -> Comparator.comparingLong((Shown s) -> s.infinite() ? Long.MAX_VALUE : s.count()).reversed()
                    .thenComparing(byName);
            case MOD -> Comparator.<Shown, String>comparing(s -> ForgeRegistries.ITEMS.getKey(s.stack().m_41720_()).m_135827_())
                    .thenComparing(byName);
            // newest first; untouched (recent 0) rows fall back to alphabetical
            case RECENT -> Comparator.comparingLong(Shown::recent).reversed().thenComparing(byName);
        };
        // Reversing the whole comparator also reverses the name tie-break.
        return descending ? cmp.reversed() : cmp;
    }

    /** One search term: plain text, or restricted by a prefix —
     *  {@code @} mod, {@code #} item tag, {@code $} enchantment, {@code *}
     *  anything in the tooltip. Terms AND; a leading {@code -} (before the
     *  prefix) negates the term. */
    private record Term(char kind, String text, boolean negate) {
    }

    private static List<Term> parse(String query) {
        var out = new ArrayList<Term>();
        if (query == null) {
            return out;
        }
        for (var raw : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (raw.isEmpty()) {
                continue;
            }
            // A lone "-" is kept as a plain term rather than a negation, so it matches names
            // containing a dash.
            boolean negate = raw.startsWith("-") && raw.length() > 1;
            String t = negate ? raw.substring(1) : raw;
            char kind = "@#$*".indexOf(t.charAt(0)) >= 0 ? t.charAt(0) : ' ';
            String text = kind == ' ' ? t : t.substring(1);
            // A bare prefix such as "@" with nothing after it is dropped instead of matching
            // everything.
            if (!text.isEmpty() || kind == ' ') {
                out.add(new Term(kind, text, negate));
            }
        }
        return out;
    }

    private boolean matches(ItemKey key, ItemStack s, List<Term> terms) {
        for (var t : terms) {
            boolean hit = switch (t.kind()) {
                case '@' -> modMatches(s, t.text());
                case '#' -> s.m_204131_().anyMatch(tag -> tag.f_203868_().toString().contains(t.text()));
                case '$' -> enchantMatches(s, t.text());
                case '*' -> tooltip(key, s).contains(t.text());
                default -> name(key).contains(t.text());
            };
            // A term fails when its hit equals its negate flag: a plain term needs a hit, a
            // negated one needs a miss. An empty term list matches every row.
            if (hit == t.negate()) {
                return false;
            }
        }
        return true;
    }

    /** Matches the mod id (namespace) or its display name without spaces, so
     *  `@jei` and `@justenoughitems` both work. */
    private static boolean modMatches(ItemStack s, String text) {
        String ns = ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135827_();
        if (ns.contains(text)) {
            return true;
        }
        // Display names are compared with spaces removed, so a search without spaces still finds a
        // mod whose name has them.
        return ModList.get().getModContainerById(ns)
                .map(m -> m.getModInfo().getDisplayName().toLowerCase(Locale.ROOT).replace(" ", "").contains(text))
                .orElse(false);
    }

    private static boolean enchantMatches(ItemStack s, String text) {
        for (var e : EnchantmentHelper.m_44831_(s).keySet()) {
            // String.valueOf keeps a null registry key from throwing; it becomes the text "null".
            var id = String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e));
            if (id.contains(text)
                    || Component.m_237115_(e.m_44704_()).getString().toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Cached lowercased name search string. */
    private String name(ItemKey key) {
        // Cached per key for the model's lifetime; a language change keeps the old names until the
        // model is replaced.
        return nameCache.computeIfAbsent(key,
                k -> k.peek().m_41786_().getString().toLowerCase(Locale.ROOT));
    }

    /** Cached lowercased tooltip search string, built from the item's
     *  tooltip lines. */
    private String tooltip(ItemKey key, ItemStack s) {
        return tooltipCache.computeIfAbsent(key, k -> {
            StringBuilder b = new StringBuilder();
            try {
                // The tooltip is built from a copy of the stack with the local player; the result
                // is cached under the key, so later stacks of that key reuse it.
                for (var c : s.m_41777_().m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.Default.f_256752_)) {
                    b.append(c.getString().toLowerCase(Locale.ROOT)).append('\n');
                }
            } catch (RuntimeException ignored) {
                // On failure only the name is cached, so later "*" searches for this item match
                // its name alone.
                b.append(name(k)); // tooltip failure shouldn't break the search for everything
            }
            return b.toString();
        });
    }
}
