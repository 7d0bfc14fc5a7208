/*
 * Connects client events to the shared target lookup: while a target is found, use clicks are
 * cancelled and turned into a revive request for the target's player, and the vanilla block box is
 * hidden unless the highlight mode is VANILLA. In COLORED mode an outline of the first
 * pass-through block is drawn after particles, tinted by the configured color and animation. The
 * END phase of each client tick applies live config screen changes, and logging out resets the
 * cached server policy to deny-all.
 */
package evrelia.mods.revivethroughgrass.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.DrawSelectionEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.HighlightAnimation;
import evrelia.mods.revivethroughgrass.config.HighlightMode;
import evrelia.mods.revivethroughgrass.network.ModNetwork;

/**
 * Client-only input and render hooks that translate the shared targeting service
 * into input suppression and selection rendering.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase, so live changes apply once per tick and not twice.
        if (event.phase == TickEvent.Phase.END) {
            ClothConfigScreenFactory.applyLiveChanges();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onClick(InputEvent.ClickInputEvent event) {
        handleUseInput(
                event.isUseItem(),
                event.getHand(),
                event::setCanceled,
                event::setSwingHand);
    }

    private static void handleUseInput(boolean useItem, InteractionHand hand, Consumer<Boolean> cancel, Consumer<Boolean> swing) {
        if (!useItem) {
            return;
        }

        Optional<ClientTargeting.Target> target = ClientTargeting.find(1.0F);
        if (target.isEmpty()) {
            return;
        }

        // The click is cancelled and its swing is suppressed for either hand, but only the main
        // hand goes on to swing and send a request, so the off hand never sends one.
        cancel.accept(true);
        swing.accept(false);
        if (hand != InteractionHand.MAIN_HAND) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        // The swing is played here by hand unless the target asks to hide it; the request is sent
        // in both cases.
        if (!target.get().suppressHandSwingAnimation()) {
            minecraft.f_91074_.m_6674_(InteractionHand.MAIN_HAND);
        }
        ModNetwork.sendReviveRequest(target.get().player().m_142049_());
    }

    @SubscribeEvent
    public void onBlockHighlight(DrawSelectionEvent.HighlightBlock event) {
        cancelVanillaHighlight(
                event.getPartialTicks(),
                event::setCanceled);
    }

    private static void cancelVanillaHighlight(float partialTick, Consumer<Boolean> cancel) {
        // Any mode other than VANILLA hides the vanilla box over a target, and only COLORED draws
        // a replacement, so any other such mode shows no box at all.
        if (ClientConfig.VALUES.highlightMode.get() == HighlightMode.VANILLA) {
            return;
        }
        if (ClientTargeting.find(partialTick).isPresent()) {
            cancel.accept(true);
        }
    }

    @SubscribeEvent
    public void onRenderLevelStage(RenderLevelStageEvent event) {
        // Runs in one stage only, so the outline is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        renderConfiguredOutline(event.getPoseStack(), event.getPartialTick(), event.getCamera().m_90583_());
    }

    private static void renderConfiguredOutline(PoseStack poseStack, float partialTick, Vec3 camera) {
        if (ClientConfig.VALUES.highlightMode.get() != HighlightMode.COLORED) {
            return;
        }

        Optional<ClientTargeting.Target> target = ClientTargeting.find(partialTick);
        if (target.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        BlockPos pos = target.get().firstPassThroughBlock();
        BlockState state = minecraft.f_91073_.m_8055_(pos);
        VoxelShape shape = state.m_60808_(minecraft.f_91073_, pos);
        if (shape.m_83281_()) {
            return;
        }

        // Built from the shape's bounds and the block position, padded by 0.002 so the lines sit
        // just off the block faces, and shifted by the negated camera position so the box is
        // relative to the camera.
        AABB outline = shape.m_83215_()
                .m_82338_(pos)
                .m_82400_(0.002)
                .m_82386_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        int rgb = ClientConfig.VALUES.highlightColor.get();
        HighlightAnimation animation = ClientConfig.VALUES.highlightAnimation.get();
        float intensity = animation.intensity(minecraft.f_91073_.m_46467_(), partialTick);
        // Each channel is scaled by the animation intensity while alpha stays at 1, so the
        // animation darkens the color rather than fading it; a red byte of 255 at intensity 0.5
        // gives 0.5.
        float red = ((rgb >> 16) & 0xFF) / 255.0F * intensity;
        float green = ((rgb >> 8) & 0xFF) / 255.0F * intensity;
        float blue = (rgb & 0xFF) / 255.0F * intensity;
        LevelRenderer.m_109646_(poseStack, lines, outline, red, green, blue, 1.0F);
        buffers.m_109912_(RenderType.m_110504_());
    }

    @SubscribeEvent
    public void onLoggedOut(ClientPlayerNetworkEvent.LoggedOutEvent event) {
        // Resets the client policy to deny-all so no snapshot from an earlier server carries over.
        ClientPolicy.clear();
    }

}
