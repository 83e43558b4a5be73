/* Stand-in for Minecraft's TextComponentTagVisitor: a tag as syntax-coloured, indented SNBT text. */
package net.minecraft.nbt;

import java.util.Iterator;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class TextComponentTagVisitor {
    private static final Pattern SIMPLE_VALUE = Pattern.compile("[A-Za-z0-9._+-]+");
    private static final ChatFormatting KEY = ChatFormatting.AQUA, STRING = ChatFormatting.GREEN,
            NUMBER = ChatFormatting.GOLD, NUMBER_TYPE = ChatFormatting.RED;
    private final String indentation;
    private final int depth;

    public TextComponentTagVisitor(String indentation, int depth) {
        this.indentation = indentation;
        this.depth = depth;
    }

    /** visit: lists of up to 8 numbers stay on one line; other lists and compounds put each entry on its own line. */
    public Component m_178281_(Tag tag) {
        if (tag instanceof StringTag) return quoted(tag.m_7916_(), STRING);
        if (tag instanceof NumericTag n) {
            MutableComponent c = Component.m_237113_(String.valueOf(n.m_8103_()));
            if (!n.suffix().isEmpty()) c.m_7220_(Component.m_237113_(n.suffix()).m_130940_(NUMBER_TYPE));
            return c.m_130940_(NUMBER);
        }
        if (tag instanceof IntArrayTag arr) {
            MutableComponent c = Component.m_237113_("[").m_7220_(Component.m_237113_("I").m_130940_(NUMBER_TYPE)).m_130946_(";");
            int[] a = arr.m_128648_();
            for (int i = 0; i < a.length; i++) {
                c.m_130946_(" ").m_7220_(Component.m_237113_(String.valueOf(a[i])).m_130940_(NUMBER));
                if (i != a.length - 1) c.m_130946_(",");
            }
            return c.m_130946_("]");
        }
        if (tag instanceof ListTag list) return list(list);
        return compound((CompoundTag) tag);
    }

    private Component list(ListTag list) {
        if (list.isEmpty()) return Component.m_237113_("[]");
        byte type = list.m_7264_();
        if (type >= Tag.TAG_BYTE && type <= Tag.TAG_DOUBLE && list.size() <= 8) {
            MutableComponent c = Component.m_237113_("[");
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) c.m_130946_(", ");
                c.m_7220_(new TextComponentTagVisitor(indentation, depth).m_178281_(list.get(i)));
            }
            return c.m_130946_("]");
        }
        MutableComponent c = Component.m_237113_("[");
        if (!indentation.isEmpty()) c.m_130946_("\n");
        for (int i = 0; i < list.size(); i++) {
            MutableComponent entry = Component.m_237113_(indentation.repeat(depth + 1));
            entry.m_7220_(new TextComponentTagVisitor(indentation, depth + 1).m_178281_(list.get(i)));
            if (i != list.size() - 1) entry.m_130946_(",").m_130946_(indentation.isEmpty() ? " " : "\n");
            c.m_7220_(entry);
        }
        if (!indentation.isEmpty()) c.m_130946_("\n").m_130946_(indentation.repeat(depth));
        return c.m_130946_("]");
    }

    private Component compound(CompoundTag tag) {
        if (tag.m_128456_()) return Component.m_237113_("{}");
        MutableComponent c = Component.m_237113_("{");
        if (!indentation.isEmpty()) c.m_130946_("\n");
        for (Iterator<String> it = tag.m_128431_().iterator(); it.hasNext(); ) {
            String key = it.next();
            MutableComponent entry = Component.m_237113_(indentation.repeat(depth + 1))
                    .m_7220_(SIMPLE_VALUE.matcher(key).matches() ? Component.m_237113_(key).m_130940_(KEY) : quoted(key, KEY))
                    .m_130946_(":").m_130946_(" ")
                    .m_7220_(new TextComponentTagVisitor(indentation, depth + 1).m_178281_(tag.m_128423_(key)));
            if (it.hasNext()) entry.m_130946_(",").m_130946_(indentation.isEmpty() ? " " : "\n");
            c.m_7220_(entry);
        }
        if (!indentation.isEmpty()) c.m_130946_("\n").m_130946_(indentation.repeat(depth));
        return c.m_130946_("}");
    }

    /** The quotes stay plain; the escaped text between them takes the colour. */
    private static Component quoted(String s, ChatFormatting color) {
        String q = StringTag.m_129303_(s);
        String mark = q.substring(0, 1);
        return Component.m_237113_(mark).m_7220_(Component.m_237113_(q.substring(1, q.length() - 1)).m_130940_(color)).m_130946_(mark);
    }
}
