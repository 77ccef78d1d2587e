/*
 * Has only a constructor, which keeps nothing from its context, so an instance has no state or
 * behaviour.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

/**
 * Handler of the answers to a request builder's requests. The location list request hands its answer to
 * its worker callback, so this handler does nothing more.
 */
public final class ResponseHandler {

    public ResponseHandler(final Context context) {
    }
}
