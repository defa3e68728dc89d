/*
 * Declares a class that code shrinking keeps, holding only a tag string and a protected
 * constructor.
 */
package com.privotec.ttplugins.tt_plugins_share;

import androidx.annotation.Keep;

@Keep
@SuppressWarnings("unused")
public class TTPShareImpl {
    private final static String TAG = TTPShareImpl.class.getSimpleName();



    /**
     * Protected, so only subclasses or same-package classes can create instances.
     */
    @Keep
    protected TTPShareImpl() {
    }


}
