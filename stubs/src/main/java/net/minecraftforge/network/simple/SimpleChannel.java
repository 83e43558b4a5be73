/* Stand-in for Forge's SimpleChannel: indexed message types encoded to bytes and sent over the host's loopback connection. */
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Host;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byId = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getVersion() {
        return version.get();
    }

    public boolean acceptsOnClient(String serverVersion) {
        return clientAcceptedVersions.test(serverVersion);
    }

    public boolean acceptsOnServer(String clientVersion) {
        return serverAcceptedVersions.test(clientVersion);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /** Sends a server-to-client message to every player the target names. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        for (ServerPlayer player : target.players()) {
            Host.toClient(this, bytes, player);
        }
    }

    public <M> void sendToServer(M message) {
        Host.toServer(this, encode(message, NetworkDirection.PLAY_TO_SERVER));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message, NetworkDirection direction) {
        MessageType<M> type = (MessageType<M>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on channel " + name);
        }
        if (type.direction != direction) {
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " on channel " + name
                    + " is registered " + type.direction + " and cannot be sent " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(type.id & 0xff);
        type.encoder.accept(message, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), bytes);
        return bytes;
    }

    /** Stand-in for the receiving end: decodes one message and runs its handler on this side. */
    public void receive(byte[] bytes, NetworkDirection direction, @Nullable ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        int id = buf.readUnsignedByte();
        MessageType<?> type = byId.get(id);
        if (type == null) {
            // An unknown discriminator throws here, whereas Forge logs this error and drops the
            // message.
            throw new IllegalStateException("Received invalid discriminator byte " + id + " on channel " + name);
        }
        if (type.direction != direction) {
            throw new IllegalStateException("Message " + type.type.getSimpleName() + " on channel " + name
                    + " received " + direction + " but is registered " + type.direction);
        }
        type.handle(buf, new NetworkEvent.Context(direction, sender));
    }

    private static final class MessageType<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private final BiConsumer<M, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, M> decoder;
        private final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageType(MessageBuilder<M> b) {
            this.type = b.type;
            this.id = b.id;
            this.direction = b.direction;
            this.encoder = b.encoder;
            this.decoder = b.decoder;
            this.consumer = b.consumer;
        }

        private void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            consumer.accept(decoder.apply(buf), () -> context);
        }
    }

    /** Collects a message type's codec and handler; add() registers it under its index. */
    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs through the context's enqueueWork, on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            // Forge's consumerMainThread also marks the packet handled after queueing the work;
            // this one does not.
            this.consumer = (msg, ctx) -> ctx.get().enqueueWork(() -> handler.accept(msg, ctx));
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            if (byId.containsKey(id) || byClass.containsKey(type) || id < 0 || id > 255) {
                throw new IllegalArgumentException("Message index " + id + " or type " + type.getName() + " already used on " + name);
            }
            MessageType<M> messageType = new MessageType<>(this);
            byId.put(id, messageType);
            byClass.put(type, messageType);
        }
    }
}
