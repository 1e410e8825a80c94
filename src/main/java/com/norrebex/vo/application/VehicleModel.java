package com.norrebex.vo.application;

import com.norrebex.framework.base.Model;

/**
 * <p>Business Logic/DataModel layer for vehicle</p>
 */

public class VehicleModel extends Model<Object> {

}
