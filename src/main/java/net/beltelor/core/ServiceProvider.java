/*
 * Single accessor that hands out a Service instance.
 */
package net.beltelor.core;

public interface ServiceProvider {

    public Service getService();
    
}
