/* Stand-in for Minecraft's TagParser: reads SNBT text back into tags, with vanilla's grammar and errors. */
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final SimpleCommandExceptionType ERROR_TRAILING_DATA = simple("Unexpected trailing data");
    private static final SimpleCommandExceptionType ERROR_EXPECTED_KEY = simple("Expected key");
    private static final SimpleCommandExceptionType ERROR_EXPECTED_VALUE = simple("Expected value");
    private static final DynamicCommandExceptionType ERROR_INSERT_MIXED_LIST =
            new DynamicCommandExceptionType(o -> new LiteralMessage("Can't insert " + o));
    private static final DynamicCommandExceptionType ERROR_INVALID_ARRAY =
            new DynamicCommandExceptionType(o -> new LiteralMessage("Invalid array type '" + o + "'"));
    private static final DynamicCommandExceptionType ERROR_INSERT_MIXED_ARRAY =
            new DynamicCommandExceptionType(o -> new LiteralMessage("Can't insert " + o));
    private static final String DEC = "[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String DEC_SUFFIXED = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String WHOLE = "[-+]?(?:0|[1-9][0-9]*)";
    private static final Pattern DOUBLE_NOSUFFIX = Pattern.compile(DEC, Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DEC_SUFFIXED + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile(DEC_SUFFIXED + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile(WHOLE + "b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile(WHOLE + "l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile(WHOLE + "s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile(WHOLE);
    private static final String[] NAMES = {"TAG_End", "TAG_Byte", "TAG_Short", "TAG_Int", "TAG_Long", "TAG_Float",
            "TAG_Double", "TAG_Byte_Array", "TAG_String", "TAG_List", "TAG_Compound", "TAG_Int_Array", "TAG_Long_Array"};
    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    /** parseTag: one compound, nothing but whitespace after it. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        return new TagParser(new StringReader(text)).readSingleStruct();
    }

    CompoundTag readSingleStruct() throws CommandSyntaxException {
        CompoundTag tag = readStruct();
        reader.skipWhitespace();
        if (reader.canRead()) throw ERROR_TRAILING_DATA.createWithContext(reader);
        return tag;
    }

    private String readKey() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw ERROR_EXPECTED_KEY.createWithContext(reader);
        return reader.readString();
    }

    private Tag readTypedValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        int start = reader.getCursor();
        if (StringReader.isQuotedStringStart(reader.peek())) return StringTag.m_129297_(reader.readQuotedString());
        String s = reader.readUnquotedString();
        if (s.isEmpty()) {
            reader.setCursor(start);
            throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        return type(s);
    }

    private static Tag type(String s) {
        try {
            String head = s.substring(0, s.length() - 1);
            if (FLOAT.matcher(s).matches()) return FloatTag.m_128566_(Float.parseFloat(head));
            if (BYTE.matcher(s).matches()) return ByteTag.m_128266_(Byte.parseByte(head));
            if (LONG.matcher(s).matches()) return LongTag.m_128882_(Long.parseLong(head));
            if (SHORT.matcher(s).matches()) return ShortTag.m_129258_(Short.parseShort(head));
            if (INT.matcher(s).matches()) return IntTag.m_128679_(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return DoubleTag.m_128500_(Double.parseDouble(head));
            if (DOUBLE_NOSUFFIX.matcher(s).matches()) return DoubleTag.m_128500_(Double.parseDouble(s));
            if ("true".equalsIgnoreCase(s)) return ByteTag.ONE;
            if ("false".equalsIgnoreCase(s)) return ByteTag.ZERO;
        } catch (NumberFormatException ignored) {
            // out of range: kept as a string, as vanilla does
        }
        return StringTag.m_129297_(s);
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        char c = reader.peek();
        if (c == '{') return readStruct();
        return c == '[' ? readList() : readTypedValue();
    }

    private Tag readList() throws CommandSyntaxException {
        return reader.canRead(3) && !StringReader.isQuotedStringStart(reader.peek(1)) && reader.peek(2) == ';'
                ? readArrayTag() : readListTag();
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = readKey();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw ERROR_EXPECTED_KEY.createWithContext(reader);
            }
            expect(':');
            tag.m_128365_(key, readValue());
            if (!hasElementSeparator()) break;
            if (!reader.canRead()) throw ERROR_EXPECTED_KEY.createWithContext(reader);
        }
        expect('}');
        return tag;
    }

    private ListTag readListTag() throws CommandSyntaxException {
        expect('[');
        reader.skipWhitespace();
        if (!reader.canRead()) throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        ListTag list = new ListTag();
        while (reader.peek() != ']') {
            int start = reader.getCursor();
            Tag tag = readValue();
            if (!list.isEmpty() && tag.m_7060_() != list.m_7264_()) {
                reader.setCursor(start);
                throw ERROR_INSERT_MIXED_LIST.createWithContext(reader,
                        name(tag) + " into list of " + NAMES[list.m_7264_()]);
            }
            list.add(tag);
            if (!hasElementSeparator()) break;
            if (!reader.canRead()) throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        expect(']');
        return list;
    }

    /** Typed arrays: only int arrays ([I;...], UUIDs) are held by this stand-in. */
    private Tag readArrayTag() throws CommandSyntaxException {
        expect('[');
        int start = reader.getCursor();
        char type = reader.read();
        reader.read();
        reader.skipWhitespace();
        if (!reader.canRead()) throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        if (type != 'I') {
            reader.setCursor(start);
            throw ERROR_INVALID_ARRAY.createWithContext(reader, String.valueOf(type));
        }
        List<Integer> values = new ArrayList<>();
        while (reader.peek() != ']') {
            int at = reader.getCursor();
            Tag tag = readValue();
            if (!(tag instanceof IntTag n)) {
                reader.setCursor(at);
                throw ERROR_INSERT_MIXED_ARRAY.createWithContext(reader, name(tag) + " into TAG_Int_Array");
            }
            values.add(n.m_7047_());
            if (!hasElementSeparator()) break;
            if (!reader.canRead()) throw ERROR_EXPECTED_VALUE.createWithContext(reader);
        }
        expect(']');
        return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
    }

    private static String name(Tag tag) {
        return NAMES[tag.m_7060_()];
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
    }

    private boolean hasElementSeparator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }
}
