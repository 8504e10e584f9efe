/*
 * Hands a tapped event record, typed only as Object, to a listener.
 */
package com.lornevan.corder.app;

public interface EventOnClickCallback {

	public void eventDetailMessage(Object EventRecord_StarItem);
}
