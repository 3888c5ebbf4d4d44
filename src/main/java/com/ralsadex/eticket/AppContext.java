package com.ralsadex.eticket;

/**
 * Configuration of the BDM processor: supplies the factory of its loggers.
 */
public interface AppContext {
    Logger.Factory getFactory();
}
