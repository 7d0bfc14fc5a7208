// Stand-in for Cloth Config's ConfigBuilder: collects a config screen's title, categories and saving runnable
// and builds the screen.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigBuilder {
    private final List<ConfigCategory> categories = new ArrayList<>();
    private final ConfigEntryBuilder entryBuilder = new ConfigEntryBuilder();
    private Component title;
    private Runnable savingRunnable;

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    /** The host itself shows the parent again when the screen closes. */
    public ConfigBuilder setParentScreen(Screen parent) {
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    /** This plain screen has no quit prompt, so there is nothing to confirm. */
    public ConfigBuilder setDoesConfirmSave(boolean confirmSave) {
        return this;
    }

    /** This plain screen draws no tab bar, so there is nothing to show. */
    public ConfigBuilder setAlwaysShowTabs(boolean alwaysShowTabs) {
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return entryBuilder;
    }

    /** The category whose name reads the same, made and added at the end if there is none yet. */
    public ConfigCategory getOrCreateCategory(Component name) {
        for (ConfigCategory category : categories) {
            if (category.getCategoryKey().getString().equals(name.getString())) {
                return category;
            }
        }
        ConfigCategory category = new ConfigCategory(name);
        categories.add(category);
        return category;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public Screen build() {
        return new ClothConfigScreen(title, categories, savingRunnable);
    }
}
