/*
 * Hands out ids from one counter shared across the process.
 */
package com.meldelia.levelup.ui.campaign;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unique ids for loaders, requests and request codes (kept below 0x10000, the request-code limit of fragments).
 */
public final class IdGenerator {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private IdGenerator() {
    }

    public static int generateId() {
        // Masking keeps ids in 0..65535. The counter starts at 1, so the 65536th call gets 65536,
        // which comes out as 0, and the sequence then repeats.
        return nextId.getAndIncrement() & 0xffff;
    }
}
