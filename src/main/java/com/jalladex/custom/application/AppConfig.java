package com.jalladex.custom.application;

/**
 * Build-wide switches.
 */
public class AppConfig {
    /**
     * Debug-only behaviour (such as the order confirm check hint) is on only when this is true.
     */
    public static final boolean DEBUG = false;
}
