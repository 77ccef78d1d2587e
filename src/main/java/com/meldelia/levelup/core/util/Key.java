/*
 * Builds string keys by putting the owner class's full name in front of a name, so the same name
 * used in different classes does not clash. arg and extra give the same form: owner
 * com.example.Foo and name "id" give "com.example.Foo.id". action puts ".action." between the two
 * parts.
 */
package com.meldelia.levelup.core.util;

/**
 * Builds unique keys for extras, arguments, saved state and preferences.
 */
public final class Key {

    private Key() {
    }

    /**
     * @param owner the class the key belongs to.
     * @param name the key's name within that class.
     * @return a key unique to the class, e.g. {@code com.example.Foo.name}.
     */
    public static String arg(final Class<?> owner, final String name) {
        return owner.getName() + "." + name;
    }

    public static String extra(final Class<?> owner, final String name) {
        return owner.getName() + "." + name;
    }

    /**
     * @param owner the class the action belongs to.
     * @param name the action's name within that class.
     * @return an intent action unique to the class, e.g. {@code com.example.Foo.action.name}.
     */
    public static String action(final Class<?> owner, final String name) {
        return owner.getName() + ".action." + name;
    }
}
