package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class FriendlyByteBuf {
    /**
     * Wraps a Netty buffer instead of extending ByteBuf as the game's class does, so no other
     * ByteBuf methods are available.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }

    /** 7 bits a byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt longer than 5 bytes");
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) {
            source.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte((int) v);
        return this;
    }

    public long m_130258_() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong longer than 10 bytes");
            byte b = source.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130068_(Enum<?> v) { return m_130130_(v.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String over its limit (" + s.length() + " > " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    public String m_130136_(int maxLength) {
        int n = m_130242_();
        if (n < 0 || n > maxLength * 3 || n > source.readableBytes()) throw new IllegalStateException("Bad string length " + n);
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("String over its limit (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public String m_130277_() { return m_130136_(32767); }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }
    public FriendlyByteBuf m_130083_(Component c) {
        // Uses the binary layout of Component.write here; the game sends a component as a JSON
        // string.
        c.write(this);
        return this;
    }

    public Component m_130238_() { return Component.read(this); }

    /** Binary NBT; a lone 0 byte stands for null. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * No size limit is applied; the game's reader caps network NBT at 2 MiB through a byte
     * accounter.
     */
    public CompoundTag m_130260_() {
        if (source.getByte(source.readerIndex()) == 0) {
            source.readByte();
            return null;
        }
        try {
            return NbtIo.m_128928_(new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Presence flag, then the stack's saved NBT (id, Count, tag). */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        // Writes the whole saved compound; the game writes a VarInt item id, a count byte, then
        // only the stack's tag.
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) m_130079_(stack.m_41739_(new CompoundTag()));
        return this;
    }

    public ItemStack m_130267_() { return readBoolean() ? ItemStack.m_41712_(m_130260_()) : ItemStack.f_41583_; }

    public <T> void m_236828_(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(items.size());
        for (T t : items) writer.accept(this, t);
    }

    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int n = m_130242_();
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }
}
