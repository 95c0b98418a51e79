/*
 * Keeps implementation objects in a Hashtable keyed by OID; put replaces whatever was stored under
 * the same OID, and get returns null for an unknown OID.
 */
package com.norlabex.api.so;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of implementation objects keyed by OID.
 */
final class GtServiceObjects {

	void put(GtDynamicImplementation server, int oid) {
		_objects.put(oid, server);
	}

	GtDynamicImplementation get(int oid) {
		return _objects.get(oid);
	}

	void remove(int oid) {
		_objects.remove(oid);
	}

	Enumeration<GtDynamicImplementation> elements() {
		return _objects.elements();
	}

	Hashtable<Integer, GtDynamicImplementation> _objects = new Hashtable<Integer, GtDynamicImplementation>();
}
