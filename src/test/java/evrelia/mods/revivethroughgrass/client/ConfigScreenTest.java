/*
 * Tests the Cloth Config screen the mod registers as its config GUI factory, opened from a parent
 * screen of a chosen width. One screen is opened in BeforeAll before TestHost starts, so it shows
 * the state with no configs loaded and no hosted world; every other screen opens later. Changes
 * are made through the screen's entries and applied by posting END client ticks, and server-side
 * values only change after SERVER.runAllTasks while a server is hosted. Each test begins with the
 * hosted server restored, no current screen and one tick.
 */
package evrelia.mods.revivethroughgrass.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.ColorEntry;
import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigGuiHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import evrelia.mods.revivethroughgrass.TestHost;
import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.HighlightMode;
import evrelia.mods.revivethroughgrass.config.ServerConfig;
import evrelia.mods.revivethroughgrass.network.PolicySyncPacket;
import evrelia.mods.revivethroughgrass.platform.PlatformEntrypoint;
import evrelia.mods.revivethroughgrass.policy.PolicyManager;

class ConfigScreenTest {
    private static final String PREFIX = "revive_through_grass.config.";
    private final Path clientFile = TestHost.CONFIG_DIR.resolve("revive_through_grass-client.toml");
    private final Path serverFile = TestHost.CONFIG_DIR.resolve("revive_through_grass-server.toml");

    /** The screen opened before any config was loaded and before a world was hosted. */
    private static ClothConfigScreen withoutConfigs;

    @BeforeAll
    static void start() throws Exception {
        // Registered before TestHost loads, so this block id is in the registry for the suggestion
        // test, where it is offered ahead of minecraft:stone.
        ForgeRegistries.BLOCKS.register(ResourceLocation.m_135820_("stonemod:pebble"), new Block(Shapes.m_83144_(), Shapes.m_83144_(), false, false));
        FMLEnvironment.dist = Dist.CLIENT;
        ModLoadingContext.get().constructMod(PlatformEntrypoint.class);
        // Opened before TestHost.start, so no config has been loaded and no server is set; a later
        // test reads this screen for the locked defaults.
        withoutConfigs = open(320);
        TestHost.start();
    }

    @BeforeEach
    void hosting() {
        // Restores the server that one test clears, and drops any screen a test left open before
        // ticking.
        Minecraft.m_91087_().singleplayerServer = TestHost.SERVER;
        Minecraft.m_91087_().f_91080_ = null;
        tick();
    }

