package com.example.avibe_ai_common_plugin;

public final class R {
    private R() {}
}
