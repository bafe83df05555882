/*
 * Runs one MagnetService.playerTick for a player who holds a wireless terminal bound to a network
 * with its magnet in player mode, with four item entities in the level. Only the first is expected
 * to end with f_19812_ set. The second is given the player's UUID through m_32052_, the third
 * carries PreventRemoteMovement, and the fourth lies farther out.
 */
package br.alex.rasgo.magnet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.alex.rasgo.item.WirelessTerminalItem;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MagnetServiceTest {
    @TempDir
    Path dir;

    @Test
    void playerModeSkipsThrownAndProtectedItemsAndItemsOutOfRadius() {
        MinecraftServer server = new MinecraftServer(dir.toFile());
        var level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "Dev"));
        ItemStack terminal = new ItemStack(new WirelessTerminalItem());
        terminal.m_41698_("RasgoTerminal").m_128362_("Network", UUID.randomUUID());
        WirelessTerminalItem.setMagnet(terminal, WirelessTerminalItem.Magnet.PLAYER);
        p.m_21008_(InteractionHand.MAIN_HAND, terminal);
        // The fourth item differs from the first only in x, 12 rather than 4, and the expected
        // result treats it as outside the radius.
        List<ItemEntity> items = List.of(new ItemEntity(level, 4, 64, 0, new ItemStack(Items.f_41905_)),
                new ItemEntity(level, 4, 64, 1, new ItemStack(Items.f_41905_)),
                new ItemEntity(level, 4, 64, 2, new ItemStack(Items.f_41905_)),
                new ItemEntity(level, 12, 64, 0, new ItemStack(Items.f_41905_)));
        items.get(1).m_32052_(p.m_20148_());
        items.get(2).getPersistentData().m_128379_("PreventRemoteMovement", true);
        items.forEach(level::m_7967_);

        MagnetService.playerTick(p);
        assertEquals(List.of(true, false, false, false), items.stream().map(i -> i.f_19812_).toList());
    }
}
