package com.norlabex.api.so;

/**
 * Factory for implementation objects.
 * 
 * 
 */
public interface GtServerFactory {

    /**
     * This API is used to create servers dynamically.
     * 
     * @return a new GtDynamicImplementation.
     */
    public GtDynamicImplementation create();

}
