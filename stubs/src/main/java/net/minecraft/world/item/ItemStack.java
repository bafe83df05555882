package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, null);
    }

    /** Of an item (a block gives its item); the empty stack has none. */
    public ItemStack(ItemLike like, int count, CompoundTag tag) {
        this.item = like == null ? null : like.m_5456_();
        this.count = count;
        this.tag = tag;
        // Damageable stacks always carry their Damage value, as in the game.
        if (item != null && item.maxDamage > 0) m_41721_(m_41773_());
    }

    /** Loads a stack saved by m_41739_; an unknown item gives the empty stack. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? null : Items.byId(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        CompoundTag t = nbt.m_128425_("tag", 10) ? nbt.m_128469_("tag").m_6426_() : null;
        return new ItemStack(item, nbt.m_128451_("Count"), t);
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.m_6426_());
        return nbt;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        return new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    public int m_41741_() {
        return m_41619_() ? 64 : item.getMaxStackSize(this);
    }

    // ---- NBT
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** getTagElement: a compound under the stack's tag, or null. */
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    /** getOrCreateTagElement */
    public CompoundTag m_41698_(String key) {
        CompoundTag element = m_41737_(key);
        if (element == null) {
            element = new CompoundTag();
            m_41784_().m_128365_(key, element);
        }
        return element;
    }

    /** removeTagKey; an emptied tag is dropped. */
    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    // ---- damage
    public boolean m_41763_() {
        return !m_41619_() && item.maxDamage > 0 && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public boolean m_41768_() {
        return m_41763_() && m_41773_() > 0;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int m_41776_() {
        return m_41619_() ? 0 : item.maxDamage;
    }

    // ---- identity
    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public boolean m_204117_(TagKey<Item> key) {
        return ItemTags.contents(key).contains(m_41720_());
    }

    public Stream<TagKey<Item>> m_204131_() {
        return ItemTags.tagsOf(m_41720_());
    }
    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /** matches: same item, count and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    /** No capabilities on stand-in stacks, so any two are compatible. */
    public boolean areCapsCompatible(ItemStack other) {
        return true;
    }

    public boolean hasCraftingRemainingItem() {
        return !m_41619_() && item.hasCraftingRemainingItem(this);
    }

    public ItemStack getCraftingRemainingItem() {
        return m_41619_() ? f_41583_ : item.getCraftingRemainingItem(this);
    }

    // ---- display
    public boolean m_41793_() {
        return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public Rarity m_41791_() {
        return m_41720_().m_41460_(this);
    }

    /** getHoverName: the custom name (display.Name as plain text) or the item's name. */
    public Component m_41786_() {
        CompoundTag display = m_41737_("display");
        if (display != null && display.m_128425_("Name", 8)) {
            String name = display.m_128461_("Name");
            // Stored as a JSON text component; a plain {"text":...} or a bare string is read.
            try {
                // The game parses the whole JSON component and, when that fails, removes the Name
                // and shows the item's name; this keeps only a plain text field or a bare string,
                // dropping style and translations, and on bad JSON shows the raw string.
                var json = com.google.gson.JsonParser.parseString(name);
                if (json.isJsonObject() && json.getAsJsonObject().has("text")) name = json.getAsJsonObject().get("text").getAsString();
                else if (json.isJsonPrimitive()) name = json.getAsString();
            } catch (RuntimeException ignored) {
            }
            return Component.m_237113_(name);
        }
        return m_41720_().m_7626_(this);
    }

    /** getTooltipLines: name, the item's own lines, enchantments, and (advanced) the id and damage. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        // Shorter than the game's tooltip: the custom name is not italic, HideFlags is ignored,
        // and there are no lore, colour, attribute, unbreakable, block-predicate or NBT-count
        // lines and no Forge tooltip event.
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_().m_6881_().m_130940_(m_41791_().f_43022_));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(this).entrySet()) {
            lines.add(e.getKey().m_44700_(e.getValue()));
        }
        if (flag.m_7050_()) {
            if (m_41768_()) lines.add(Component.m_237110_("item.durability", m_41776_() - m_41773_(), m_41776_()));
            lines.add(Component.m_237113_(String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_()))).m_130940_(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
