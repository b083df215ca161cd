// Stand-in for PolyScope's injection library (com.ur.injection), which can't be had:
// hands the look-ups on to a Guice injector.
package com.ur.injection;

import com.google.inject.Injector;

public class Builder {
    private final Injector injector;

    public Builder(Injector injector) {
        this.injector = injector;
    }

    public <T> T get(Class<T> type) {
        return injector.getInstance(type);
    }
}
