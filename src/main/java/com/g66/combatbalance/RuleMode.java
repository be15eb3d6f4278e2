package com.g66.combatbalance;

import java.util.Locale;

public enum RuleMode {
    REPLACE,
    ADD;

    // Missing value defaults to REPLACE; unknown or non-string values yield null
    public static RuleMode parse(Object raw) {
        if (raw == null) {
            return REPLACE;
        }
        if (!(raw instanceof String s)) {
            return null;
        }
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "replace" -> REPLACE;
            case "add" -> ADD;
            default -> null;
        };
    }
}
