/*
 * Gives subclasses one CompositeDisposable for collecting subscriptions. onDisposed clears it,
 * which disposes what it holds but leaves the container able to accept new ones.
 */
package com.meldarel.prompt.net;

import io.reactivex.disposables.CompositeDisposable;

public class BaseRequestDao {

    public CompositeDisposable disposables = new CompositeDisposable();

    public void onDisposed() {
        if (disposables != null) {
            disposables.clear();
        }
    }
}
