/*
 * get returns its argument unchanged, null included; no instance can be created.
 */
package com.zenrador.shareui;

/**
 * Stand-in for the string hiding of the original build: the hidden strings were removed from the
 * sources, so this returns its argument unchanged and decodes nothing.
 */
public final class Texts {

    private Texts() {
    }

    public static String get(String text) {
        return text;
    }
}
