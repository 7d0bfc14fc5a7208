// Stand-in for Cloth Config's ClothConfigScreen: the screen ConfigBuilder builds, holding its categories; the host's
// save() is the user's "Save" button.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** The "Save" button: the saving runnable runs. */
    public void save() {
        if (savingRunnable != null) {
            savingRunnable.run();
        }
    }
}
