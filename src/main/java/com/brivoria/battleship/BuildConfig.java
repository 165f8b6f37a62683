package com.brivoria.battleship;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
