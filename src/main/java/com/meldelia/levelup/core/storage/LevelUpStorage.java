/*
 * Groups the storage exception; the class holds no state and cannot be instantiated.
 */
package com.meldelia.levelup.core.storage;

/**
 * Local storage of the app.
 */
public final class LevelUpStorage {

    /**
     * Private, so the class only hosts StorageException.
     */
    private LevelUpStorage() {
    }

    /**
     * Stored data that cannot be read back into a model.
     */
    public static final class StorageException extends Exception {

        /**
         * Fixes the serial version id of the exception's serialized form.
         */
        private static final long serialVersionUID = 1L;
    }
}
