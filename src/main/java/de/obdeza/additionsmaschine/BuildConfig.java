package de.obdeza.additionsmaschine;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
