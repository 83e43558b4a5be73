/*
 * Stand-in for Forge's ForgeConfigSpec: a tree of typed values with defaults, comments and
 * validators, checked and corrected against a night-config TOML config as Forge does.
 */
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Set<List<String>> sections = new HashSet<>();

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : values) {
            for (int i = 1; i < v.path.size(); i++) sections.add(v.path.subList(0, i));
        }
    }

    public boolean isCorrect(CommentedConfig config) {
        return correct(config, true) == 0;
    }

    /** Removes unknown keys, sets each missing or invalid value to its corrected form, refreshes comments; returns the count. */
    public int correct(CommentedConfig config) {
        return correct(config, false);
    }

    private int correct(CommentedConfig config, boolean dryRun) {
        int count = removeUnknown(config, List.of(), dryRun);
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            if (raw == null || !v.test.test(raw)) {
                count++;
                if (dryRun) continue;
                Object fixed = raw == null ? v.defaultSupplier.get() : v.corrector.apply(raw);
                if (raw != null) LOGGER.warn("Incorrect key {} was corrected from {} to {}", String.join(".", v.path), raw, fixed);
                config.set(v.path, fixed);
            }
            // Compared exactly here, where Forge treats comments that differ only in \r\n against
            // \n line endings as equal.
            if (!Objects.equals(config.getComment(v.path), v.comment)) {
                count++;
                if (!dryRun) config.setComment(v.path, v.comment);
            }
        }
        return count;
    }

    private int removeUnknown(CommentedConfig config, List<String> prefix, boolean dryRun) {
        int count = 0;
        for (UnmodifiableConfig.Entry e : List.copyOf(config.entrySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(e.getKey());
            if (sections.contains(path) && e.getValue() instanceof CommentedConfig sub) {
                count += removeUnknown(sub, path, dryRun);
            } else if (sections.contains(path) || values.stream().noneMatch(v -> v.path.equals(path))) {
                count++;
                if (!dryRun) {
                    LOGGER.warn("Incorrect key {} was removed", String.join(".", path));
                    config.remove(List.of(e.getKey()));
                }
            }
        }
        return count;
    }

    /** Takes the (corrected) config's values; ConfigValue.get() returns them from now on. */
    public void acceptConfig(CommentedConfig config) {
        // Forge corrects an incorrect config when it is accepted and saves it if it is a file
        // config; this one only reads the values, so correct has to run first.
        for (ConfigValue<?> v : values) v.accept(config.get(v.path));
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: " + currentPath);
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            // Forge also accepts the strings true and false, in any case, and reads them as
            // booleans; here only a Boolean passes and a string goes back to the default.
            return add(new BooleanValue(fullPath(split(path)), () -> defaultValue,
                    o -> o instanceof Boolean, o -> defaultValue, takeComment(null)));
        }

        // Like Forge's Range, a value of the right type outside the range is clamped to it, and a
        // value of another type goes back to the default.
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // Forge writes the range line as "> min" or "< max" when the other bound is the int
            // limit; here it is always "min ~ max".
            return add(new IntValue(fullPath(split(path)), () -> defaultValue,
                    o -> o instanceof Integer i && i >= min && i <= max,
                    o -> o instanceof Integer i ? Math.max(min, Math.min(max, i)) : defaultValue,
                    takeComment("Range: " + min + " ~ " + max)));
        }

        // An integer written for a double setting is taken as that number.
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(split(path)), () -> defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue,
                    takeComment("Range: " + min + " ~ " + max)));
        }

        /**
         * As Forge's ListValueSpec: a list with an invalid element is corrected by dropping the
         * elements that fail the validator; a non-list, or a list left empty by that, becomes the
         * default. An empty list is valid.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(fullPath(path), defaultSupplier,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator),
                    o -> {
                        if (!(o instanceof List<?> l)) return defaultSupplier.get();
                        List<Object> kept = new ArrayList<>(l);
                        kept.removeIf(elementValidator.negate());
                        return kept.isEmpty() ? defaultSupplier.get() : kept;
                    },
                    takeComment(null)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.stream().anyMatch(v -> v.path.equals(value.path))) {
                throw new IllegalArgumentException("Config value already defined: " + value.path);
            }
            values.add(value);
            return value;
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return List.copyOf(full);
        }

        private String takeComment(String extra) {
            List<String> lines = new ArrayList<>(Arrays.asList(comment));
            if (extra != null) lines.add(extra);
            comment = new String[0];
            return lines.isEmpty() ? null : String.join("\n", lines);
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final Supplier<T> defaultSupplier;
        final Predicate<Object> test;
        final UnaryOperator<Object> corrector;
        final String comment;
        private T value;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> test, UnaryOperator<Object> corrector, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.test = test;
            this.corrector = corrector;
            this.comment = comment;
        }

        /** The loaded value; the default until the config is loaded. */
        @Override
        public T get() {
            // Forge throws IllegalStateException when a value is read before its config is loaded;
            // this stub returns the default instead, also when the loaded config had no value at
            // this path.
            return value != null ? value : defaultSupplier.get();
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        void accept(Object raw) {
            value = raw == null ? null : convert(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Supplier<Boolean> def, Predicate<Object> test, UnaryOperator<Object> corrector, String comment) {
            super(path, def, test, corrector, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Supplier<Integer> def, Predicate<Object> test, UnaryOperator<Object> corrector, String comment) {
            super(path, def, test, corrector, comment);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, Supplier<Double> def, Predicate<Object> test, UnaryOperator<Object> corrector, String comment) {
            super(path, def, test, corrector, comment);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
