/* Stand-in for the PLM server's entity type: an object known by its PLMID. */
package com.lanvebex.vplm.modeler.entity;

public class PLMxEntityDef {
	private final String plmid;

	public PLMxEntityDef(String plmid) {
		this.plmid = plmid;
	}

	public String getPLMID() {
		return plmid;
	}
}
