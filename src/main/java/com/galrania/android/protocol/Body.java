/*
 * Marker interface implemented by payload classes; it declares no members.
 */
package com.galrania.android.protocol;

public interface Body {
}
