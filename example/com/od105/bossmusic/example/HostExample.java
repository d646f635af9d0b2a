/*
 * Drives the mod from a plain main method: the constructor marks mods loaded, constructs BossMusic
 * on a fresh mod bus, posts the registration events so the mod's client packs land in packs, and
 * records every sound that starts. join has to run before spawn, moveTo and openBook, because they
 * read minecraft.player. tick advances both sides one step at a time, posting the server player
 * tick before the client tick and then ticking sounds. main reads flags, prints each pack's
 * sounds.json, runs half the ticks with bosses present, then clears them away and runs the rest.
 */
package com.od105.bossmusic.example;

import com.od105.bossmusic.BossMusic;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Does the host's part for the mod: starts it as the loader would, joins a world (client and
 * integrated server, one player), places what it is told and runs the ticks, printing each sound
 * that starts or stops.
 */
public final class HostExample {
    public final Minecraft minecraft = Minecraft.getInstance();
    public final ClientLevel level = new ClientLevel();
    public final ServerLevel serverLevel = new ServerLevel();
    /**
     * Created in serverLevel at once; join later points its connection at the client's
     * ClientPacketListener, so both sides share one connection object.
     */
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public final List<Pack> packs = new ArrayList<>();
    public final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    /** The sounds that started and are still playing, as of the last tick. */
    public final List<SoundInstance> sounds = new ArrayList<>();

    /** Game folder, then the ids of other mods to mark loaded (such as "configuration"). */
    public HostExample(Path gameDir, String... mods) {
        // Set before BossMusic is constructed, so FMLPaths already answers with gameDir while the
        // mod's constructor runs.
        FMLPaths.loadAbsolutePaths(gameDir);
        ModList.get().loaded.add("bossmusic");
        ModList.get().loaded.addAll(List.of(mods));
        IEventBus modBus = BusBuilder.builder().build();
        new BossMusic(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        // post returns the event it was given, so the repository sources the mod added for client
        // resources are read back from it, and each source's packs are collected.
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES)).sources.forEach(source -> source.loadPacks(packs::add));
        modBus.post(keys);
        minecraft.getSoundManager().addListener((sound, accessor, range) -> {
            sounds.add(sound);
            System.out.println("sound started: " + sound.getLocation() + " (" + sound.getSource().getName() + ")");
        });
    }

    public void join() {
        minecraft.level = level;
        minecraft.player = new Player(level);
        minecraft.connection = new ClientPacketListener(serverPlayer);
        serverPlayer.connection = minecraft.connection;
        // The level, player and connection are all set before LoggingIn is posted, so the mod's
        // login listener sees a complete client.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public LivingEntity spawn(String id, double distance) {
        ResourceLocation key = ResourceLocation.parse(id);
        // An id the registry lacks is registered with a fresh EntityType, so any id string yields
        // a type the mod can look up under that key.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.containsKey(key) ? BuiltInRegistries.ENTITY_TYPE.get(key) : BuiltInRegistries.ENTITY_TYPE.register(key, new EntityType<>());
        LivingEntity entity = new LivingEntity(type, level);
        // The boss is placed distance blocks along +X from the player, at the same height; main
        // spaces its bosses 10 + 4 * i out, so three bosses land at 10, 14 and 18 blocks.
        entity.setPos(minecraft.player.getX() + distance, minecraft.player.getY(), minecraft.player.getZ());
        level.entities.add(entity);
        return entity;
    }

    /** Places the structure as a 64-block box around the world origin, where the player starts. */
    public void placeStructure(String id) {
        Structure structure = serverLevel.registryAccess().registryOrThrow(Registries.STRUCTURE).register(ResourceLocation.parse(id), new Structure());
        serverLevel.structureManager().placed.put(structure, new StructureStart(new BlockPos(-32, -64, -32), new BlockPos(32, 64, 32)));
    }

    public void moveTo(double x, double y, double z) {
        minecraft.player.setPos(x, y, z);
        serverPlayer.setPos(x, y, z);
    }

    public void openBook(String title, String author) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(new Filterable<>(title), author));
        minecraft.player.setItemSlot(EquipmentSlot.MAINHAND, book);
        minecraft.setScreen(new BookViewScreen());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.gameTime++;
            level.dayTime++;
            serverLevel.gameTime++;
            serverPlayer.tickCount++;
            // The server player's tick is posted before the client tick, so each step runs the
            // server-side handlers first.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(serverPlayer));
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            minecraft.getSoundManager().tick(false);
            // Each started sound is reported stopped once, on the first step it is no longer
            // active, and is then dropped from the list.
            sounds.removeIf(sound -> {
                boolean stopped = !minecraft.getSoundManager().isActive(sound);
                if (stopped) System.out.println("sound stopped: " + sound.getLocation());
                return stopped;
            });
        }
    }

    /** Arguments: game folder, then [--configuration] [--structure ID] [--book TITLE] [--ticks N] [boss entity ids...]. */
    public static void main(String[] args) throws IOException {
        List<String> bosses = new ArrayList<>();
        String structure = null, book = null;
        boolean configuration = false;
        int ticks = 200;
        // Scanning starts at 1 because args[0] is the game folder; a flag with a value consumes
        // the next argument and any other word is a boss id, so "--ticks 40 minecraft:wither"
        // gives 40 ticks and one boss.
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "--configuration" -> configuration = true;
                case "--structure" -> structure = args[++i];
                case "--book" -> book = args[++i];
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                default -> bosses.add(args[i]);
            }
        }
        HostExample host = configuration ? new HostExample(Path.of(args[0]), "configuration") : new HostExample(Path.of(args[0]));
        for (Pack pack : host.packs) {
            // Each pack is opened and its bossmusic:sounds.json printed as UTF-8 text;
            // try-with-resources closes both, and an IOException ends main.
            try (PackResources resources = pack.open(); InputStream sounds = resources.getResource(PackType.CLIENT_RESOURCES, ResourceLocation.fromNamespaceAndPath("bossmusic", "sounds.json")).get()) {
                System.out.println("pack " + pack.location().id() + " sounds.json: " + new String(sounds.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        if (structure != null) host.placeStructure(structure);
        host.join();
        List<LivingEntity> spawned = new ArrayList<>();
        for (int i = 0; i < bosses.size(); i++) spawned.add(host.spawn(bosses.get(i), 10 + 4 * i));
        // The author is empty, so only entries that name no author can match this book.
        if (book != null) host.openBook(book, "");
        // Integer halving splits the run, such as 201 ticks into 100 then 101, so the two calls
        // always add up to ticks.
        host.tick(ticks / 2);
        // Then everything goes away: the bosses die, the book closes and the player walks out.
        host.level.entities.removeAll(spawned);
        host.minecraft.setScreen(null);
        host.moveTo(1000, 0, 1000);
        host.tick(ticks - ticks / 2);
        System.out.println("ran " + ticks + " ticks");
    }
}
