package com.meldelia.levelup.ui.presenter;

/**
 * A presenter of a view of type V; subclasses keep the view they are attached to.
 */
public abstract class BasePresenter<V> {
}
