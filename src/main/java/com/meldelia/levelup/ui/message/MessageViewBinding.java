package com.meldelia.levelup.ui.message;

import com.meldelia.levelup.ui.arch.view.ViewBinding;

/**
 * The Object type argument matches buttonArgument, which subclasses pass to sendEvent.
 */
public abstract class MessageViewBinding extends ViewBinding<MessageViewState, Object> {
}
