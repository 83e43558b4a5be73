/*
 * Mod entry point that wires up everything in its constructor: menus and common setup on the mod
 * bus, the config spec, and the command, modifier, server-lifecycle and login listeners on the
 * Forge bus. Server start loads the stored rules, and server stop clears them. Each player who
 * logs in receives the current rules, then the server's Curios slots and Apotheosis affixes and
 * rarities. Client-only setup runs only on the client dist.
 */
package com.belrozo.itemeditor;

import com.belrozo.itemeditor.client.ClientSetup;
import com.belrozo.itemeditor.compat.Apotheosis;
import com.belrozo.itemeditor.compat.Curios;
import com.belrozo.itemeditor.compat.CuriosRules;
import com.belrozo.itemeditor.menu.ModMenus;
import com.belrozo.itemeditor.net.Network;
import com.belrozo.itemeditor.net.RulesSyncPacket;
import com.belrozo.itemeditor.net.ServerInfoPacket;
import com.belrozo.itemeditor.rules.RuleStore;
import com.belrozo.itemeditor.rules.Rules;
import com.belrozo.itemeditor.server.EditorCommand;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ItemEditor.MODID)
public class ItemEditor {
    public static final String MODID = "itemeditor";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ItemEditor() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModMenus.MENUS.register(modBus);
        modBus.addListener(this::commonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        MinecraftForge.EVENT_BUS.addListener(EditorCommand::register);
        MinecraftForge.EVENT_BUS.addListener(Rules::onModifiers);

        MinecraftForge.EVENT_BUS.addListener(this::serverStarting);
        MinecraftForge.EVENT_BUS.addListener(this::serverStopped);
        MinecraftForge.EVENT_BUS.addListener(this::playerLoggedIn);

        // The nested supplier keeps ClientSetup from being loaded on a dedicated server, where
        // client classes are absent.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(modBus));
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Network registration is deferred through enqueueWork instead of running during the
        // parallel setup dispatch, while CuriosRules.register runs directly in the event.
        event.enqueueWork(Network::register);
        CuriosRules.register();
    }

    private void serverStarting(final ServerStartingEvent event) {
        RuleStore.load();
    }

    private void serverStopped(final ServerStoppedEvent event) {
        Rules.setServer(List.of()); // the next world must not inherit this world's rules
    }

    private void playerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are sent packets; any other entity ends the handler here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The rules packet is sent before the server info packet, which is built from the player's
        // f_8924_ field.
        Network.toPlayer(player, new RulesSyncPacket(Rules.server()));
        Network.toPlayer(player, new ServerInfoPacket(
                Curios.serverSlots(player.f_8924_),
                Apotheosis.serverAffixes(player.f_8924_),
                Apotheosis.serverRarities(player.f_8924_)));
    }
}
