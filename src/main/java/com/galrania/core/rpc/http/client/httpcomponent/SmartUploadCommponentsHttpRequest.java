/*
 * Declares an empty class with no fields or methods at all.
 */
package com.galrania.core.rpc.http.client.httpcomponent;

public class SmartUploadCommponentsHttpRequest {

}
