/* Stand-in for the PLM server's core access interface. */
package com.lanvebex.vplm.interfaces.access;

import com.lanvebex.vplm.data.PLMxJResultSet;

public interface IPLMxCoreAccess {
	/** One row holding the entity of that PLMID, or none when it is unknown. */
	PLMxJResultSet getProperties(String plmid) throws Exception;
}
