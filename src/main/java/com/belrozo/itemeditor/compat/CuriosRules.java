/*
 * Connects item-type rules to Curios slots with no compile-time link to Curios. register resolves
 * the event class and its methods by name, stores them in static fields and subscribes onEvent.
 * For each event, onEvent reads the stack and slot id and passes them to Rules.applyCurio, with
 * callbacks that add or clear the event's modifiers. When the event exposes a uuid, it is mixed
 * into each added modifier's uuid. register must succeed before onEvent can run, because onEvent
 * uses the resolved fields.
 */
package com.belrozo.itemeditor.compat;

import com.belrozo.itemeditor.ItemEditor;
import com.belrozo.itemeditor.rules.Rules;

import java.lang.reflect.Method;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Accessory-slot half of {@link com.belrozo.itemeditor.rules.Rules}: applies
 * rules through Curios' {@code CurioAttributeModifierEvent}. Reflection-only,
 * and registered only when Curios is installed.
 */
public final class CuriosRules {

    private static final String EVENT = "top.theillusivec4.curios.api.event.CurioAttributeModifierEvent";

    /**
     * Filled by register. If any lookup fails they may stay partly null, but the listener is then
     * never added.
     */
    private static Method getStack, getSlotContext, identifier, addModifier, clearModifiers;
    /** Optional; null when the event has no {@code getUuid()}. */
    @Nullable
    private static Method getUuid;
    /**
     * Only the first failure in a run is logged, and later ones are silent.
     */
    private static boolean warned;

    private CuriosRules() {}

    public static void register() {
        // When Curios is absent, nothing is resolved and no listener is added.
        if (!Curios.loaded()) return;
        try {
            Class<? extends Event> cls = Class.forName(EVENT).asSubclass(Event.class);
            getStack = cls.getMethod("getItemStack");
            getSlotContext = cls.getMethod("getSlotContext");
            addModifier = cls.getMethod("addModifier", Attribute.class, AttributeModifier.class);
            clearModifiers = cls.getMethod("clearModifiers");
            // Looked up on whatever type getSlotContext returns, so it must come after
            // getSlotContext is resolved.
            identifier = getSlotContext.getReturnType().getMethod("identifier");
            try {
                // Optional lookup. Its absence leaves getUuid null, and added modifiers then keep
                // their own uuids.
                getUuid = cls.getMethod("getUuid");
            } catch (NoSuchMethodException ignored) {
                getUuid = null;
            }
            // Reached only after every required lookup has succeeded. Any failure above jumps to
            // the catch and leaves the event unsubscribed.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, cls, CuriosRules::onEvent);
            ItemEditor.LOGGER.info("[ItemEditor] Curios found: item-type rules apply to Curios slots (build 0.3.11)");
        } catch (ReflectiveOperationException | ClassCastException e) {
            ItemEditor.LOGGER.warn("[ItemEditor] Curios is installed but its modifier event wasn't found; rules won't reach Curios slots: {}", e.toString());
        }
    }

    private static void onEvent(Event event) {
        try {
            // A cast that doesn't fit throws, and the exception is caught below.
            ItemStack stack = (ItemStack) getStack.invoke(event);
            String slot = (String) identifier.invoke(getSlotContext.invoke(event));
            // The event's own uuid, if it has one, is folded into each modifier's
            // uuid so modifiers stay distinct per slot.
            UUID slotUuid = getUuid != null ? (UUID) getUuid.invoke(event) : null;
            // Both callbacks go through invoke, which wraps reflective failures in a
            // RuntimeException that the catch below also handles.
            Rules.applyCurio(stack, slot,
                    (attr, mod) -> invoke(addModifier, event, attr, withSlotUuid(mod, slotUuid)),
                    () -> invoke(clearModifiers, event));
        } catch (Exception e) {
            if (!warned) { warned = true; ItemEditor.LOGGER.warn("[ItemEditor] Couldn't apply rules to a Curios slot: {}", e.toString()); }
        }
    }

    /** A copy of {@code mod} whose uuid is that mod's xor {@code slotUuid}, with the same name, amount and op. */
    private static AttributeModifier withSlotUuid(AttributeModifier mod, @Nullable UUID slotUuid) {
        if (slotUuid == null) return mod; // nothing to disambiguate with
        // Each half is XORed separately. A modifier most-significant half of 0x1 with a slot half
        // of 0x3 gives 0x2. The same slot uuid always gives the same result, so repeated events
        // yield stable ids, while two slots with different uuids give different ids.
        UUID id = new UUID(mod.m_22209_().getMostSignificantBits() ^ slotUuid.getMostSignificantBits(),
                mod.m_22209_().getLeastSignificantBits() ^ slotUuid.getLeastSignificantBits());
        return new AttributeModifier(id, mod.m_22214_(), mod.m_22218_(), mod.m_22217_());
    }

    private static void invoke(Method m, Object target, Object... args) {
        // Rethrows checked reflection errors as unchecked so the method can be called from the
        // lambdas above.
        try { m.invoke(target, args); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }
}
