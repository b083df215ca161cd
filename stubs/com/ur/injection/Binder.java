// Stand-in for PolyScope's injection library (com.ur.injection), which can't be had:
// hands the bindings on to Guice.
package com.ur.injection;

import com.google.inject.multibindings.Multibinder;

public class Binder {
    private final com.google.inject.Binder binder;

    public Binder(com.google.inject.Binder binder) {
        this.binder = binder;
    }

    /** Adds the class to the set that an injected Set&lt;T&gt; holds. */
    public <T> void bindToExtensionPoint(Class<T> extensionPoint, Class<? extends T> extension) {
        Multibinder.newSetBinder(binder, extensionPoint).addBinding().to(extension);
    }

    public <T> void bindClass(Class<T> type, Class<? extends T> implementation) {
        binder.bind(type).to(implementation);
    }
}
