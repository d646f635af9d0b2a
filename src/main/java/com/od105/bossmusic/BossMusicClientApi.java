/*
 * Public client entry points that force, release or list rules on the shared rule manager held by
 * BossMusicClient.
 */
package com.od105.bossmusic;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class BossMusicClientApi {
	private BossMusicClientApi() {
	}

	public static boolean play(ResourceLocation rule) {
		return BossMusicClient.ruleManager().force(rule);
	}

	public static void stop(ResourceLocation rule) {
		BossMusicClient.ruleManager().unforce(rule);
	}

	public static void stopAll() {
		BossMusicClient.ruleManager().clearForced();
	}

	public static Set<ResourceLocation> activeRules() {
		return BossMusicClient.ruleManager().activeRuleIds();
	}
}
