/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package br.jus.tjpa.androidlawsuit;

public final class Manifest{
    public static final class permission {
    public static final String C2D_MESSAGE="br.jus.tjpa.androidlawsuit.permission.C2D_MESSAGE";
    }
}
