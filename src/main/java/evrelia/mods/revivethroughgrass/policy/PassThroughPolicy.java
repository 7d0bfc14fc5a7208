/*
 * Holds an immutable set of block IDs that traces may see through, and decides per block state
 * whether a block really qualifies. A set is built either from the server config toggles and lists
 * or from IDs received over the network, and empty results share one instance. allows combines set
 * membership with further state and shape checks. sortedBlockIds gives the stable order used for
 * syncing and for the reload log.
 */
package evrelia.mods.revivethroughgrass.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import evrelia.mods.revivethroughgrass.config.ServerConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PassThroughPolicy {
    /**
     * Shared cap on synced IDs: PolicySyncPacket and fromNetwork both reject lists longer than
     * 4096.
     */
    public static final int MAX_SYNCED_BLOCK_IDS = 4096;

    private static final Logger LOGGER = LogManager.getLogger("Revive Through Grass!/Policy");
    private static final PassThroughPolicy EMPTY = new PassThroughPolicy(Collections.emptySet());

    private final Set<ResourceLocation> allowedBlockIds;

    /**
     * Copies into a LinkedHashSet, which keeps first-seen order and silently drops duplicates. A
     * null element throws NullPointerException and stops construction.
     */
    private PassThroughPolicy(Collection<ResourceLocation> allowedBlockIds) {
        LinkedHashSet<ResourceLocation> copy = new LinkedHashSet<>();
        for (ResourceLocation id : allowedBlockIds) {
            copy.add(Objects.requireNonNull(id, "allowedBlockIds contains null"));
        }
        this.allowedBlockIds = Collections.unmodifiableSet(copy);
    }

    public static PassThroughPolicy empty() {
        return EMPTY;
    }

    public static PassThroughPolicy fromServerConfig() {
        Set<ResourceLocation> allowed = new LinkedHashSet<>();

        // Each enabled toggle adds fixed blocks from Blocks. A block whose registry key is null is
        // skipped inside add.
        if (ServerConfig.VALUES.grass.get()) {
            add(allowed, Blocks.f_50034_);
        }
        if (ServerConfig.VALUES.tallGrass.get()) {
            add(allowed, Blocks.f_50359_);
        }
        if (ServerConfig.VALUES.ferns.get()) {
            add(allowed, Blocks.f_50035_);
            add(allowed, Blocks.f_50360_);
        }
        if (ServerConfig.VALUES.flowers.get()) {
            addFlowers(allowed);
        }

        // Extra entries are trimmed, parsed and checked against the block registry. Bad entries
        // are logged and skipped rather than failing the reload.
        for (String entry : ServerConfig.VALUES.additionalBlocks.get()) {
            ResourceLocation id = parseKnownBlock(entry, "additional_blocks");
            if (id != null) {
                allowed.add(id);
            }
        }

        // Removals run after every addition, so the blocked list wins: an ID listed in both
        // additional_blocks and blocked_blocks, or added by a toggle, ends up absent.
        for (String entry : ServerConfig.VALUES.blockedBlocks.get()) {
            ResourceLocation id = parseKnownBlock(entry, "blocked_blocks");
            if (id != null) {
                allowed.remove(id);
            }
        }

        return allowed.isEmpty() ? EMPTY : new PassThroughPolicy(allowed);
    }

    /**
     * Only null and size are checked here. Duplicates are merged by the constructor, and a null
     * element still throws there.
     */
    public static PassThroughPolicy fromNetwork(Collection<ResourceLocation> allowedBlockIds) {
        Objects.requireNonNull(allowedBlockIds, "allowedBlockIds");
        if (allowedBlockIds.size() > MAX_SYNCED_BLOCK_IDS) {
            throw new IllegalArgumentException("Pass-through policy contains too many block IDs");
        }
        return allowedBlockIds.isEmpty() ? EMPTY : new PassThroughPolicy(allowedBlockIds);
    }

    public boolean isEmpty() {
        return allowedBlockIds.isEmpty();
    }

    /**
     * Returns false for a block with no registry key or one outside the set. Those two checks run
     * first, so the state and world queries that follow are reached only for listed blocks. The
     * remaining conditions on the state, on the shape it reports for world and pos, and on its
     * fluid state must all hold too.
     */
    public boolean allows(BlockState state, BlockGetter world, BlockPos pos) {
        Objects.requireNonNull(state, "state");
        Objects.requireNonNull(world, "world");
        Objects.requireNonNull(pos, "pos");

        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return id != null
            && allowedBlockIds.contains(id)
            && !state.m_60795_()
            && state.m_60812_(world, pos).m_83281_()
            && state.m_60819_().m_76178_()
            && !state.m_155947_();
    }

    /**
     * Sorts by the full string form, namespace included, so "minecraft:z" comes before "mymod:a".
     * A new list is built and sorted on every call.
     */
    public List<ResourceLocation> sortedBlockIds() {
        List<ResourceLocation> sorted = new ArrayList<>(allowedBlockIds);
        sorted.sort(Comparator.comparing(ResourceLocation::toString));
        return Collections.unmodifiableList(sorted);
    }

    private static void add(Set<ResourceLocation> target, Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id != null) {
            target.add(id);
        }
    }

    private static void addFlowers(Set<ResourceLocation> target) {
        add(target, Blocks.f_50111_);
        add(target, Blocks.f_50112_);
        add(target, Blocks.f_50113_);
        add(target, Blocks.f_50114_);
        add(target, Blocks.f_50115_);
        add(target, Blocks.f_50116_);
        add(target, Blocks.f_50117_);
        add(target, Blocks.f_50118_);
        add(target, Blocks.f_50119_);
        add(target, Blocks.f_50120_);
        add(target, Blocks.f_50121_);
        add(target, Blocks.f_50071_);
        add(target, Blocks.f_50070_);
        add(target, Blocks.f_50355_);
        add(target, Blocks.f_50356_);
        add(target, Blocks.f_50357_);
        add(target, Blocks.f_50358_);
    }

    /**
     * Returns null, after a warning that names the option, for a null or unparsable entry or for
     * an ID not in the block registry. Surrounding whitespace is trimmed before parsing.
     */
    private static ResourceLocation parseKnownBlock(String raw, String option) {
        ResourceLocation id = raw == null ? null : ResourceLocation.m_135820_(raw.trim());
        if (id == null) {
            LOGGER.warn("Ignoring malformed block ID '{}' in {}", raw, option);
            return null;
        }
        if (!ForgeRegistries.BLOCKS.containsKey(id)) {
            LOGGER.warn("Ignoring unknown block ID '{}' in {}", id, option);
            return null;
        }
        return id;
    }
}
