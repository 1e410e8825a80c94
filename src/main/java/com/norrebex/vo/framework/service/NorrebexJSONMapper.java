/*
 * Adds nothing to JSONMapper; subclasses must still implement _map.
 */
package com.norrebex.vo.framework.service;

public abstract class NorrebexJSONMapper extends JSONMapper {
}
