/*
 * Turns a rule's JSON "when" object into a tree of RuleCondition records, then evaluates that tree
 * against a RuleContext. parse reads each known key and builds one leaf or composite per key,
 * recursing through all, any and not. Problems go into the caller's issue list as errors or
 * warnings; several malformed fields become Never leaves so the broken rule cannot match. Sibling
 * keys in one object are joined by All, so every one must hold. Each evaluate returns a
 * RuleEvaluation whose trace lists the leaf results in order, and each composite appends its own
 * PASS or FAIL line after its children's.
 */
package com.od105.bossmusic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public final class RuleConditions {
    /**
     * If any one of these keys is present, parse builds a single NearbyEntity condition from all
     * of them together, not one condition per key.
     */
    private static final Set<String> ENTITY_KEYS = Set.of("entity", "entity_tag", "entity_namespace",
            "radius", "health_below", "health_above", "synced_data");
    /**
     * Keys outside this set only raise a warning. A key newly handled in parse must also be added
     * here, or valid rules will warn.
     */
    private static final Set<String> KNOWN_KEYS = Set.of(
            "all", "any", "not",
            "entity", "entity_tag", "entity_namespace", "radius", "health_below", "health_above", "synced_data",
            "dimension", "biome", "biome_tag", "structure", "min_y", "max_y",
            "time_after", "time_before", "weather", "advancement",
            "held_item", "held_item_tag", "equipped_item", "equipped_item_tag",
            "effect", "server_trigger");

    private RuleConditions() {
    }

    /**
     * Returns Always for a missing or JSON null element and Never for a non-object. Otherwise it
     * returns the single parsed condition, or an All over every parsed condition.
     */
    public static RuleCondition parse(JsonElement element, String source, String ruleId,
                                      List<RuleValidationIssue> issues) {
        if (element == null || element.isJsonNull()) return new Always();
        if (!element.isJsonObject()) {
            issues.add(error(source, ruleId, "'when' must be an object"));
            return new Never("invalid condition object");
        }

        JsonObject object = element.getAsJsonObject();
        List<RuleCondition> conditions = new ArrayList<>();
        // Composites are added first, so their results appear first in the combined All and in its
        // trace.
        if (object.has("all")) conditions.add(composite(object.get("all"), true, source, ruleId, issues));
        if (object.has("any")) conditions.add(composite(object.get("any"), false, source, ruleId, issues));
        if (object.has("not")) conditions.add(new Not(parse(object.get("not"), source, ruleId, issues)));

        // The entity keys are read together, so {"entity_namespace":"x","radius":10} gives one
        // condition: an entity from namespace x within 10 blocks.
        if (object.keySet().stream().anyMatch(ENTITY_KEYS::contains)) {
            conditions.add(entity(object, source, ruleId, issues));
        }

        addId(object, "dimension", source, ruleId, issues, id -> conditions.add(new Dimension(id)));
        addId(object, "biome", source, ruleId, issues, id -> conditions.add(new BiomeId(id)));
        addId(object, "biome_tag", source, ruleId, issues,
                id -> conditions.add(new BiomeTag(TagKey.create(Registries.BIOME, id))));
        addId(object, "structure", source, ruleId, issues, id -> conditions.add(new Structure(id)));

        // A missing bound falls back to -2048 or 2048, so {"min_y":64} accepts y from 64 up to
        // 2048. A non-numeric bound also falls back, without any issue being logged.
        if (object.has("min_y") || object.has("max_y")) {
            conditions.add(new Altitude(number(object, "min_y", -2048), number(object, "max_y", 2048)));
        }
        // The defaults span the whole day, so {"time_after":13000} means 13000 through 23999.
        if (object.has("time_after") || object.has("time_before")) {
            conditions.add(new TimeRange(integer(object, "time_after", 0), integer(object, "time_before", 23999)));
        }
        if (object.has("weather")) {
            // getAsString throws on an object, a null or a list of several values; that is an
            // error and a Never, so the broken rule can never fire.
            try {
                conditions.add(new Weather(object.get("weather").getAsString()));
            } catch (RuntimeException exception) {
                issues.add(error(source, ruleId, "'weather' must be a string"));
                conditions.add(new Never("invalid weather"));
            }
        }
        addId(object, "advancement", source, ruleId, issues,
                id -> conditions.add(new Advancement(id)));
        addId(object, "held_item", source, ruleId, issues,
                id -> conditions.add(new ItemId(id, false)));
        addId(object, "held_item_tag", source, ruleId, issues,
                id -> conditions.add(new ItemTag(TagKey.create(Registries.ITEM, id), false)));
        addId(object, "equipped_item", source, ruleId, issues,
                id -> conditions.add(new ItemId(id, true)));
        addId(object, "equipped_item_tag", source, ruleId, issues,
                id -> conditions.add(new ItemTag(TagKey.create(Registries.ITEM, id), true)));
        addId(object, "effect", source, ruleId, issues,
                id -> conditions.add(new Effect(id)));
        addId(object, "server_trigger", source, ruleId, issues,
                id -> conditions.add(new ServerTrigger(id)));

        // Unknown keys are only warned about; the rest of the object has already been parsed and
        // still applies.
        for (String key : object.keySet()) {
            if (!KNOWN_KEYS.contains(key)) {
                issues.add(warning(source, ruleId, "Unknown condition field '" + key + "'"));
            }
        }

        // A single condition is returned unwrapped, which keeps an extra "all(1)" line out of the
        // trace.
        if (conditions.isEmpty()) return new Always();
        return conditions.size() == 1 ? conditions.getFirst() : new All(conditions);
    }

    /**
     * A non-list is reported and becomes Never. An empty list only warns, but it behaves
     * differently by kind: an empty All matches, because its result starts true, while an empty
     * Any never matches.
     */
    private static RuleCondition composite(JsonElement element, boolean all, String source, String ruleId,
                                           List<RuleValidationIssue> issues) {
        if (!element.isJsonArray()) {
            issues.add(error(source, ruleId, "'" + (all ? "all" : "any") + "' must be a list"));
            return new Never("invalid composite");
        }
        List<RuleCondition> children = new ArrayList<>();
        for (JsonElement child : element.getAsJsonArray()) {
            children.add(parse(child, source, ruleId, issues));
        }
        if (children.isEmpty()) {
            issues.add(warning(source, ruleId, "Empty '" + (all ? "all" : "any") + "' condition"));
        }
        return all ? new All(children) : new Any(children);
    }

    /**
     * Collects the selectors (exact id, tag, namespace) and filters (radius, health bounds, synced
     * data) into one NearbyEntity.
     */
    private static RuleCondition entity(JsonObject object, String source, String ruleId,
                                        List<RuleValidationIssue> issues) {
        ResourceLocation exact = optionalId(object, "entity", source, ruleId, issues);
        ResourceLocation tagId = optionalId(object, "entity_tag", source, ruleId, issues);
        TagKey<EntityType<?>> tag = tagId == null ? null : TagKey.create(Registries.ENTITY_TYPE, tagId);
        // The namespace is trimmed and lowercased, so " Foo " is compared as "foo".
        String namespace = object.has("entity_namespace")
                ? object.get("entity_namespace").getAsString().trim().toLowerCase(Locale.ROOT)
                : null;
        // The radius defaults to 48 and is raised to at least 1, so 0 or a negative value becomes
        // 1.
        double radius = Math.max(1, number(object, "radius", 48));
        // NaN marks an unset health bound; NearbyEntity skips a bound that is NaN.
        double healthBelow = number(object, "health_below", Double.NaN);
        double healthAbove = number(object, "health_above", Double.NaN);
        Track.SyncedDataCondition synced = null;
        // A malformed synced_data object is reported, but synced stays null. The entity condition
        // is still built, just without that filter.
        if (object.has("synced_data")) {
            try {
                JsonObject raw = object.getAsJsonObject("synced_data");
                synced = new Track.SyncedDataCondition(raw.get("data_id").getAsInt(),
                        raw.has("type") ? raw.get("type").getAsString() : null,
                        raw.get("equals").getAsString());
            } catch (RuntimeException exception) {
                issues.add(error(source, ruleId, "Invalid synced_data condition"));
            }
        }

        // At least one selector is required; radius or health bounds alone would otherwise match
        // every nearby entity.
        if (exact == null && tag == null && (namespace == null || namespace.isBlank())) {
            issues.add(error(source, ruleId,
                    "Entity condition requires entity, entity_tag or entity_namespace"));
            return new Never("entity selector missing");
        }

        return new NearbyEntity(exact, tag, namespace, radius, healthBelow, healthAbove, synced);
    }

    /**
     * An id that cannot be parsed has already been reported by optionalId, and in that case the
     * field adds no condition at all.
     */
    private static void addId(JsonObject object, String field, String source, String ruleId,
                              List<RuleValidationIssue> issues, Consumer<ResourceLocation> consumer) {
        ResourceLocation id = optionalId(object, field, source, ruleId, issues);
        if (id != null) consumer.accept(id);
    }

    /**
     * Returns null for an absent field, and null plus an error for an unparsable id. An id that
     * parses but is unknown to the registry only warns and is still returned. That registry check
     * is made only for the entity, held_item, equipped_item and effect fields.
     */
    @Nullable
    private static ResourceLocation optionalId(JsonObject object, String field, String source,
                                               String ruleId, List<RuleValidationIssue> issues) {
        if (!object.has(field)) return null;
        ResourceLocation id = ResourceLocation.tryParse(object.get(field).getAsString().trim());
        if (id == null) {
            issues.add(error(source, ruleId, "Invalid resource ID in '" + field + "'"));
            return null;
        }
        if (field.equals("entity") && !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            issues.add(warning(source, ruleId, "Unknown entity ID '" + id + "'"));
        } else if ((field.equals("held_item") || field.equals("equipped_item"))
                && !BuiltInRegistries.ITEM.containsKey(id)) {
            issues.add(warning(source, ruleId, "Unknown item ID '" + id + "'"));
        } else if (field.equals("effect") && !BuiltInRegistries.MOB_EFFECT.containsKey(id)) {
            issues.add(warning(source, ruleId, "Unknown effect ID '" + id + "'"));
        }
        return id;
    }

    /**
     * Falls back both when the field is missing and when it is not a number, so a typo like "ten"
     * silently becomes the default.
     */
    private static double number(JsonObject object, String field, double fallback) {
        try {
            return object.has(field) ? object.get(field).getAsDouble() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Same fallback rule as number, read as an int.
     */
    private static int integer(JsonObject object, String field, int fallback) {
        try {
            return object.has(field) ? object.get(field).getAsInt() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static RuleValidationIssue error(String source, String ruleId, String message) {
        return new RuleValidationIssue(RuleValidationIssue.Severity.ERROR, source, ruleId, message);
    }

    private static RuleValidationIssue warning(String source, String ruleId, String message) {
        return new RuleValidationIssue(RuleValidationIssue.Severity.WARNING, source, ruleId, message);
    }

    private record Always() implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(true, "always");
        }
    }

    /**
     * The reason string becomes the trace text, so the trace shows why a rule can never fire.
     */
    private record Never(String reason) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(false, reason);
        }
    }

    /**
     * The constructor copies the children, so later changes to the parser's list cannot alter a
     * built condition.
     */
    private record All(List<RuleCondition> children) implements RuleCondition {
        public All {
            children = List.copyOf(children);
        }

        public RuleEvaluation evaluate(RuleContext context) {
            boolean result = true;
            List<String> trace = new ArrayList<>();
            for (RuleCondition child : children) {
                RuleEvaluation childResult = child.evaluate(context);
                // Uses &= rather than a short-circuit, so every child is still evaluated and
                // contributes its trace lines after the result is already false.
                result &= childResult.matches();
                trace.addAll(childResult.trace());
            }
            trace.add((result ? "PASS " : "FAIL ") + "all(" + children.size() + ")");
            return new RuleEvaluation(result, trace);
        }

        /**
         * Forwards to every child, so structure ids nested at any depth are gathered.
         */
        public void collectStructureIds(Set<ResourceLocation> result) {
            children.forEach(child -> child.collectStructureIds(result));
        }
    }

    /**
     * Every child is evaluated even after one matches, so the trace stays complete.
     */
    private record Any(List<RuleCondition> children) implements RuleCondition {
        public Any {
            children = List.copyOf(children);
        }

        public RuleEvaluation evaluate(RuleContext context) {
            boolean result = false;
            List<String> trace = new ArrayList<>();
            for (RuleCondition child : children) {
                RuleEvaluation childResult = child.evaluate(context);
                result |= childResult.matches();
                trace.addAll(childResult.trace());
            }
            trace.add((result ? "PASS " : "FAIL ") + "any(" + children.size() + ")");
            return new RuleEvaluation(result, trace);
        }

        public void collectStructureIds(Set<ResourceLocation> result) {
            children.forEach(child -> child.collectStructureIds(result));
        }
    }

    /**
     * The child's trace is kept and "PASS not" is added when the child failed.
     */
    private record Not(RuleCondition child) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            RuleEvaluation result = child.evaluate(context);
            List<String> trace = new ArrayList<>(result.trace());
            trace.add((!result.matches() ? "PASS " : "FAIL ") + "not");
            return new RuleEvaluation(!result.matches(), trace);
        }

        public void collectStructureIds(Set<ResourceLocation> result) {
            child.collectStructureIds(result);
        }
    }

    private record Dimension(ResourceLocation id) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(id.equals(context.dimension()), "dimension=" + id);
        }
    }

    /**
     * context.biome() is null without a level or player; id.equals(null) is false, so the
     * condition does not match then.
     */
    private record BiomeId(ResourceLocation id) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(id.equals(context.biome()), "biome=" + id);
        }
    }

    private record BiomeTag(TagKey<Biome> tag) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.biomeIs(tag), "biome_tag=#" + tag.location());
        }
    }

    private record Structure(ResourceLocation id) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.insideStructure(id), "structure=" + id);
        }

        public void collectStructureIds(Set<ResourceLocation> result) {
            result.add(id);
        }
    }

    /**
     * Both bounds are inclusive. The trace shows y rounded, so 63.6 prints as 64.
     */
    private record Altitude(double min, double max) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            double y = context.player().getY();
            return RuleEvaluation.of(y >= min && y <= max,
                    "altitude=" + Math.round(y) + " in [" + min + "," + max + "]");
        }
    }

    /**
     * Both ends are inclusive. With after=13000 and before=1000, the range wraps: 20000 and 500
     * match, while 5000 fails both tests.
     */
    private record TimeRange(int after, int before) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            long time = context.dayTime();
            // A range with after > before wraps around the end of the day
            boolean result = after <= before ? time >= after && time <= before : time >= after || time <= before;
            return RuleEvaluation.of(result, "time=" + time + " in [" + after + "," + before + "]");
        }
    }

    /**
     * Compared without case against the context's "clear", "rain" or "thunder". While thundering
     * the context reports only "thunder", so a "rain" rule does not match then.
     */
    private record Weather(String requested) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(requested.equalsIgnoreCase(context.weather()),
                    "weather=" + requested.toLowerCase(Locale.ROOT));
        }
    }

    private record Advancement(ResourceLocation id) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.advancementDone(id), "advancement=" + id);
        }
    }

    /**
     * equipped=false checks only the two hands; equipped=true checks every equipment slot.
     */
    private record ItemId(ResourceLocation id, boolean equipped) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.hasItem(id, equipped),
                    (equipped ? "equipped_item=" : "held_item=") + id);
        }
    }

    private record ItemTag(TagKey<Item> tag, boolean equipped) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.hasItem(tag, equipped),
                    (equipped ? "equipped_item_tag=#" : "held_item_tag=#") + tag.location());
        }
    }

    private record Effect(ResourceLocation id) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.hasEffect(id), "effect=" + id);
        }
    }

    private record ServerTrigger(ResourceLocation id) implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            return RuleEvaluation.of(context.serverTriggered(id), "server_trigger=" + id);
        }
    }

    /**
     * Matches when at least one entity passes every set filter. The nearest such entity is tracked
     * only to report its distance in the trace.
     */
    private record NearbyEntity(@Nullable ResourceLocation id, @Nullable TagKey<EntityType<?>> tag,
                                @Nullable String namespace, double radius, double healthBelow,
                                double healthAbove, @Nullable Track.SyncedDataCondition synced)
            implements RuleCondition {
        public RuleEvaluation evaluate(RuleContext context) {
            // Squared distances avoid a square root per entity; a radius of 48 compares against
            // 2304.
            double radiusSq = radius * radius;
            Entity nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (Entity entity : context.entities()) {
                ResourceLocation entityId = RuleContext.entityId(entity);
                if (id != null && !id.equals(entityId)) continue;
                if (tag != null && !entity.getType().is(tag)) continue;
                if (namespace != null && !namespace.isBlank() && !namespace.equals(entityId.getNamespace())) {
                    continue;
                }
                double distance = entity.distanceToSqr(context.player());
                if (distance > radiusSq) continue;
                double health = RuleContext.healthRatio(entity);
                // Once a health bound is set, entities with no health ratio are skipped
                // (non-living, or max health 0). The bounds are inclusive: with health_below 0.5,
                // a ratio of 0.5 passes and 0.6 is skipped.
                if (!Double.isNaN(healthBelow) && (Double.isNaN(health) || health > healthBelow)) {
                    continue;
                }
                if (!Double.isNaN(healthAbove) && (Double.isNaN(health) || health < healthAbove)) continue;
                if (synced != null && !synced.matches(entity)) continue;
                if (distance < nearestDistance) {
                    nearest = entity;
                    nearestDistance = distance;
                }
            }
            // Trace label for the selector, using the first one set; a namespace-only condition
            // prints as "ns:*".
            String selector = id != null ? id.toString()
                    : tag != null ? "#" + tag.location()
                    : namespace + ":*";
            // The distance is converted back from squared form and rounded, so a squared distance
            // of 90 prints as "nearest=9m".
            return RuleEvaluation.of(nearest != null,
                    "entity=" + selector + " radius=" + radius
                            + (nearest == null ? "" : " nearest=" + Math.round(Math.sqrt(nearestDistance)) + "m"));
        }
    }
}
