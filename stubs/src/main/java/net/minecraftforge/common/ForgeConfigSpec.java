package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

/** Stand-in (stubs/) for the game's type, written from the mod's callers. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Host (through ModConfig.loadAll): reads the toml file, puts defaults in place of missing or bad values, writes it back. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        CommentedFileConfig c = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().autosave().writingMode(WritingMode.REPLACE).build();
        c.load();
        List<Object> fixed = new ArrayList<>();
        for (ConfigValue<?> v : values) {
            Object value = v.correct(c.get(v.path));
            fixed.add(value != null ? value : v.storedDefault());
        }
        // Rewritten in the spec's order; keys the spec does not know are dropped.
        c.clear();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> v = values.get(i);
            c.set(v.path, fixed.get(i));
            if (v.comment != null) c.setComment(v.path, v.comment);
        }
        c.save();
        config = c;
    }

    public static class Builder {
        private final List<String> stack = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            stack.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            stack.remove(stack.size() - 1);
            return this;
        }

        /** Comment lines for the next value defined. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(List<String> name, V v, String extra) {
            List<String> path = new ArrayList<>(stack);
            path.addAll(name);
            v.path = List.copyOf(path);
            v.comment = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            comment = null;
            values.add(v);
            return v;
        }

        private static List<String> split(String name) {
            return Arrays.asList(name.split("\\."));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(split(path), new BooleanValue(defaultValue), null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(split(path), new IntValue(defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(split(path), new LongValue(defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            StringBuilder allowed = new StringBuilder("Allowed Values: ");
            for (E e : defaultValue.getDeclaringClass().getEnumConstants()) {
                allowed.append(e.ordinal() == 0 ? "" : ", ").append(e.name());
            }
            return add(split(path), new EnumValue<>(defaultValue), allowed.toString());
        }

        /** A list whose elements must each pass the validator; bad elements are dropped on load. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path,
                Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<List<? extends T>>(defaultSupplier) {
                @Override
                Object correct(Object raw) {
                    return raw instanceof List<?> list ? list.stream().filter(elementValidator).toList() : null;
                }

                @Override
                @SuppressWarnings("unchecked")
                List<? extends T> read(Object stored) {
                    return (List<? extends T>) stored;
                }
            }, null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    /** One value of the file; get/set go to the loaded toml (saved automatically on set). */
    public static class ConfigValue<T> implements Supplier<T> {
        final Supplier<T> defaultValue;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public T getDefault() {
            return defaultValue.get();
        }

        @Override
        public T get() {
            if (spec.config == null) throw new IllegalStateException("The config file has not been read yet");
            Object fixed = correct(spec.config.get(path));
            return fixed == null ? getDefault() : read(fixed);
        }

        /** Stores the value; one that breaks the value's range or type is rejected and the old one kept. */
        public void set(T value) {
            // Before the file is read this returns without storing anything, and afterwards a
            // value that fails correct is not stored; Forge's ConfigValue.set instead fails a null
            // check when no config is loaded, and stores whatever value it is given.
            if (spec.config == null) return;
            Object stored = correct(stored(value));
            if (stored != null) spec.config.set(path, stored);
        }

        /** The file form of a valid value, or null when raw is missing or invalid. */
        Object correct(Object raw) {
            return raw;
        }

        Object stored(T value) {
            return value;
        }

        Object storedDefault() {
            return stored(defaultValue.get());
        }

        @SuppressWarnings("unchecked")
        T read(Object stored) {
            return (T) stored;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(() -> defaultValue);
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Boolean ? raw : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(() -> defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null;
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        private final long min;
        private final long max;

        LongValue(long defaultValue, long min, long max) {
            super(() -> defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n && !(n instanceof Double || n instanceof Float)
                    && n.longValue() >= min && n.longValue() <= max ? n.longValue() : null;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        private final Class<E> type;

        EnumValue(E defaultValue) {
            super(() -> defaultValue);
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        Object correct(Object raw) {
            if (raw instanceof String s) {
                for (E e : type.getEnumConstants()) {
                    if (e.name().equalsIgnoreCase(s)) return e.name();
                }
            }
            return null;
        }

        @Override
        Object stored(E value) {
            return value == null ? null : value.name();
        }

        @Override
        E read(Object stored) {
            return Enum.valueOf(type, (String) stored);
        }
    }
}