    @Test
    void theModListOpensAClientAndAServerCategoryWorded() {
        ClothConfigScreen screen = open(400);

        assertEquals(List.of(text("category.client"), text("category.server")), screen.getCategories().stream().map(category -> category.getCategoryKey().getString()).toList());
        assertEquals(3, screen.getCategories().get(0).getEntries().size());
        // The server category holds 9 entries: a notice and a status line first, then the
        // settings.
        assertEquals(9, screen.getCategories().get(1).getEntries().size());
        assertEquals(text("server.notice"), screen.getCategories().get(1).getEntries().get(0).getFieldName().getString());
        assertEquals(text("server.status.hosting"), screen.getCategories().get(1).getEntries().get(1).getFieldName().getString());
        for (ConfigCategory category : screen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                // A label still starting with PREFIX would mean its translation is missing, since
                // the component then shows the raw key.
                assertFalse(entry.getFieldName().getString().startsWith(PREFIX), entry.getFieldName().getString());
                // With a server hosted, every entry, the server ones included, is editable.
                assertTrue(entry.isEditable());
            }
        }
        EnumListEntry<HighlightMode> mode = entry(screen, "client.highlight_mode");
        for (HighlightMode value : HighlightMode.values()) {
            mode.select(value);
            // Each enum value is shown under a key built from its lower-cased name; HIDDEN, for
            // example, reads highlight_mode.hidden.
            assertEquals(text("highlight_mode." + value.name().toLowerCase()), mode.getValueName().getString());
        }
        // The wrap width follows the parent width given to open: 400 gives 180, 200 gives 120 and
        // 854 gives 280.
        assertEquals(wrapped("server.grass.tooltip", 180), tooltip(entry(screen, "server.grass")));
        assertEquals(wrapped("server.additional_blocks.tooltip", 120), tooltip(entry(open(200), "server.additional_blocks")));
        assertEquals(wrapped("client.highlight_color.tooltip", 280), tooltip(entry(open(854), "client.highlight_color")));
    }

    @Test
    void withoutAServerConfigTheServerEntriesShowTheDefaultsLocked() {
        // Without configs, the status line reads the profile text instead of the hosting text.
        assertEquals(text("server.status.profile"), withoutConfigs.getCategories().get(1).getEntries().get(1).getFieldName().getString());
        BooleanListEntry grass = entry(withoutConfigs, "server.grass");
        // Toggling a locked entry does not change it: grass stays true.
        grass.toggle();
        assertTrue(grass.getValue());
        assertFalse(grass.isEditable());
        assertFalse(this.<BlockIdListEntry>entry(withoutConfigs, "server.blocked_blocks").isEditable());
        assertTrue(this.<BooleanListEntry>entry(withoutConfigs, "server.suppress_hand_swing_animation").getValue());
    }

    @Test
    void changedValuesAreAppliedOnEachTickWhileTheScreenIsShown() throws Exception {
        Screen parent = Minecraft.m_91087_().f_91080_;
        ClothConfigScreen screen = open(320);
        TestHost.Twin other = TestHost.join(false);
        // Both files are removed and a tick posted before any change, to show that an unchanged
        // screen writes nothing.
        Files.delete(clientFile);
        Files.delete(serverFile);
        tick();
        assertFalse(Files.exists(clientFile) || Files.exists(serverFile));

        this.<EnumListEntry<HighlightMode>>entry(screen, "client.highlight_mode").select(HighlightMode.HIDDEN);
        ColorEntry colour = entry(screen, "client.highlight_color");
        // The colour text ends in G, which is not a hex digit, so the tick below keeps the default
        // colour.
        colour.setText("#12345G");
        this.<BooleanListEntry>entry(screen, "server.grass").toggle();
        // A START tick applies nothing; only END ticks, as tick posts, do.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertFalse(Files.exists(clientFile));
        tick();

        assertEquals(HighlightMode.HIDDEN, ClientConfig.VALUES.highlightMode.get());
        assertEquals(ClientConfig.DEFAULT_HIGHLIGHT_COLOR, ClientConfig.VALUES.highlightColor.get());
        assertTrue(Files.readString(clientFile).contains("highlight_mode = \"HIDDEN\""));
        // The server value is still true after the tick; it changes only once the server runs its
        // queued tasks.
        assertTrue(ServerConfig.VALUES.grass.get());
        TestHost.SERVER.runAllTasks();
        assertFalse(ServerConfig.VALUES.grass.get());
        assertTrue(Files.readString(serverFile).contains("grass = false"));
        // Turning grass off removes minecraft:grass from the policy and sends a new
        // PolicySyncPacket to the other player.
        assertFalse(PolicyManager.current().sortedBlockIds().contains(ResourceLocation.m_135820_("minecraft:grass")));
        assertTrue(other.server().sentPackets.get(other.server().sentPackets.size() - 1) instanceof PolicySyncPacket);

        colour.setText("#123456");
        // With no hosted server, the toggle back is applied on the tick itself, without
        // runAllTasks.
        Minecraft.m_91087_().singleplayerServer = null;
        this.<BooleanListEntry>entry(screen, "server.grass").toggle();
        tick();
        assertEquals(0x123456, ClientConfig.VALUES.highlightColor.get());
        assertTrue(ServerConfig.VALUES.grass.get());

        Files.delete(clientFile);
        Files.delete(serverFile);
        // save recreates both deleted files.
        screen.save();
        assertTrue(Files.exists(clientFile) && Files.exists(serverFile));

        // Once another screen has been current for a tick, this screen object no longer applies
        // its changes: VANILLA is selected below but HIDDEN stays.
        Minecraft.m_91087_().f_91080_ = parent;
        tick();
        Minecraft.m_91087_().f_91080_ = screen;
        this.<EnumListEntry<HighlightMode>>entry(screen, "client.highlight_mode").select(HighlightMode.VANILLA);
        tick();
        assertEquals(HighlightMode.HIDDEN, ClientConfig.VALUES.highlightMode.get());
        TestHost.leave(other);
    }

    @Test
    void theBlockListSuggestsReordersDeletesAndKeepsInvalidIdsOut() {
        ClothConfigScreen screen = open(320);
        BlockIdListEntry list = entry(screen, "server.additional_blocks");

        list.pressInsertButton();
        render(list);
        type(list, "sto");
        // Both ids contain sto, stonemod:pebble at its start and minecraft:stone at the start of
        // its path; pebble is listed first.
        assertEquals(List.of("stonemod:pebble", "minecraft:stone"), suggestions(list, 0));
        EditBox field = (EditBox) cell(list, 0).get(0);
        // The inline suggestion is the rest of the first match after the typed sto.
        assertEquals("nemod:pebble", field.getSuggestion());
        // Key code 264 is posted twice and the suggestion disappears, then returns; 265 followed
        // by 258 then writes minecraft:stone into the field and leaves no suggestion buttons.
        list.m_7933_(264, 0, 0);
        assertNull(field.getSuggestion());
        list.m_7933_(264, 0, 0);
        assertEquals("nemod:pebble", field.getSuggestion());
        list.m_7933_(265, 0, 0);
        list.m_7933_(258, 0, 0);
        assertEquals("minecraft:stone", field.m_94155_());
        assertEquals(List.of(), suggestions(list, 0));

        list.pressInsertButton();
        render(list);
        type(list, "minecraft:popp");
        assertEquals("y", ((EditBox) cell(list, 1).get(0)).getSuggestion());
        // After 257 and a typed space, the list value reads minecraft:poppy with no space.
        list.m_7933_(257, 0, 0);
        type(list, " ");
        assertEquals(List.of("minecraft:stone", "minecraft:poppy"), list.getValue());

        render(list);
        // Up on the first row and down on the last row are refused; down on the first row swaps
        // the two.
        assertFalse(press(list, 0, 1));
        assertFalse(press(list, 1, 2));
        assertTrue(press(list, 0, 2));
        assertEquals(List.of("minecraft:poppy", "minecraft:stone"), list.getValue());
        tick();
        TestHost.SERVER.runAllTasks();
        // The new order reaches the server config only after an END tick and the server's queued
        // tasks.
        assertEquals(List.of("minecraft:poppy", "minecraft:stone"), ServerConfig.VALUES.additionalBlocks.get());

        render(list);
        // Deletes minecraft:stone from the second row before the bad id is added.
        assertTrue(press(list, 1, 3));
        list.pressInsertButton();
        render(list);
        type(list, "Not An Id!");
        PoseStack drawn = render(list);
        // Rendering a row with an invalid id draws a fill in the colour 0xFFFF5555 and sets the
        // list's error.
        assertTrue(drawn.fills.stream().anyMatch(fill -> fill.colour() == 0xFFFF5555));
        assertTrue(list.getError().isPresent());
        tick();
        TestHost.SERVER.runAllTasks();
        // While the list has an error nothing from it is applied: the config still holds
        // minecraft:stone although that row was deleted.
        assertEquals(List.of("minecraft:poppy", "minecraft:stone"), ServerConfig.VALUES.additionalBlocks.get());
    }

    /**
     * The parent is current while the factory builds the screen, then the screen replaces it; the
     * width given here is what the tooltip wrapping in the first test depends on.
     */
    private static ClothConfigScreen open(int parentWidth) {
        Screen parent = new Screen(new TextComponent("Mods"));
        parent.f_96543_ = parentWidth;
        Minecraft.m_91087_().f_91080_ = parent;
        ConfigGuiHandler.ConfigGuiFactory factory = ModLoadingContext.get().getExtensionPoint(ConfigGuiHandler.ConfigGuiFactory.class).orElseThrow();
        ClothConfigScreen screen = (ClothConfigScreen) factory.screenFunction().apply(Minecraft.m_91087_(), parent);
        screen.f_96543_ = parentWidth;
        Minecraft.m_91087_().f_91080_ = screen;
        return screen;
    }

    @SuppressWarnings("unchecked")
    private <E> E entry(ClothConfigScreen screen, String key) {
        return (E) screen.getCategories().stream().flatMap(category -> category.getEntries().stream())
                .filter(entry -> entry.getFieldName().getString().equals(text(key))).findFirst().orElseThrow();
    }

    private static String text(String key) {
        return new TranslatableComponent(PREFIX + key).getString();
    }

    private static List<String> tooltip(AbstractConfigListEntry<?> entry) {
        return Arrays.stream(entry.getTooltip().orElseThrow()).map(Component::getString).toList();
    }

    private static List<String> wrapped(String key, int width) {
        // Expected lines come from splitting the translated text at width through the calls below,
        // so a tooltip assertion checks the width used rather than fixed line breaks.
        List<FormattedText> lines = Minecraft.m_91087_().f_91062_.m_92865_().m_92414_(new TextComponent(text(key)), width, Style.f_131099_);
        return lines.stream().map(FormattedText::getString).toList();
    }

    private static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static PoseStack render(BlockIdListEntry list) {
        PoseStack poseStack = new PoseStack();
        // The mouse sits at -1, -1 with the hover flag false; the returned PoseStack keeps the
        // fills drawn, which the last test searches.
        list.render(poseStack, 0, 0, 0, 300, 20, -1, -1, false, 0.0F);
        return poseStack;
    }

    private static void type(BlockIdListEntry list, String text) {
        for (char character : text.toCharArray()) {
            list.m_5534_(character, 0);
        }
    }

    private static List<? extends GuiEventListener> cell(BlockIdListEntry list, int row) {
        // Each row of the list is a BlockIdCell whose children start with the field at 0 and the
        // up, down and delete buttons at 1 to 3.
        return ((BlockIdListEntry.BlockIdCell) list.m_6702_().get(row)).m_6702_();
    }

    private static List<String> suggestions(BlockIdListEntry list, int row) {
        List<String> shown = new ArrayList<>();
        // Children after those first four are suggestion buttons, read by their labels in order.
        cell(list, row).stream().skip(4).forEach(button -> shown.add(((Button) button).m_6035_().getString()));
        return shown;
    }

    /** Clicks one of the row's buttons: 1 is up, 2 down, 3 delete. */
    private static boolean press(BlockIdListEntry list, int row, int button) {
        Button pressed = (Button) cell(list, row).get(button);
        // Clicks at the button's two position fields plus 1 with mouse button 0, and returns
        // whether the click was handled.
        return pressed.m_6375_(pressed.f_93620_ + 1, pressed.f_93621_ + 1, 0);
    }
}
