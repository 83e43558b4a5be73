/* Stand-in for the game's integrated server and its one client connection: start, join, commands, ticks,
   the loopback packet queues, menu clicks and closing, logout and stop (host glue). */
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class Host {
    public static MinecraftServer server;
    /** The connected server player, null when nobody is connected. */
    public static ServerPlayer player;

    /**
     * runUntilIdle stops after this many server-then-client rounds and logs a warning even if
     * packets are still queued; the game simply keeps ticking.
     */
    private static final int MAX_ROUNDS = 100;
    private static final Deque<Packet> TO_SERVER = new ArrayDeque<>();
    private static final Deque<Packet> TO_CLIENT = new ArrayDeque<>();
    /** The game's own play packets (open screen, slot contents, clicks, close) on the same connection. */
    private static final SimpleChannel PLAY = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("minecraft", "play"), () -> "1", "1"::equals, "1"::equals);

    static {
        PLAY.messageBuilder(OpenScreen.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenScreen::encode).decoder(OpenScreen::decode).consumerMainThread(OpenScreen::handle).add();
        PLAY.messageBuilder(SetSlot.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SetSlot::encode).decoder(SetSlot::decode).consumerMainThread(SetSlot::handle).add();
        PLAY.messageBuilder(CloseScreen.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CloseScreen::encode).decoder(CloseScreen::decode).consumerMainThread(CloseScreen::handle).add();
        PLAY.messageBuilder(Click.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Click::encode).decoder(Click::decode).consumerMainThread(Click::handle).add();
        PLAY.messageBuilder(Close.class, 4, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Close::encode).decoder(Close::decode).consumerMainThread(Close::handle).add();
    }

    private Host() {
    }

    /**
     * The server player travels with each packet so that server-bound handlers can get their
     * sender from the context.
     */
    private record Packet(SimpleChannel channel, byte[] bytes, ServerPlayer player) {
    }

    /** Creates the server, then posts RegisterCommandsEvent and ServerStartingEvent on the server side. */
    public static void startServer() {
        server = new MinecraftServer();
        onServer(() -> {
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        });
    }

    /** Connects a player: channel versions, the server player with a few items, the client's player, login event. */
    public static void join(String name, int opLevel, boolean creative) {
        if (server == null) {
            throw new IllegalStateException("The server is not running");
        }
        List<ResourceLocation> refused = NetworkRegistry.checkVersions();
        if (!refused.isEmpty()) {
            System.out.println("[disconnect] Incompatible network versions on channels " + refused);
            return;
        }
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer serverPlayer = onServerGet(() -> new ServerPlayer(server, profile, opLevel, creative));
        Inventory inv = serverPlayer.m_150109_();
        // The joining player gets these fixed stacks in slots 0 to 5, whereas the game loads a
        // player's inventory from saved player data.
        inv.m_6836_(0, stack("iron_sword", 1));
        inv.m_6836_(1, stack("diamond_sword", 1));
        inv.m_6836_(2, stack("iron_chestplate", 1));
        inv.m_6836_(3, stack("bow", 1));
        inv.m_6836_(4, enchantedBook());
        inv.m_6836_(5, stack("stick", 16));

        Player client = new Player(new Level(true), profile, opLevel, creative);
        // The client inventory is filled by copying each stack directly, with no packet sent, so
        // both sides start out equal.
        for (int i = 0; i < inv.m_6643_(); i++) {
            client.m_150109_().m_6836_(i, inv.m_8020_(i).m_41777_());
        }
        Minecraft.m_91087_().f_91074_ = client;
        player = serverPlayer;
        onServer(() -> {
            server.getPlayers().add(serverPlayer);
            serverPlayer.initMenu(serverPlayer.f_36095_);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        });
    }

    private static ItemStack stack(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", id));
        return item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    private static ItemStack enchantedBook() {
        try {
            return ItemStack.m_41712_(TagParser.m_129359_("{id:\"minecraft:enchanted_book\",Count:1b,"
                    + "tag:{StoredEnchantments:[{id:\"minecraft:sharpness\",lvl:3s}]}}"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The player types a command (without the slash); it runs on the server as the player. */
    public static void command(String withoutSlash) {
        ServerPlayer sender = connected();
        onServer(() -> {
            server.m_129892_().m_230957_(sender.m_20203_(), withoutSlash);
        });
    }

    /** Ticks the server and then the client until no packet is left in either direction. */
    public static void runUntilIdle() {
        for (int round = 0; round < MAX_ROUNDS; round++) {
            serverTick();
            clientTick();
            if (TO_SERVER.isEmpty() && TO_CLIENT.isEmpty()) {
                return;
            }
        }
        LogUtils.getLogger().warn("Still exchanging packets after {} ticks", MAX_ROUNDS);
    }

    private static void serverTick() {
        if (server == null) {
            return;
        }
        onServer(() -> {
            drain(TO_SERVER, NetworkDirection.PLAY_TO_SERVER);
            for (ServerPlayer p : server.getPlayers()) {
                if (p.f_36096_ != p.f_36095_ && !p.f_36096_.m_6875_(p)) {
                    PLAY.send(PacketDistributor.PLAYER.with(() -> p), new CloseScreen(p.f_36096_.f_38840_));
                    p.doCloseContainer();
                }
                p.f_36096_.m_38946_();
                if (p.f_36096_ != p.f_36095_) {
                    p.f_36095_.m_38946_();
                }
            }
        });
    }

    private static void clientTick() {
        EffectiveSide.set(LogicalSide.CLIENT);
        drain(TO_CLIENT, NetworkDirection.PLAY_TO_CLIENT);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Minecraft.m_91087_().standinTick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void drain(Deque<Packet> queue, NetworkDirection direction) {
        while (!queue.isEmpty()) {
            Packet packet = queue.poll();
            try {
                // A handler that throws is logged and the loop moves on to the next queued packet,
                // so one bad message does not stop the others in the same drain.
                packet.channel().receive(packet.bytes(), direction,
                        direction == NetworkDirection.PLAY_TO_SERVER ? packet.player() : null);
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Error handling packet on {}", packet.channel().getName(), e);
            }
        }
    }

    /** Loopback: a message from the client to the server. */
    public static void toServer(SimpleChannel channel, byte[] bytes) {
        if (player == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        TO_SERVER.add(new Packet(channel, bytes, player));
    }

    /** Loopback: a message from the server to a player's client; only the connected player has one. */
    public static void toClient(SimpleChannel channel, byte[] bytes, ServerPlayer target) {
        if (target == player && target != null && !target.hasDisconnected()) {
            TO_CLIENT.add(new Packet(channel, bytes, target));
        }
    }

    /** A click on a slot of the client's open menu goes to the server's menu. */
    public static void clickSlot(int slotIndex, int button, boolean shift) {
        connected();
        Player client = Minecraft.m_91087_().f_91074_;
        // Only PICKUP (or QUICK_MOVE with shift) is sent, and there is no state id, changed-slot
        // list or carried stack, all of which the game's container click packet carries.
        PLAY.sendToServer(new Click(client.f_36096_.f_38840_, slotIndex, button, shift ? ClickType.QUICK_MOVE : ClickType.PICKUP));
    }

    /** The client closes its open menu (and screen); the server removes its menu. */
    public static void closeContainer() {
        Minecraft mc = Minecraft.m_91087_();
        Player client = mc.f_91074_;
        if (client == null || client.f_36096_ == client.f_36095_) {
            return;
        }
        if (player != null) {
            PLAY.sendToServer(new Close(client.f_36096_.f_38840_));
        }
        client.m_6915_();
        if (mc.f_91080_ != null) {
            mc.m_91152_(null);
        }
    }

    /** Server side of the menu sync: one slot's stack (slot -1: the carried stack) to the player's client. */
    public static void sendSlot(ServerPlayer target, int containerId, int slot, ItemStack stack) {
        PLAY.send(PacketDistributor.PLAYER.with(() -> target), new SetSlot(containerId, slot, stack));
    }

    /** Server side of NetworkHooks.openScreen: tells the player's client to open the menu's screen. */
    public static void sendOpenScreen(ServerPlayer target, MenuType<?> type, int containerId, Component title) {
        // The menu type travels as its registry id, and no extra data buffer is sent, whereas
        // Forge's NetworkHooks.openScreen can write additional data for the client menu's
        // constructor.
        PLAY.send(PacketDistributor.PLAYER.with(() -> target), new OpenScreen(ForgeRegistries.MENU_TYPES.getKey(type), containerId, title));
    }

    /** The client logs out: LoggingOut on the client, the server drops the player and closes its menu. */
    public static void logout() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        disconnectAll();
        mc.f_91074_ = null;
        if (mc.f_91080_ != null) {
            mc.m_91152_(null);
        }
    }

    /** Stops the server: remaining players are disconnected, then ServerStoppedEvent. */
    public static void stop() {
        if (server == null) {
            return;
        }
        disconnectAll();
        onServer(() -> {
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        });
        server = null;
    }

    private static void disconnectAll() {
        TO_SERVER.clear();
        TO_CLIENT.clear();
        if (server == null) {
            return;
        }
        onServer(() -> {
            for (ServerPlayer p : List.copyOf(server.getPlayers())) {
                p.disconnect();
                p.doCloseContainer();
                server.getPlayers().remove(p);
            }
        });
        player = null;
    }

    private static ServerPlayer connected() {
        if (player == null || Minecraft.m_91087_().f_91074_ == null) {
            throw new IllegalStateException("No player is connected");
        }
        return player;
    }

    /**
     * Both sides run on the calling thread; the side is only a flag switched to SERVER and
     * restored in finally, whereas the game runs its server on its own thread.
     */
    private static <T> T onServerGet(Supplier<T> work) {
        LogicalSide before = EffectiveSide.get();
        EffectiveSide.set(LogicalSide.SERVER);
        try {
            return work.get();
        } finally {
            EffectiveSide.set(before);
        }
    }

    private static void onServer(Runnable work) {
        onServerGet(() -> {
            work.run();
            return null;
        });
    }

    private record OpenScreen(ResourceLocation type, int containerId, Component title) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130085_(type);
            buf.m_130130_(containerId);
            buf.m_130083_(title);
        }

        static OpenScreen decode(FriendlyByteBuf buf) {
            return new OpenScreen(buf.m_130281_(), buf.m_130242_(), buf.m_130238_());
        }

        static void handle(OpenScreen msg, Supplier<NetworkEvent.Context> ctx) {
            MenuType<?> type = ForgeRegistries.MENU_TYPES.getValue(msg.type());
            if (type == null || Minecraft.m_91087_().f_91074_ == null) {
                LogUtils.getLogger().warn("Cannot open menu {} of unknown type {}", msg.containerId(), msg.type());
                return;
            }
            MenuScreens.create(type, Minecraft.m_91087_(), msg.containerId(), msg.title());
        }
    }

    private record SetSlot(int containerId, int slot, ItemStack stack) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(containerId);
            buf.m_130130_(slot);
            buf.m_130055_(stack);
        }

        static SetSlot decode(FriendlyByteBuf buf) {
            return new SetSlot(buf.m_130242_(), buf.m_130242_(), buf.m_130267_());
        }

        static void handle(SetSlot msg, Supplier<NetworkEvent.Context> ctx) {
            Player client = Minecraft.m_91087_().f_91074_;
            if (client == null) {
                return;
            }
            AbstractContainerMenu menu = msg.containerId() == 0 ? client.f_36095_
                    : client.f_36096_.f_38840_ == msg.containerId() ? client.f_36096_ : null;
            if (menu == null) {
                return;
            }
            if (msg.slot() == -1) {
                menu.m_142503_(msg.stack());
            } else if (msg.slot() >= 0 && msg.slot() < menu.f_38839_.size()) {
                menu.m_38853_(msg.slot()).m_5852_(msg.stack());
            }
        }
    }

    private record CloseScreen(int containerId) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(containerId);
        }

        static CloseScreen decode(FriendlyByteBuf buf) {
            return new CloseScreen(buf.m_130242_());
        }

        static void handle(CloseScreen msg, Supplier<NetworkEvent.Context> ctx) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.f_36096_.f_38840_ == msg.containerId()) {
                mc.f_91074_.m_6915_();
                mc.m_91152_(null);
            }
        }
    }

    private record Click(int containerId, int slot, int button, ClickType type) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(containerId);
            buf.m_130130_(slot);
            buf.m_130130_(button);
            buf.m_130068_(type);
        }

        static Click decode(FriendlyByteBuf buf) {
            return new Click(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130066_(ClickType.class));
        }

        static void handle(Click msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            AbstractContainerMenu menu = sender.f_36096_;
            if (menu.f_38840_ != msg.containerId() || !menu.m_6875_(sender)) {
                return;
            }
            menu.m_150399_(msg.slot(), msg.button(), msg.type(), sender);
            menu.m_38946_();
        }
    }

    private record Close(int containerId) {
        void encode(FriendlyByteBuf buf) {
            buf.m_130130_(containerId);
        }

        static Close decode(FriendlyByteBuf buf) {
            return new Close(buf.m_130242_());
        }

        static void handle(Close msg, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            if (sender.f_36096_.f_38840_ == msg.containerId()) {
                sender.doCloseContainer();
            }
        }
    }
}
