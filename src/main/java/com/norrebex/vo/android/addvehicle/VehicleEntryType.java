/*
 * Names five vehicle attributes, declared in order from Year to Trim.
 */
package com.norrebex.vo.android.addvehicle;

public enum VehicleEntryType
{
    Year, Make, Model, Engine, Trim;
}
