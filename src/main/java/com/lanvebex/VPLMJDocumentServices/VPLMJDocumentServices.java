/*
 * These routines list, attach, create and detach documents for a PLM object, working from the
 * object and document ids the caller passes in. Each public method except createDocument follows
 * the same order: prepareContext picks the VPLM application and vault and may start a transaction,
 * then a modeler session is taken from the context and opened. The DMT modeler converts the given
 * ids to PLM ids, and the object's entity is loaded from its properties before the DMT operation
 * runs. The session is closed before postProcessContext commits, and only a transaction this class
 * started is committed. createDocument builds the document, its versions and an optional file
 * check-in, then hands the new id to attachDocuments.
 */
package com.lanvebex.VPLMJDocumentServices;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.common.Document;
import com.matrixone.apps.common.util.DocumentUtil;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <b> VPLMJDocumentServices is the controller class with all APIs needed for
 * filed document management in APP</b>. <br>
 * Allows to have the list of documents, to attach a document to an object,
 * Detach a document from an object , detach document connections
 */
public final class VPLMJDocumentServices {
	/**
	 * Bundle from which attachDocuments reads its localized error message when the target object
	 * is not a reference entity.
	 */
	public static final String sBundleName = "emxDocumentSettingsStringResource";

	private VPLMJDocumentServices() {

	}

	/**
	 * Each call returns a new instance; the class keeps no instance fields, so any instance
	 * behaves the same.
	 */
	public static VPLMJDocumentServices getInstance() {
		return new VPLMJDocumentServices();

	}

