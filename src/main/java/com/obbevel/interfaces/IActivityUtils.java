package com.obbevel.interfaces;

//Interface to some Activity functions.
public interface IActivityUtils
{
    /**
     * Both calls take and return nothing, so any outcome stays with the implementation.
     */
    public void rateApp();
    public void shareAppLink();
}
