// Stand-in for Forge 1.18.2's ForgeConfigSpec: the values a config file must hold (path, default, check, comment),
// checked and corrected against night-config data, and read and written through that data once it is set.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private final Set<List<String>> sections = new HashSet<>();
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) {
            for (int length = 1; length < value.path.size(); length++) {
                sections.add(value.path.subList(0, length));
            }
        }
    }

    /** True when every value is present and valid and the config holds no other key. */
    public boolean isCorrect(UnmodifiableCommentedConfig data) {
        return values.stream().allMatch(value -> value.validator.test(data.get(value.path))) && unknownPaths(data, List.of()).isEmpty();
    }

    /** Drops unknown keys and puts defaults in place of missing or invalid values; returns how many it changed. */
    public int correct(CommentedConfig data) {
        List<List<String>> unknown = unknownPaths(data, List.of());
        unknown.forEach(data::remove);
        int corrections = unknown.size();
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(data.get(value.path))) {
                data.set(value.path, value.defaultSupplier.get());
                corrections++;
            }
            data.setComment(value.path, value.comment);
        }
        sectionComments.forEach(data::setComment);
        return corrections;
    }

    public void setConfig(CommentedConfig config) {
        // This stub only stores the config, whereas Forge also checks it with isCorrect and
        // corrects it if needed.
        this.config = config;
    }

    private List<List<String>> unknownPaths(UnmodifiableConfig data, List<String> parent) {
        List<List<String>> unknown = new ArrayList<>();
        for (UnmodifiableConfig.Entry entry : data.entrySet()) {
            List<String> path = new ArrayList<>(parent);
            path.add(entry.getKey());
            if (sections.contains(path) && entry.getValue() instanceof UnmodifiableConfig section) {
                unknown.addAll(unknownPaths(section, path));
            } else if (values.stream().noneMatch(value -> value.path.equals(path))) {
                unknown.add(path);
            }
        }
        return unknown;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            sectionComments.put(List.copyOf(currentPath), takeComment());
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(List.of(name)), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(List.of(name)), defaultValue, min, max, takeComment()));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(path(List.of(name)), defaultValue, takeComment()));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                Predicate<Object> elementValidator) {
            Predicate<Object> validator = value -> value instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(path(path), defaultSupplier, validator, takeComment()));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), sectionComments);
            values.forEach(value -> value.spec = spec);
            return Pair.of(result, spec);
        }

        private List<String> path(List<String> name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(name);
            return List.copyOf(path);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.comment = comment;
        }

        /** The value in the bound config; the default while no config is bound. */
        public T get() {
            // While no config is bound, this stub returns the default, whereas Forge refuses to
            // read a value before its config is loaded.
            Object raw = spec.config == null ? null : spec.config.get(path);
            return raw == null ? defaultSupplier.get() : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            spec.config.set(path, value);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, () -> defaultValue, value -> value instanceof Boolean, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, () -> defaultValue,
                    value -> (value instanceof Integer || value instanceof Long) && ((Number) value).longValue() >= min && ((Number) value).longValue() <= max,
                    comment);
        }

        /** TOML numbers come back as Integer or Long. */
        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, () -> defaultValue, value -> parse(defaultValue.getDeclaringClass(), value) != null, comment);
            this.type = defaultValue.getDeclaringClass();
        }

        /** Enums are read from their names, in any case. */
        @Override
        protected T convert(Object raw) {
            return parse(type, raw);
        }

        private static <T extends Enum<T>> T parse(Class<T> type, Object raw) {
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            return Arrays.stream(type.getEnumConstants()).filter(constant -> constant.name().equalsIgnoreCase(String.valueOf(raw))).findFirst().orElse(null);
        }
    }
}
