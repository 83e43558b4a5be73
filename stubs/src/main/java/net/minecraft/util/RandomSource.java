/* Stand-in for Minecraft's RandomSource: the player's random numbers (Java's LCG, as vanilla's legacy source). */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextDouble: uniform in [0, 1). */
    double m_188500_();

    /** create: a source with a fresh unique seed. */
    static RandomSource m_216327_() {
        return m_216335_(new Random().nextLong());
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        return new Random(seed)::nextDouble;
    }
}
