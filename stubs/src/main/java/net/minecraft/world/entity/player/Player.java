package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile profile;
    private GameType gameType = GameType.SURVIVAL;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(level);
        this.profile = profile;
        m_20084_(profile.getId());
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        m_146922_(yRot);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    @Override
    protected double width() { return 0.6; }

    @Override
    protected double height() { return 1.8; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return profile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }

    /** Sets the game mode and the abilities that come with it. */
    public boolean m_143403_(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        // Only the instant-build ability follows the mode here; the game's mode change also sets
        // flying, invulnerability and building to suit the new mode.
        abilities.f_35937_ = type == GameType.CREATIVE;
        return true;
    }

    public boolean m_7500_() { return gameType == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return gameType == GameType.SPECTATOR; }

    @Override
    public ItemStack m_21205_() { return inventory.m_36056_(); }

    @Override
    public ItemStack m_21206_() { return inventory.f_35976_.get(0); }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    /** A chat line (false) or the action bar (true); shown by the side that has a screen. */
    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public ItemEntity m_36176_(ItemStack stack, boolean retainOwnership) {
        return m_7197_(stack, false, retainOwnership);
    }

    /** Throws a stack from eye height in the facing direction; owned stacks remember the thrower. */
    public ItemEntity m_7197_(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        item.m_32010_(40);
        if (retainOwnership) item.m_32052_(m_20148_());
        double yaw = Math.toRadians(m_146908_());
        // The forward throw takes its direction from the yaw alone. The game's throw also follows
        // the pitch and adds a small random spread.
        item.m_20256_(throwRandomly ? new Vec3(m_9236_().f_46441_.nextDouble() * 0.5 - 0.25, 0.2, m_9236_().f_46441_.nextDouble() * 0.5 - 0.25)
                : new Vec3(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3));
        m_9236_().m_7967_(item);
        return item;
    }

    /** Ticks the player; on the server, items within a block are picked up. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_5833_()) return;
        for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1, 0.5, 1), e -> true)) item.m_6123_(this);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("playerGameType", gameType.m_46392_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        m_143403_(GameType.m_46393_(tag.m_128451_("playerGameType")));
    }
}
