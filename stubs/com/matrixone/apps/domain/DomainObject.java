/* Stand-in for the PLM server's com.matrixone.apps.domain.DomainObject: reads an object kept by the Context. */
package com.matrixone.apps.domain;

import java.util.Map;

import matrix.db.Context;

public class DomainObject {
	protected String objectId;

	protected DomainObject() {
	}

	public DomainObject(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	/** The value kept under that select, or null when the object has none. */
	public String getInfo(Context context, String select) throws Exception {
		Map<String, String> object = context.objects.get(objectId);
		if (object == null) {
			throw new Exception("Business object '" + objectId + "' does not exist");
		}
		return object.get(select);
	}
}
