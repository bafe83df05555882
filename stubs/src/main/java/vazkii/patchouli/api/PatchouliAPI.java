package vazkii.patchouli.api;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import vazkii.patchouli.client.BookScreen;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public final class PatchouliAPI {
    private static final PatchouliAPI INSTANCE = new PatchouliAPI();
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.m_214293_("patchouli", "main"), () -> "1", "1"::equals, "1"::equals);

    /** Server to client: open the book with this id. */
    private record OpenBook(ResourceLocation book) {}

    static {
        CHANNEL.messageBuilder(OpenBook.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, buf) -> buf.m_130070_(m.book().toString()))
                .decoder(buf -> new OpenBook(ResourceLocation.m_135820_(buf.m_130277_())))
                .consumerMainThread((m, ctx) ->
                        Minecraft.m_91087_().m_91152_(new BookScreen(m.book())))
                .add();
    }

    private PatchouliAPI() {}

    public static PatchouliAPI get() {
        return INSTANCE;
    }

    /** Opens the book's screen on that player's client; the book must exist in data/<ns>/patchouli_books/. */
    public void openBookGUI(ServerPlayer player, ResourceLocation book) {
        if (BookScreen.definition(book) == null) throw new IllegalArgumentException("No Patchouli book " + book);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenBook(book));
    }
}
