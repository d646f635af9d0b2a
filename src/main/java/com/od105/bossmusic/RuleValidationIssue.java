package com.od105.bossmusic;

/** One problem found while parsing a rule; source is the rule file's name. */
public record RuleValidationIssue(Severity severity, String source, String ruleId, String message) {
    /**
     * Only decides the log level in RulePackList; neither severity keeps a rule from loading.
     */
    public enum Severity { ERROR, WARNING }
}
