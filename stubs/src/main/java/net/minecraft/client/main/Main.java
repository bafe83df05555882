package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.runtime.EmiHost;
import mezz.jei.library.JeiHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in (stubs/) for the game: one process with an integrated server and one client. It loads
 * the mod found by its META-INF/mods.toml and @Mod class, runs the lifecycle of HOST.md, and
 * then reads one typed action a line from standard input.
 */
public final class Main {
    private final File dir;
    private final Minecraft mc = Minecraft.m_91087_();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private MinecraftServer server;
    private ServerPlayer player;
    private int mouseX, mouseY;
    private boolean running = true;
    /** Chunks that hold blocks and have not loaded yet: each loads when a player first comes within 2 chunks. */
    private final Set<ChunkPos> unloaded = new HashSet<>();

    private Main(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        // The game's own launcher defaults the game directory to the working directory, where this
        // one uses a run folder. The --with list of extra mod ids is not a game option.
        String gameDir = "run";
        Set<String> with = new LinkedHashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
            else if (args[i].equals("--with")) for (String m : args[i + 1].split(",")) if (!m.isBlank()) with.add(m.trim());
        }
        Main game = new Main(new File(gameDir));
        game.start(with);
        game.play(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    // ---- start ----

    private void start(Set<String> with) throws Exception {
        Path classes = modRoot();
        Config toml = new TomlParser().parse(Files.readString(classes.resolve("META-INF/mods.toml")));
        List<Config> mods = toml.get("mods");
        String modId = mods.get(0).get("modId");
        ModList.add("minecraft", "Minecraft");
        ModList.add("forge", "Forge");
        ModList.add(modId, mods.get(0).getOrElse("displayName", modId));
        for (String m : with) ModList.add(m, m);

        Blocks.bootstrap();
        Class.forName("net.minecraft.world.item.Items");
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        List<Class<?>> annotated = scan(classes);
        for (Class<?> c : annotated) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) c.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        }
        IEventBus modBus = context.getModEventBus();
        ForgeRegistries.fireRegisterEvents(modBus);
        ModConfig.loadAll(dir.toPath().resolve("config"));
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();
        modBus.post(new RegisterKeyMappingsEvent());

