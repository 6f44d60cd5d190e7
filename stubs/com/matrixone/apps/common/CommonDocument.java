/* Stand-in for the PLM server's com.matrixone.apps.common.CommonDocument. */
package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;

public class CommonDocument extends DomainObject {
	/** The attribute holding the check-in reason of a version. */
	public static final String ATTRIBUTE_CHECKIN_REASON = "Checkin Reason";
}
