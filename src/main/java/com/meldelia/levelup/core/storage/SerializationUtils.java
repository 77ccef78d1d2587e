package com.meldelia.levelup.core.storage;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Handle serialization.
 */
public final class SerializationUtils { // NOPMD

    /**
     * Serializes a {@link Serializable} object to an array of bytes.
     *
     * @param object the object
     * @param <T>    the type parameter
     * @return a byte array containing the serialized object
     */
    @NonNull
    public static <T extends Serializable> byte[] serialize(@NonNull final T object) {
        // Starts as null so the finally blocks can tell which streams were actually created.
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
        } catch (final IOException exception) {
            // Wraps the checked IOException, so callers never have to handle it.
            throw new RuntimeException(exception);
        } finally {
            try {
                if (objectOutputStream != null) {
                    // The object stream is closed first, which flushes its buffered bytes into the
                    // byte stream underneath.
                    objectOutputStream.close();
                }
            } catch (final IOException exception) {
                // A throw from a finally block replaces any exception that is already propagating.
                throw new RuntimeException(exception);
            } finally {
                try {
                    if (byteArrayOutputStream != null) {
                        // Closing a ByteArrayOutputStream has no effect, and its bytes stay
                        // readable afterwards.
                        byteArrayOutputStream.close();
                    } else {
                        throw new IOException(
                                "could not allocate ByteArrayOutputStream");
                    }
                } catch (final IOException exception) {
                    throw new RuntimeException(exception);
                }
            }
        }

        // Read only after closing, so the object stream's buffered data is included.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Deserializes an array of bytes to a {@link Serializable} object.
     *
     * @param byteArray the byteArray
     * @param <T>       the type parameter
     * @return the object
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T extends Serializable> T deserialize(@NonNull final byte[] byteArray) {
        T result;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(byteArray);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
            // uses the result, not here.
            result = (T) objectInputStream.readObject();
        } catch (final ClassNotFoundException | IOException exception) {
            // Empty, truncated or corrupt bytes, or a class absent at runtime, end up here as a
            // RuntimeException.
            throw new RuntimeException(exception);
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (final IOException exception) {
                throw new RuntimeException(exception);
            } finally {
                try {
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }
                } catch (final IOException exception) {
                    throw new RuntimeException(exception);
                }
            }
        }

        return result;
    }
}