	/**
	 * Gets the list of Documents associated to a specific object
	 *
	 * @param context matrix context
	 * @param paramap parameter map
	 * @throws Exception if the operation fails
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public MapList getDocuments(Context context, HashMap paramap) throws Exception {
		// Each entry is a map with a single "id" key that holds a document's converted id; the
		// list is empty when nothing is pointed to.
		MapList pointedDocs = new MapList();
		boolean ctxSet = false;
		PLMCoreModelerSession plmSession = null;
		try {
			String m1RefId = (String) paramap.get("objectId");
			// Passing false starts a read-only transaction, and only when none is active; ctxSet
			// records whether this call must commit it later.
			ctxSet = prepareContext(context, false); // Add a transaction, only for Select queries
			plmSession = initializeM1SessionParameters(context, paramap);
			plmSession.openSession();
			IDMTOperations dmtOperations = (IDMTOperations) plmSession
					.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
			// A one-element list, so plmidArray[0] is the PLM id of the object itself.
			List<String> m1idList = new ArrayList<String>(1);
			m1idList.add(m1RefId);
			String[] plmidArray = dmtOperations.convertM1ID2PLMID(m1idList);

			if (plmidArray == null || plmidArray.length == 0) {
				String errMsg = "plmidArray is null";
				String mqlStr = "notice $1 ";
				// The message is shown to the user as an MQL notice before it is thrown, a pattern
				// repeated at each error check below.
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}
			IPLMxCoreAccess coreAccess = plmSession.getVPLMAccess();
			PLMxJResultSet piJRs = coreAccess.getProperties(plmidArray[0]);
			PLMxEntityDef refEntity = null;
			// Only the first row of the result set is used; an empty or null result leaves
			// refEntity null and ends in the error below.
			if (piJRs != null && piJRs.next()) {
				refEntity = (PLMxEntityDef) piJRs.extractEntityFromRow();
			}
			if (refEntity == null) {
				String errMsg = "getDocuments: the entity is null";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}
			List m1PLMPointedDocs = null;
			try {
				m1PLMPointedDocs = dmtOperations.getPointedDocsExp(context, refEntity, null, paramap);
			} catch (Exception exc) {
				exc.printStackTrace();
				throw exc;
			}

			// Documents whose converted id is null are skipped, so the result can be shorter than
			// the pointed list; for example, converted ids [a, null, b] give two maps.
			if (0 != m1PLMPointedDocs.size()) {
				String[] m1idArray = dmtOperations.convertPLMID2M1ID(m1PLMPointedDocs);
				for (int i = 0; i < m1idArray.length; i++) {
					Map tmpRes = new HashMap();
					if (m1idArray[i] != null) {
						tmpRes.put("id", m1idArray[i]);
						pointedDocs.add(tmpRes);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The PLM session, if one was opened, is closed before the context transaction is committed.
			if (plmSession != null) {
				plmSession.closeSession(false);
			}
			postProcessContext(context, ctxSet);
		}
		return pointedDocs;
	}

	/**
	 * attach a document to specific object
	 *
	 * @param context matrix context
	 * @param paramap parameter map
	 * @throws Exception if the operation fails
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector attachDocuments(Context context, HashMap paramap) throws Exception {
		// Stays null unless at least one requested document is already attached; it then holds a
		// single "1", however many duplicates were found.
		Vector Msgbuffer = null;
		boolean ctxSet = false;
		PLMCoreModelerSession plmSession = null;
		try {
			String m1RefId = (String) paramap.get("objectId");
			// Passing true asks for an update transaction when this call has to start one.
			ctxSet = prepareContext(context, true);
			plmSession = initializeM1SessionParameters(context, paramap);
			plmSession.openSession();
			IPLMxCoreAccess coreAccess = plmSession.getVPLMAccess();
			// documentIds must be a non-null String array; a null here ends in a
			// NullPointerException, and the finally block still closes the session.
			String[] sDocIds = (String[]) paramap.get("documentIds");
			// The object id goes first and the document ids follow, so below plmidArray[0] is read
			// as the object and indexes from 1 as documents.
			List<String> m1idList = new ArrayList<String>();
			m1idList.add(m1RefId);
			for (int i = 0; i < sDocIds.length; i++) {
				m1idList.add(sDocIds[i]);
			}
			IDMTOperations dmtOperations = (IDMTOperations) plmSession
					.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
			String[] plmidArray = dmtOperations.convertM1ID2PLMID(m1idList);
			if (plmidArray == null || plmidArray.length == 0) {
				String errMsg = "Input plmidArray is null";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}

			PLMxJResultSet piJRs = coreAccess.getProperties(plmidArray[0]);
			PLMxReferenceEntity refDoc = null;
			if (piJRs != null && piJRs.next()) {
				PLMxEntityDef tmpEntity = (PLMxEntityDef) piJRs.extractEntityFromRow();
				// A non-reference entity is rejected with the localized bundle message, and no MQL
				// notice is sent.
				if (tmpEntity instanceof PLMxReferenceEntity) {
					refDoc = (PLMxReferenceEntity) piJRs.extractEntityFromRow();
				} else {
					String errMsg = ResourceBundle.getBundle(sBundleName).getString("emxDocumentSettings.Failed.ReferenceTypeCheck");
					throw new Exception(errMsg);
				}
			}

			if (refDoc == null) {
				String errMsg = "The entity is null";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}
			List alreadyconnectdocs = null;
			boolean connectIsExisted = false;
			try {
				// Existing attachments are fetched once, before any new ones are made in the loop.
				alreadyconnectdocs = dmtOperations.getPointedDocsExp(context, refDoc, null);
			} catch (Exception exc) {
				exc.printStackTrace();
				throw exc;
			}
			// Starts at 1 to skip the object's own id; each document is compared by equals against
			// every already-attached PLM id.
			for (int i = 1; i < plmidArray.length; i++) {
				connectIsExisted = false;
				if (alreadyconnectdocs != null) {
					for (int j = 0; j < alreadyconnectdocs.size(); j++) {
						if (alreadyconnectdocs.get(j).equals(plmidArray[i])) {
							connectIsExisted = true;
							if (null == Msgbuffer) {
								Msgbuffer = new Vector();
								Msgbuffer.add("1");
							}
						}
					}
				} else {
					connectIsExisted = false;
				}
				if (!connectIsExisted) {
					PLMxConnectionEntity conn = null;
					try {
						conn = dmtOperations.attachDocToReferenceExp(context, refDoc, plmidArray[i], true);
					} catch (Exception exc) {
						exc.printStackTrace();
						throw exc;
					}
					if (conn == null) {
						String errMsg = "No connection has been retrieved";
						String mqlStr = "notice $1 ";
						MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
						throw new Exception(errMsg);
					}
					// Each new connection is committed to the session as soon as it is made,
					// before the next document is processed.
					plmSession.commitSession(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (plmSession != null) {
				plmSession.closeSession(false);
			}
			postProcessContext(context, ctxSet);
		}
		// Null means every requested document was newly attached.
		return Msgbuffer;

	}

	/**
	 * This method will be used to create a document
	 *
	 * @param context matrix context
	 * @param paramap parameter map
	 * @throws Exception if the operation fails
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void createDocument(Context context, HashMap paramap) throws Exception {

		try {
			Document docObj = new Document();
			HashMap attributeMap = (HashMap) paramap.get("attributeMap");
			// A missing key leaves attributeMap null, which is what is passed to createAndConnect
			// below.
			if (!paramap.containsKey("attributeMap")) {
				attributeMap = null;
			}
			String type = (String) paramap.get("type");
			if (paramap.containsKey("type")) {
				// The used keys are removed from the caller's map, so the caller's HashMap is
				// changed by this call.
				paramap.remove("type");
			}
			String policy = (String) paramap.get("policy");
			if (paramap.containsKey("policy")) {
				paramap.remove("policy");
			}
			String name = (String) paramap.get("name");
			if (paramap.containsKey("name")) {
				paramap.remove("name");
			}
			String description = (String) paramap.get("description");
			if (paramap.containsKey("description")) {
				paramap.remove("description");
			}
			String title = (String) paramap.get("title");
			if (paramap.containsKey("title")) {
				paramap.remove("title");
			}
			// The language is fixed and is not read from the parameters.
			String language = "English";
			// An empty title or the text "null" in any case is treated as no title.
			if (title != null && (title.equals("") || "null".equalsIgnoreCase(title))) {
				title = null;
			}
			docObj.createAndConnect(context, type, name, null, policy, description, null, title, language, null, null, null, attributeMap);
			if (docObj == null) {
				String errMsg = "The document creation failed";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}
			String objectId = docObj.getObjectId();
			String store = (String) paramap.get("store");
			String fcsEnabled = (String) paramap.get("fcsEnabled");
			String jobReceipt = (String) paramap.get("__fcs__jobReceipt");
			// __fcs__itemCount must be present and numeric; a missing value makes Integer.parseInt
			// throw NumberFormatException before any check-in.
			int itemCount = Integer.parseInt((String) paramap.get("__fcs__itemCount"));

			StringList strObjIdLst = new StringList(itemCount);
			StringList fileNames = new StringList(itemCount);
			StringList formats = new StringList(itemCount);
			StringList isCheckIns = new StringList(itemCount);
			StringList isVersions = new StringList(itemCount);

			// For item i the keys formati, fileNamei and commentsi are read; with itemCount 2 that
			// is format0, fileName0, comments0, then format1, fileName1, comments1.
			for (int i = 0; i < itemCount; i++) {
				strObjIdLst.addElement(objectId);
				String fmt_i = "format" + i;
				String fname_i = "fileName" + i;
				String cmt_i = "comments" + i;
				String fileName = (String) paramap.get(fname_i);
				String format = (String) paramap.get(fmt_i);
				String comments = (String) paramap.get(cmt_i);

				// Every list gains one entry per item, even when the file name is empty, so the
				// lists stay index-aligned for checkinUpdate.
				formats.addElement(format);
				fileNames.addElement(fileName);
				isVersions.addElement("true");
				isCheckIns.addElement("true");
				Map attributeMap_ver = new HashMap();
				attributeMap_ver.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, comments);
				// A version is created only for a file name that is non-empty and not the text
				// "null"; each version records that item's comments as its check-in reason.
				if (fileName != null && !"".equals(fileName) && !"null".equals(fileName)) {
					docObj.createVersion(context, description, fileName, attributeMap_ver);
				}
			}

			boolean checkinpass = true;
			// fcsEnabled must be present or this line throws; any value other than "true" skips
			// the check-in and leaves checkinpass true.
			if (fcsEnabled.equalsIgnoreCase("true")) {
				checkinpass = DocumentUtil.checkinUpdate(context, strObjIdLst, store, formats, fileNames, jobReceipt, isCheckIns, isVersions, true);

			}
			if (!checkinpass) {
				String errMsg = "The file check-in failed";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}

			HashMap attacheMap = new HashMap();
			String role = (String) paramap.get("role");
			attacheMap.put("role", role);
			// The new document is attached to the object named by parentId, which becomes the
			// objectId that attachDocuments reads.
			attacheMap.put("objectId", paramap.get("parentId"));
			String[] attacheDocuments = new String[1];
			attacheDocuments[0] = objectId;
			attacheMap.put("documentIds", attacheDocuments);
			// attachDocuments prepares its own context and session, and it commits only a
			// transaction it started itself.
			attachDocuments(context, attacheMap);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Detach a Document from a PLM object
	 *
	 * @param context matrix context
	 * @param paramap parameter map
	 * @throws Exception if the operation fails
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void detachDocuments(Context context, HashMap paramap) throws Exception {
		boolean ctxSet = false;
		PLMCoreModelerSession plmSession = null;
		try {
			String m1RefId = (String) paramap.get("objectId");
			// The ids are gathered before the context is prepared, so a null documentIds fails
			// before any session or transaction is opened.
			String[] sDocIds = (String[]) paramap.get("documentIds");
			List<String> m1idList = new ArrayList<String>();
			m1idList.add(m1RefId);
			for (int i = 0; i < sDocIds.length; i++) {
				m1idList.add(sDocIds[i]);
			}
			ctxSet = prepareContext(context, true);
			plmSession = initializeM1SessionParameters(context, paramap);
			plmSession.openSession();
			IDMTOperations dmtOperations = (IDMTOperations) plmSession
					.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
			String[] plmidArray = dmtOperations.convertM1ID2PLMID(m1idList);
			if (plmidArray == null || plmidArray.length == 0) {
				String errMsg = "plmidArray is null";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}
			IPLMxCoreAccess coreAccess = plmSession.getVPLMAccess();

			PLMxJResultSet piJRs = coreAccess.getProperties(plmidArray[0]);
			PLMxReferenceEntity refDoc = null;
			if (piJRs != null && piJRs.next()) {
				// The entity is cast straight to a reference, so a non-reference object ends in a
				// ClassCastException instead of the bundle message used by attachDocuments.
				refDoc = (PLMxReferenceEntity) piJRs.extractEntityFromRow();
			}
			if (refDoc == null) {
				String errMsg = "the entity is null";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}

			// A nonzero return stops at the first failing document, and the commitSession call
			// below is then never reached.
			for (int i = 1; i < plmidArray.length; i++) {
				int ret = dmtOperations.detachDocFromReference(context, refDoc, plmidArray[i]);
				if (ret != 0) {
					String errMsg = "detach document failed";
					String mqlStr = "notice $1 ";
					MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
					throw new Exception(errMsg);
				}

			}
			// A single commit covers all the detaches done in the loop.
			plmSession.commitSession(false);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (plmSession != null) {
				plmSession.closeSession(false);
			}
			postProcessContext(context, ctxSet);
		}
	}

	/**
	 * Gets the PLM modeler session attached to the context
	 *
	 * @throws Exception if the operation fails
	 */
	private PLMCoreModelerSession initializeM1SessionParameters(Context context, HashMap paramap) throws Exception {
		try {
			String tmpRole = context.getRole();
			if (!tmpRole.startsWith("ctx::")) {
				tmpRole = "ctx::" + tmpRole;
			}
			// Any failure here is printed and thrown on to the caller.
			return PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);

		} catch (Exception exp) {
			exp.printStackTrace();
			throw exp;
		}
	}

	/**
	 * Switches the context to the VPLM application and vault; starts a transaction
	 * when none is active and returns whether one was started.
	 */
	private boolean prepareContext(Context context, boolean isUpdate) throws Exception {
		boolean ctxSet = false;
		// The application is set to VPLM whether or not this call starts the transaction.
		if (!context.getApplication().equals("VPLM")) {
			context.setApplication("VPLM");
		}
		// With no active transaction, the vault is set to vplm and a transaction is started and
		// owned by the caller. Otherwise the existing one is reused, the context is reset to vplm
		// under the same user if needed, and ctxSet stays false so someone else's transaction is
		// never committed here.
		if (!context.isTransactionActive()) {
			ctxSet = true;
			context.resetVault("vplm");
			context.start(isUpdate);
		} else {
			if (!context.getVault().equals("vplm")) {
				context.resetContext(context.getUser(), context.getPassword(), "vplm");
			}
		}
		return ctxSet;
	}

	/**
	 * Called from each method's finally block, so it runs on the exception path as well as on
	 * success.
	 */
	private void postProcessContext(Context context, boolean ctxSet) throws Exception {
		if (ctxSet) {
			context.commit();

		}
	}

	/**
	 * Detaches every given document from each reference that is connected to it.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void detachDOCConnections(Context context, HashMap paramap) throws Exception {
		boolean ctxSet = false;
		PLMCoreModelerSession plmSession = null;
		try {
			StringList loopObjId = new StringList();
			String[] sDocIds = (String[]) paramap.get("documentIds");
			List<String> docIdList = new ArrayList<String>();
			for (int i = 0; i < sDocIds.length; i++) {
				DomainObject doTemp = new DomainObject(sDocIds[i]);
				String mTempPolicy = doTemp.getInfo(context, "policy");
				String tmpOID;
				// A version object is resolved to the document it is the active version of
				if (mTempPolicy.equalsIgnoreCase("Version")) {
					tmpOID = doTemp.getInfo(context, "to[Active Version].from.id");
				} else if (mTempPolicy.equalsIgnoreCase("Document Release")) {
					tmpOID = sDocIds[i];
				} else {
					tmpOID = sDocIds[i];
				}
				docIdList.add(tmpOID);
			}

			ctxSet = prepareContext(context, true);
			plmSession = initializeM1SessionParameters(context, paramap);
			plmSession.openSession();
			IDMTOperations dmtOperations = (IDMTOperations) plmSession
					.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
			// The loop below reads plmidArray by the same index as sDocIds, so it expects one PLM
			// id per input id, in the same order.
			String[] plmidArray = dmtOperations.convertM1ID2PLMID(docIdList);

			if (plmidArray == null || plmidArray.length == 0) {
				String errMsg = "plmidArray is null";
				String mqlStr = "notice $1 ";
				MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
				throw new Exception(errMsg);
			}
			IPLMxCoreAccess coreAccess = plmSession.getVPLMAccess();

			for (int i = 0; i < sDocIds.length; i++) {
				// Gets the PLM ids of the references connected to this document; each one is
				// loaded and then detached from the document in turn.
				List ConnectionsList = dmtOperations.getDocConnectionsToReference(plmidArray[i]);
				List<String> refPlmIdList = new ArrayList<String>();
				refPlmIdList.addAll(ConnectionsList);
				for (int j = 0; j < refPlmIdList.size(); j++) {
					String refPlmId = refPlmIdList.get(j);
					System.out.println(refPlmId);
					PLMxJResultSet piJRs = coreAccess.getProperties(refPlmId);
					PLMxReferenceEntity refDoc = null;
					if (piJRs != null && piJRs.next()) {
						refDoc = (PLMxReferenceEntity) piJRs.extractEntityFromRow();
					}
					if (refDoc == null) {
						String errMsg = "the entity is null";
						String mqlStr = "notice $1 ";
						MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
						throw new Exception(errMsg);
					}
					// This overload takes no context, unlike the call in detachDocuments, and any
					// nonzero return aborts the remaining documents.
					int ret = dmtOperations.detachDocFromReference(refDoc, plmidArray[i]);
					if (ret != 0) {
						String errMsg = "detach document failed";
						String mqlStr = "notice $1 ";
						MqlUtil.mqlCommand(context, mqlStr, new String[] { errMsg });
						throw new Exception(errMsg);
					}
				}
			}
			// One commit covers every detach across all the documents.
			plmSession.commitSession(false);
		} catch (Exception exc) {
			exc.printStackTrace();
			throw exc;
		} finally {
			if (plmSession != null) {
				plmSession.closeSession(false);
			}
			postProcessContext(context, ctxSet);
		}
	}

}
