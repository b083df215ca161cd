// Stand-in for PolyScope's injection library (com.ur.injection), which can't be had.
package com.ur.injection;

public interface ServicesBinder {

    void bind(Binder binder);

    void load(Builder builder);
}
