package com.od105.bossmusic;

import java.util.List;

/** The result of one condition, with a readable PASS/FAIL line per condition evaluated. */
public record RuleEvaluation(boolean matches, List<String> trace) {
    public RuleEvaluation {
        // Copied so later changes to the caller's list do not reach the trace.
        trace = List.copyOf(trace);
    }

    public static RuleEvaluation of(boolean matches, String description) {
        // A single-line trace, prefixed PASS or FAIL.
        return new RuleEvaluation(matches, List.of((matches ? "PASS " : "FAIL ") + description));
    }
}