        ServerPlayer.messages = (p, line) -> {
            if (p == player) System.out.println(line);
        };
        SimpleChannel.clientPlayer = () -> player;
        NetworkHooks.clientOpener = (type, id, title, data) -> {
            AbstractContainerMenu menu = type.create(id, mc.f_91074_.m_150109_(), data);
            return MenuScreens.open(type, menu, title) ? menu : null;
        };
        net.minecraft.client.multiplayer.MultiPlayerGameMode.serverClick = (id, slot, button, type) -> {
            if (player.f_36096_.f_38840_ == id) player.f_36096_.m_150399_(slot, button, type, player);
        };
        LocalPlayer.serverClose = id -> {
            ServerPlayer p = player;
            SimpleChannel.enqueue(() -> {
                if (p.f_36096_.f_38840_ == id) closeServerMenu(p);
            });
        };
        startServer();
        // The viewers start once the client player is in the world.
        if (with.contains("jei")) JeiHost.start(annotated);
        if (with.contains("emi")) EmiHost.start(annotated);
    }

    /** The class-path root that holds the mod's META-INF/mods.toml. */
    private static Path modRoot() throws URISyntaxException {
        URL url = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (url == null || !url.getProtocol().equals("file")) throw new IllegalStateException("no mod on the class path");
        return Path.of(url.toURI()).getParent().getParent();
    }

    /** Every class under the root that carries a runtime annotation the game looks for. */
    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String name = root.relativize(f).toString();
                if (!name.endsWith(".class") || name.contains("$")) continue;
                // Only the mod's own classes and the viewers' plugin entry points can carry one.
                if (name.startsWith("net") || name.startsWith("com") || name.startsWith("mezz") || name.startsWith("dev")
                        || name.startsWith("top") || name.startsWith("vazkii") || name.startsWith("org")) continue;
                try {
                    Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'),
                            false, Main.class.getClassLoader());
                    if (c.getAnnotations().length > 0) found.add(c);
                } catch (LinkageError | ClassNotFoundException e) {
                    // a class that cannot load carries nothing we can use
                }
            }
        }
        return found;
    }

    private void startServer() {
        server = new MinecraftServer(new File(dir, "saves/world"));
        ServerLifecycleHooks.setCurrentServer(server);
        ServerLevel level = server.m_129783_();
        Set<ChunkPos> chunks = server.loadWorld();
        RecipeManager.reload(dir.toPath());
        // At start only the spawn area (around chunk 0, 0) and the forced chunks load.
        Set<Long> forced = new HashSet<>();
        ForgeChunkManager.blockTickets(level).values().forEach(owners -> owners.values().forEach(forced::addAll));
        for (ChunkPos c : chunks) {
            if (forced.contains(c.m_45588_())) loadChunk(c);
            else unloaded.add(c);
        }
        loadChunksNear(new ChunkPos(0, 0));
        ForgeChunkManager.reinstatePersistentChunks(level);
        MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
        // The game's /reload: new data listeners, a new recipe manager from the datapacks, a sync to everyone.
        dispatcher.register(Commands.m_82127_("reload").requires(s -> s.m_6761_(2)).executes(c -> {
            c.getSource().m_288197_(() -> Component.m_237115_("commands.reload.success"), true);
            MinecraftForge.EVENT_BUS.post(new AddReloadListenerEvent());
            RecipeManager.reload(dir.toPath());
            MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.m_6846_(), null));
            return 1;
        }));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        mc.f_91073_ = new ClientLevel(level.m_46472_());
        for (BlockPos pos : level.takeChanged()) mc.f_91073_.m_7731_(pos, level.m_8055_(pos), 3);
        control("Dev");
    }

    /** Fires ChunkEvent.Load for the chunks not loaded yet within 2 chunks of this one. */
    private void loadChunksNear(ChunkPos at) {
        // Chunks leave the unloaded set once and nothing puts them back. Unlike the game, no chunk
        // here ever unloads or fires ChunkEvent.Unload, however far the players move.
        unloaded.removeIf(c -> {
            if (Math.abs(c.f_45578_ - at.f_45578_) > 2 || Math.abs(c.f_45579_ - at.f_45579_) > 2) return false;
            loadChunk(c);
            return true;
        });
    }

    private void loadChunk(ChunkPos c) {
        ServerLevel level = server.m_129783_();
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, level.m_6325_(c.f_45578_, c.f_45579_)));
    }

    // ---- players ----

    private void control(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        boolean online = server.m_6846_().m_11259_(profile.getId()) != null;
        ServerPlayer p = server.m_6846_().login(profile);
        if (player != null) mc.m_91152_(null);
        player = p;
        LocalPlayer local = new LocalPlayer(mc.f_91073_, p.m_20183_(), p.m_146908_(), profile);
        local.m_143403_(p.m_7500_() ? GameType.CREATIVE : GameType.SURVIVAL);
        mc.f_91074_ = local;
        p.f_36095_.linkClient(local.f_36095_);
        if (p.f_36096_ != p.f_36095_) closeServerMenu(p);
        mc.m_91403_().addPlayer(profile);
        loadChunksNear(new ChunkPos(p.m_20183_()));
        if (!online) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        p.f_36095_.m_38946_();
    }

    private void closeServerMenu(ServerPlayer p) {
        p.f_36096_.m_6877_(p);
        p.f_36096_ = p.f_36095_;
    }

    // ---- ticks ----

    private void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.m_5705_(() -> true);
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            p.f_36095_.m_38946_();
            if (p.f_36096_ != p.f_36095_) {
                if (!p.f_36096_.m_6875_(p)) {
                    closeServerMenu(p);
                    if (p == player) SimpleChannel.enqueue(() -> mc.f_91074_.clientSideCloseContainer());
                } else {
                    p.f_36096_.m_38946_();
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        if (ModList.get().isLoaded("curios")) top.theillusivec4.curios.common.CuriosInventory.sync(player, mc.f_91074_);
        ServerLevel level = server.m_129783_();
        for (BlockPos pos : level.takeChanged()) mc.f_91073_.m_7731_(pos, level.m_8055_(pos), 3);
        SimpleChannel.deliverAll();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        mc.frame(mouseX, mouseY);
    }

    // ---- typed input ----

    private void play(Reader input) throws IOException {
        BufferedReader in = new BufferedReader(input);
        String line;
        while (running && (line = in.readLine()) != null) {
            int hash = line.indexOf('#');
            // Commands and typed text keep their '#' (a tag search is typed as "#logs").
            if (!line.startsWith("/") && !line.startsWith("type ") && hash >= 0) line = line.substring(0, hash);
            line = line.strip();
            if (line.isEmpty()) continue;
            try {
                act(line);
            } catch (RuntimeException e) {
                System.out.println("[error] " + line + ": " + e);
            }
            // Packets also arrive between ticks, as the client's frames handle them.
            SimpleChannel.deliverAll();
            mc.frame(mouseX, mouseY);
        }
        if (running) server.saveWorld();
    }

    private void act(String line) {
        if (line.startsWith("/")) {
            Commands.perform(dispatcher, new CommandSourceStack(server, player), line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "player" -> control(a[1]);
            case "op" -> server.m_6846_().setOp(player.m_20148_(), Integer.parseInt(a[1]));
            case "creative" -> {
                GameType type = on(a[1]) ? GameType.CREATIVE : GameType.SURVIVAL;
                player.m_143403_(type);
                mc.f_91074_.m_143403_(type);
            }
            case "sneak" -> {
                player.m_20260_(on(a[1]));
                mc.f_91074_.m_20260_(on(a[1]));
            }
            case "look" -> {
                float yRot = Direction.m_122402_(a[1]).m_122435_();
                player.m_146922_(yRot);
                mc.f_91074_.m_146922_(yRot);
            }
            case "give" -> give(a);
            case "hold" -> {
                player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
                mc.f_91074_.m_150109_().f_35977_ = player.m_150109_().f_35977_;
            }
            case "inv" -> inventory();
            case "use" -> use(pos(a, 1), a.length > 4 ? Direction.m_122402_(a[4]) : Direction.UP);
            case "useitem" -> useItem();
            case "drop" -> player.m_182294_(true);
            case "tp" -> {
                player.m_6034_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                mc.f_91074_.m_6034_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                loadChunksNear(new ChunkPos(player.m_20183_()));
            }
            case "break" -> breakBlock(pos(a, 1));
            case "pick" -> pick(pos(a, 1));
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "key" -> key(a[1]);
            case "shift" -> InputConstants.setDown(340, on(a[1]));
            case "ctrl" -> InputConstants.setDown(341, on(a[1]));
            case "type" -> {
                String text = line.substring(line.indexOf(' ') + 1);
                if (mc.f_91080_ != null) for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
            }
            case "click" -> {
                mouse(a[1], a[2]);
                int b = a.length > 3 ? switch (a[3]) { case "right" -> 1; case "middle" -> 2; default -> 0; } : 0;
                if (mc.f_91080_ != null) mc.f_91080_.m_6375_(mouseX, mouseY, b);
                if (mc.f_91080_ != null) mc.f_91080_.m_6348_(mouseX, mouseY, b);
            }
            case "drag" -> {
                mouse(a[1], a[2]);
                Screen s = mc.f_91080_;
                if (s == null) return;
                s.m_6375_(mouseX, mouseY, 0);
                int x = Integer.parseInt(a[3]), y = Integer.parseInt(a[4]);
                s.m_7979_(x, y, 0, x - mouseX, y - mouseY);
                mouseX = x;
                mouseY = y;
                s.m_6348_(x, y, 0);
            }
            case "scroll" -> {
                mouse(a[1], a[2]);
                if (mc.f_91080_ != null) mc.f_91080_.m_6050_(mouseX, mouseY, Double.parseDouble(a[3]));
            }
            case "hover" -> mouse(a[1], a[2]);
            case "jei" -> JeiHost.search(line.substring(line.indexOf("search") + 6).strip());
            case "emi" -> EmiApi.setSearchText(line.substring(line.indexOf("search") + 6).strip());
            case "screen" -> mc.frame(mouseX, mouseY).lines().forEach(System.out::println);
            case "chunks" -> ForgeChunkManager.blockTickets(server.m_129783_()).forEach((mod, owners) ->
                    owners.forEach((owner, chunks) -> chunks.forEach(c -> System.out.println("[chunks] " + mod + " "
                            + new ChunkPos(c) + " owner " + owner.m_123344_()))));
            case "curio" -> {
                if (ModList.get().isLoaded("curios")) top.theillusivec4.curios.common.CuriosInventory.equip(player);
            }
            case "save" -> server.saveWorld();
            case "quit" -> {
                JeiHost.stop();
                server.saveWorld();
                running = false;
            }
            default -> System.out.println("[error] unknown action: " + a[0]);
        }
    }

    private static boolean on(String word) {
        return word.equals("on");
    }

    private void mouse(String x, String y) {
        mouseX = Integer.parseInt(x);
        mouseY = Integer.parseInt(y);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private void give(String[] a) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1]));
        ItemStack stack = new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
        if (a.length > 3) {
            String json = String.join(" ", List.of(a).subList(3, a.length));
            stack.m_41751_((CompoundTag) nbt(JsonParser.parseString(json)));
        }
        if (!player.m_150109_().m_36054_(stack) || !stack.m_41619_()) player.m_36176_(stack, false);
    }

    /** The item's NBT from its JSON form: objects, lists, strings, booleans and numbers. */
    private static Tag nbt(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) tag.m_128365_(e.getKey(), nbt(e.getValue()));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement e : json.getAsJsonArray()) list.add(nbt(e));
            return list;
        }
        var p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return ByteTag.m_128266_((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isString()) return StringTag.m_129297_(p.getAsString());
        double d = p.getAsDouble();
        return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? IntTag.m_128679_((int) d) : DoubleTag.m_128500_(d);
    }

    private void inventory() {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_()) System.out.println("[inv] " + i + (i == inv.f_35977_ ? "*" : "") + " " + describe(s));
        }
        ItemStack carried = player.f_36096_.m_142621_();
        if (!carried.m_41619_()) System.out.println("[inv] carried " + describe(carried));
    }

    private static String describe(ItemStack s) {
        return BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()) + " x" + s.m_41613_() + (s.m_41782_() ? " " + s.m_41783_() : "");
    }

    /** Right-click on a face: the block's use (skipped when sneaking with an item), the item's useOn, then its use. */
    private void use(BlockPos pos, Direction face) {
        ServerLevel level = server.m_129783_();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack held = player.m_21120_(hand);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        BlockState state = level.m_8055_(pos);
        // The game's right-click first posts Forge's PlayerInteractEvent.RightClickBlock and
        // RightClickItem, which mods can cancel, and it skips the block when sneaking with an item
        // in either hand. This path posts neither event and looks only at the main hand.
        if (!(player.m_6144_() && !held.m_41619_())) {
            if (state.m_60734_().m_6227_(state, level, pos, player, hand, hit).m_19077_()) return;
        }
        if (!held.m_41619_() && held.m_41720_().m_6225_(new UseOnContext(player, hand, hit)).m_19077_()) return;
        useItem();
    }

    private void useItem() {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return;
        InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(server.m_129783_(), player, hand);
        if (result.m_19089_() != InteractionResult.PASS) player.m_21008_(hand, result.m_19095_());
    }

    private void breakBlock(BlockPos pos) {
        ServerLevel level = server.m_129783_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        Block block = state.m_60734_();
        block.m_5707_(level, pos, state, player);
        level.m_7471_(pos, false);
        // A vanilla block drops its own item; the mod's blocks drop what their own code drops.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // The game would roll each block's loot table instead, so here a vanilla block that drops
        // something else or nothing, such as ore or glass, still gives itself.
        if (!player.m_7500_() && id.m_135827_().equals("minecraft")) Block.m_49840_(level, pos, new ItemStack(block));
    }

    /** Middle click: the mods may take it; else creative clones the block, survival selects it in the hotbar. */
    private void pick(BlockPos pos) {
        BlockState state = mc.f_91073_.m_8055_(pos);
        mc.f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2)) || state.m_60795_()) return;
        ItemStack clone = new ItemStack(state.m_60734_());
        Inventory inv = player.m_150109_();
        int slot = inv.m_36030_(clone);
        // The game moves a match found outside the hotbar into it. This survival path selects only
        // a match already in the hotbar and otherwise leaves the inventory as it is.
        if (slot >= 0 && slot < 9) inv.f_35977_ = slot;
        else if (player.m_7500_()) inv.m_6836_(inv.f_35977_, clone);
        mc.f_91074_.m_150109_().f_35977_ = inv.f_35977_;
    }

    private void key(String name) {
        int code = InputConstants.code(name);
        Screen s = mc.f_91080_;
        // The viewers see keys over a screen first, EMI before JEI.
        if (s != null && (EmiHost.keyPressed(s, code, mouseX, mouseY) || JeiHost.keyPressed(s, code, mouseX, mouseY))) return;
        if (s != null) {
            int mods = (Screen.m_96638_() ? 1 : 0) | (Screen.m_96637_() ? 2 : 0);
            s.m_7933_(code, 0, mods);
        } else if (name.equals("E")) {
            LocalPlayer local = mc.f_91074_;
            mc.m_91152_(local.m_7500_() ? new CreativeModeInventoryScreen()
                    : new ContainerScreen(local.f_36095_, local.m_150109_(), Component.m_237115_("container.inventory")));
        } else {
            net.minecraft.client.KeyMapping.click(code);
        }
    }
}
