package com.galrania.core.util.json;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface JsonObject {

}
