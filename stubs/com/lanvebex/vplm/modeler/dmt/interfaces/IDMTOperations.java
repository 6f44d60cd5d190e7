/* Stand-in for the PLM server's document modeler interface. */
package com.lanvebex.vplm.modeler.dmt.interfaces;

import java.util.List;
import java.util.Map;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import matrix.db.Context;

public interface IDMTOperations {
	/** The PLMIDs of those M1 ids, in the same order; null for an unknown id. */
	String[] convertM1ID2PLMID(List<String> m1ids);

	/** The M1 ids of those PLMIDs, in the same order; null for an unknown PLMID. */
	String[] convertPLMID2M1ID(List<String> plmids);

	/** The PLMIDs of the documents attached to that entity. */
	List<String> getPointedDocsExp(Context context, PLMxEntityDef entity, String filter);

	List<String> getPointedDocsExp(Context context, PLMxEntityDef entity, String filter, Map<String, Object> options);

	/** Attaches the document to the reference; null when the document is unknown. */
	PLMxConnectionEntity attachDocToReferenceExp(Context context, PLMxReferenceEntity reference, String docPlmid, boolean option);

	/** Detaches the document from the reference: 0, or 1 when it was not attached there. */
	int detachDocFromReference(Context context, PLMxReferenceEntity reference, String docPlmid);

	int detachDocFromReference(PLMxReferenceEntity reference, String docPlmid);

	/** The PLMIDs of the references that the document is attached to. */
	List<String> getDocConnectionsToReference(String docPlmid);
}
