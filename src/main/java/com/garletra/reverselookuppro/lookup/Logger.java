package com.garletra.reverselookuppro.lookup;

// Logging is a no-op.
public class Logger {
    public static void logMessage(String msg) {
    }

    public static void logDetail(String msg) {
    }
}
