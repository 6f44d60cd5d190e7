/* Stand-in for the PLM server's reference entity: a reference object (a part), which can take documents. */
package com.lanvebex.vplm.modeler.entity;

public class PLMxReferenceEntity extends PLMxEntityDef {
	public PLMxReferenceEntity(String plmid) {
		super(plmid);
	}
}
