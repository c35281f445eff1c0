/*
 * Adds nothing to SimpleBaseCommand, so it has no cache key and go returns null.
 */
package com.galrania.core.rpc.command;

public class SmartDownloadCmd extends SimpleBaseCommand {
}
