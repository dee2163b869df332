/*
 * What a passenger list asks its host screen before each load: the bus and the search key.
 */
package com.prinetra.kindergarten.component_bus_teacher.params;

public interface PassengerQueryParams {
    String getCarId();

    String getSelectKey();
}
