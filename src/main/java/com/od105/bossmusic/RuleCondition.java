/*
 * Rule conditions evaluate a context; collectStructureIds adds nothing unless overridden.
 */
package com.od105.bossmusic;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface RuleCondition
{
	RuleEvaluation evaluate(RuleContext context);

	default void collectStructureIds(Set<ResourceLocation> result)
	{}
}
