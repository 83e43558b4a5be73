/* Stand-in for Minecraft's FormattedCharSequence: a line of styled code points, fed to a sink in order. */
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: false when the sink stopped the walk. */
    boolean m_13731_(FormattedCharSink sink);
}
