/*
 * Builds one shared client-hosted world per test JVM during static initialisation, so tests only
 * call start or read a field to make sure it exists. Static fields initialise in textual order:
 * the server, dispatcher, both levels and four test blocks come first. The static block then
 * constructs the mod on the client dist, loads both config types from a temporary folder,
 * announces the server, posts RegisterCommandsEvent, sets the client level and server on
 * Minecraft, and joins HELPER last. join, leave and Twin add and remove paired server and client
 * players in that world, and writeConfig changes files in the same folder the configs came from.
 */
package evrelia.mods.revivethroughgrass;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import evrelia.mods.revivethroughgrass.platform.PlatformEntrypoint;

import team.creative.playerrevive.PlayerRevive;
import team.creative.playerrevive.PlayerReviveConfig;

/**
 * Does the host's part once per test JVM, as a client hosting its own world: starts the mod on the
 * client dist, loads its configs from a fresh folder, registers the commands and logs the local
 * player in. The host also registers a few blocks of its own for the world.
 */
public final class TestHost {
    public static final Path CONFIG_DIR;
    public static final IntegratedServer SERVER = new IntegratedServer();
    public static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    public static final ServerLevel LEVEL = new ServerLevel();
    public static final ClientLevel CLIENT_LEVEL = new ClientLevel(LEVEL);
    /**
     * Registered while the fields initialise, so all four blocks are in the block registry before
     * the mod is constructed in the static block below.
     */
    public static final Block STONE = register("minecraft:stone", Shapes.m_83144_(), Shapes.m_83144_(), false, false);
    public static final Block WATER = register("minecraft:water", Shapes.m_83040_(), Shapes.m_83040_(), true, false);
    /**
     * The only block here created with its block-entity flag set; its outline box spans 0.125 to
     * 0.875 across and 0.8125 high.
     */
    public static final Block PLANT_CHEST = register("examplemod:plant_chest", Shapes.m_83048_(0.125, 0, 0.125, 0.875, 0.8125, 0.875), Shapes.m_83040_(), false, true);
    public static final Block SMALL_PLANT = register("examplemod:small_plant", Shapes.m_83048_(0.25, 0, 0.25, 0.75, 0.5, 0.75), Shapes.m_83040_(), false, false);
    public static final Twin HELPER;

    static {
        try {
            // A new temporary folder each JVM, so no files left by an earlier run are read.
            CONFIG_DIR = Files.createTempDirectory("revive_through_grass-config");
            FMLEnvironment.dist = Dist.CLIENT;
            ModLoadingContext.get().constructMod(PlatformEntrypoint.class);
        } catch (IOException | ReflectiveOperationException exception) {
            // A static initialiser may not throw checked exceptions; wrapping them in
            // ExceptionInInitializerError fails class loading, and every later use of TestHost in
            // the JVM then fails with NoClassDefFoundError.
            throw new ExceptionInInitializerError(exception);
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, CONFIG_DIR);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, CONFIG_DIR);
        PlayerRevive.CONFIG = new PlayerReviveConfig();
        // Announced after the configs load and before the commands are registered, in the same
        // order ExampleHost uses.
        ServerLifecycleHooks.handleServerAboutToStart(SERVER);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));

        Minecraft.m_91087_().f_91073_ = CLIENT_LEVEL;
        Minecraft.m_91087_().singleplayerServer = SERVER;
        // Joined last, after the server and client level are set on Minecraft, because join places
        // the player on SERVER's list and, for a local join, sets it on Minecraft.
        HELPER = join(true);
    }

    private TestHost() {
    }

    /** Loads the class, which starts the host. */
    public static void start() {
    }

    /** A player who joins the server, with its copy on the client; the local player is at the controls. */
    public static Twin join(boolean local) {
        // Each call makes a new random UUID, so repeated joins always give distinct players.
        ServerPlayer player = new ServerPlayer(LEVEL, UUID.randomUUID());
        Twin twin = new Twin(player, local ? new LocalPlayer(CLIENT_LEVEL, player.m_142081_()) : new Player(CLIENT_LEVEL, player.m_142081_()));
        // A local join replaces Minecraft's local player, so the most recent join(true) is the one
        // at the controls; HighlightTest relies on this for its helper.
        if (local) {
            Minecraft.m_91087_().f_91074_ = (LocalPlayer) twin.client;
        }
        // Placed on the server only after the client copy is built and, for a local join, set on
        // Minecraft.
        SERVER.m_6846_().placeNewPlayer(player);
        return twin;
    }

    /** The player logs out and leaves the world. */
    public static void leave(Twin twin) {
        // Removes the server copy from the player list and both copies from their levels; tests
        // call it after each case so one test's players do not stay in the shared world for the
        // next.
        SERVER.m_6846_().remove(twin.server);
        LEVEL.entities().remove(twin.server);
        CLIENT_LEVEL.entities().remove(twin.client);
    }

    public static Path writeConfig(String fileName, String text) {
        try {
            // Files.writeString creates the file or truncates an existing one, and IOException is
            // rethrown unchecked so callers need no throws clause. The file is only written;
            // reloading is left to the caller, as HighlightTest does with
            // ConfigReloader.reloadClient.
            return Files.writeString(CONFIG_DIR.resolve(fileName), text);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static Block register(String id, VoxelShape shape, VoxelShape collisionShape, boolean fluid, boolean blockEntity) {
        Block block = new Block(shape, collisionShape, fluid, blockEntity);
        ForgeRegistries.BLOCKS.register(ResourceLocation.m_135820_(id), block);
        return block;
    }

    /** A player's server copy and client copy, which share the UUID and the entity id. */
    public record Twin(ServerPlayer server, Player client) {
        /**
         * Runs for every Twin, whether built by join or directly, so each pair gets the step the
         * record's description states.
         */
        public Twin {
            client.m_20234_(server.m_142049_());
        }

        /**
         * Moves both copies to the same point so server-side and client-side checks agree; lookAt
         * does the same for the aim.
         */
        public void setPos(double x, double y, double z) {
            server.setPos(x, y, z);
            client.setPos(x, y, z);
        }

        public void lookAt(Vec3 point) {
            server.lookAt(point);
            client.lookAt(point);
        }
    }
}
