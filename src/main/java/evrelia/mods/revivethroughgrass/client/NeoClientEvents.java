/*
 * Handles the client side of reviving a targeted player. A use-item key press that ClientTargeting
 * resolves to a target is cancelled and turned into a revive request, sent through ModNetwork with
 * that player's entity id. While rendering, the outline of the target's first pass-through block
 * is left vanilla, hidden, or replaced by a colored outline whose brightness follows the
 * configured animation. Logging out clears ClientPolicy.
 */
package evrelia.mods.revivethroughgrass.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import evrelia.mods.revivethroughgrass.config.ClientConfig;
import evrelia.mods.revivethroughgrass.config.HighlightMode;
import evrelia.mods.revivethroughgrass.network.ModNetwork;

public final class NeoClientEvents {
    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Only the use-item binding is intercepted; attack and pick-block presses pass through
        // untouched.
        if (!event.isUseItem()) {
            return;
        }
        var target = ClientTargeting.find(1.0F);
        if (target.isEmpty()) {
            return;
        }

        // Cancelling happens for either hand whenever a target exists, so an off-hand use cannot
        // fall through to a normal interaction. The vanilla swing is turned off because the
        // main-hand swing is played manually below.
        event.setCanceled(true);
        event.setSwingHand(false);
        // Only send a revive request for the main hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        // The local swing is played only when the target's suppress flag is off.
        if (!target.get().suppressHandSwingAnimation()) {
            minecraft.player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        }
        ModNetwork.sendReviveRequest(target.get().player().getId());
    }

    @SubscribeEvent
    public void onExtractBlockOutline(ExtractBlockOutlineRenderStateEvent event) {
        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        // Outlines are extracted per frame, so here targeting uses the frame's partial tick
        // instead of the fixed 1.0 used for clicks.
        var partial = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        var target = ClientTargeting.find(partial);
        // Only the first block the targeting passes through is altered; every other block keeps
        // its normal outline.
        if (target.isEmpty() || !event.getBlockPos().equals(target.get().firstPassThroughBlock())) {
            return;
        }

        var mode = ClientConfig.VALUES.highlightMode.get();
        if (mode == HighlightMode.VANILLA) {
            return;
        }
        if (mode == HighlightMode.HIDDEN) {
            event.setCanceled(true);
            return;
        }

        // A copy that cannot change is kept, because the renderer lambda below captures it.
        var position = event.getBlockPos().immutable();
        VoxelShape shape = event.getBlockState().getShape(event.getLevel(), position, event.getCollisionContext());
        // A block with an empty shape has nothing to draw, so its outline is suppressed rather
        // than left vanilla.
        if (shape.isEmpty()) {
            event.setCanceled(true);
            return;
        }
        var cameraPosition = event.getCamera().position();
        var gameTime = minecraft.level.getGameTime();
        int argb = animatedArgb(gameTime, partial);
        event.addCustomRenderer((renderState, submitNodeCollector, poseStack, levelRenderState) -> {
            poseStack.pushPose();
            // The shape is in block-local coordinates, so the pose is offset by block position
            // minus camera position. pushPose and popPose keep that offset from leaking into later
            // drawing.
            poseStack.translate(
                    position.getX() - cameraPosition.x,
                    position.getY() - cameraPosition.y,
                    position.getZ() - cameraPosition.z);
            submitNodeCollector.submitShapeOutline(
                    poseStack,
                    shape,
                    RenderTypes.lines(),
                    argb,
                    2.0F,
                    renderState.isTranslucent());
            poseStack.popPose();
            return true;
        });
    }

    /**
     * Scales each RGB channel of the configured color by the animation intensity and forces full
     * alpha. For example, 0x33FF33 at intensity 0.5 gives red 25.5→26, green 127.5→128 and blue
     * 26, which is 0xFF1A801A.
     */
    private static int animatedArgb(long gameTime, float partial) {
        int rgb = ClientConfig.VALUES.highlightColor.get();
        var animation = ClientConfig.VALUES.highlightAnimation.get();
        float intensity = animation.intensity(gameTime, partial);
        int red = Math.round(((rgb >> 16) & 0xFF) * intensity);
        int green = Math.round(((rgb >> 8) & 0xFF) * intensity);
        int blue = Math.round((rgb & 0xFF) * intensity);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    /**
     * Drops the policy snapshot that PolicySyncPacket filled, so values from one server are not
     * kept after disconnecting.
     */
    @SubscribeEvent
    public void onLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientPolicy.clear();
    }
}
