// Stand-in for Forge 1.18.2's ModConfig: a config spec bound to its file; it is tracked as soon as it is made.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private CommentedConfig configData;

    /**
     * Unlike Forge's constructor, this one takes no mod container, so the config carries no mod id
     * and has no getModId.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        ConfigTracker.INSTANCE.trackConfig(this);
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    void setConfigData(CommentedConfig configData) {
        this.configData = configData;
        spec.setConfig(configData);
    }

    public Path getFullPath() {
        return ((CommentedFileConfig) configData).getNioPath();
    }

    public void save() {
        ((CommentedFileConfig) configData).save();
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
