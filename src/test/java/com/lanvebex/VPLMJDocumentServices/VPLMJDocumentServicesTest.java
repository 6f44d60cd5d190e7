/*
 * Tests the five document jobs against the in-memory stubs. JUnit makes a new instance for each
 * test, so every test starts with its own Context holding one part, two documents and no
 * connections. Connections live in context.links as [part PLMID, document PLMID] pairs. The
 * helpers below wrap the job calls, and list reads the connections back through getDocuments, so
 * each assertion sees only what a job committed.
 */
package com.lanvebex.VPLMJDocumentServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import matrix.db.Context;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class VPLMJDocumentServicesTest {
	// A non-null role; the session-lookup test builds a Context without one to make the jobs fail.
	private final Context context = new Context("Test Everything", "", "ctx::VPLMAdmin.Company.Default");
	// Initialisers run in order, so part, doc1 and doc2 get M1 ids 20480.1.1.1, .2 and .3. Only
	// part has type Part, the one type the stub access treats as a reference.
	private final String part = add("Part");
	private final String doc1 = add("Document");
	private final String doc2 = add("Document");

	private String add(String type) {
		return context.addObject(type, "T-" + context.objects.size(), "Document Release").get("id");
	}

	// With no document ids the key holds an empty array, which is how list asks getDocuments for a
	// plain listing.
	private HashMap params(String objectId, String... documentIds) {
		HashMap paramap = new HashMap();
		paramap.put("objectId", objectId);
		paramap.put("documentIds", documentIds);
		return paramap;
	}

	private List<String> list(String objectId) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (Map document : VPLMJDocumentServices.getInstance().getDocuments(context, params(objectId))) {
			ids.add((String) document.get("id"));
		}
		return ids;
	}

	private Vector attach(String objectId, String... documentIds) throws Exception {
		return VPLMJDocumentServices.getInstance().attachDocuments(context, params(objectId, documentIds));
	}

	// Asserts that exactly one document is attached to the part after the job, so a test can call
	// this at most once.
	private String create(String fcsEnabled, String... fileNames) throws Exception {
		HashMap paramap = new HashMap();
		paramap.put("type", "Document");
		paramap.put("policy", "Document Release");
		paramap.put("name", "DOC-1");
		paramap.put("title", "null");
		paramap.put("fcsEnabled", fcsEnabled);
		paramap.put("__fcs__itemCount", String.valueOf(fileNames.length));
		for (int i = 0; i < fileNames.length; i++) {
			paramap.put("fileName" + i, fileNames[i]);
			paramap.put("format" + i, "generic");
		}
		paramap.put("parentId", part);
		VPLMJDocumentServices.getInstance().createDocument(context, paramap);
		List<String> documents = list(part);
		assertEquals(1, documents.size());
		return documents.get(0);
	}

	// Versions record their document under "to[Active Version].from.id"; objects is a
	// LinkedHashMap, so versions come back in creation order.
	private List<String> versionsOf(String documentId) {
		List<String> versions = new ArrayList<String>();
		for (Map<String, String> object : context.objects.values()) {
			if (documentId.equals(object.get("to[Active Version].from.id"))) {
				versions.add(object.get("id"));
			}
		}
		return versions;
	}

	@Test
	public void listsTheDocumentsAttachedToAnObject() throws Exception {
		assertEquals(Arrays.asList(), list(part));
		String partPlmid = context.objects.get(part).get("plmid");
		// Links added straight to context.links count as committed, and their insertion order is
		// the order getDocuments returns: doc1, then doc2.
		context.links.add(Arrays.asList(partPlmid, context.objects.get(doc1).get("plmid")));
		context.links.add(Arrays.asList(partPlmid, context.objects.get(doc2).get("plmid")));
		assertEquals(Arrays.asList(doc1, doc2), list(part));
	}

	@Test
	public void listingAnUnknownObjectFails() {
		assertEquals("getDocuments: the entity is null", assertThrows(Exception.class, () -> list("0.0.0.0")).getMessage());
	}

	@Test
	public void aFailedSessionLookupEndsTheTransactionOfTheJob() {
		Context noRole = new Context("Test Everything", "", null);
		assertThrows(Exception.class, () -> VPLMJDocumentServices.getInstance().getDocuments(noRole, params(part)));
		// The stub Context marks a transaction active on start and inactive on commit, so this
		// checks that the job ends its transaction even when it throws.
		assertFalse(noRole.isTransactionActive());
		assertThrows(Exception.class, () -> VPLMJDocumentServices.getInstance().attachDocuments(noRole, params(part, doc1)));
		assertFalse(noRole.isTransactionActive());
	}

	@Test
	public void attachesDocuments() throws Exception {
		assertNull(attach(part, doc1, doc2));
		assertEquals(Arrays.asList(doc1, doc2), list(part));
	}

	@Test
	public void attachFlagsAnAlreadyAttachedDocumentAndAttachesTheOthers() throws Exception {
		String doc3 = add("Document");
		attach(part, doc1, doc2);
		// doc1 is flagged with a single "1" while doc3 is still attached, so one duplicate does
		// not stop the others.
		assertEquals(Arrays.asList("1"), attach(part, doc1, doc3));
		assertEquals(Arrays.asList(doc1, doc2, doc3), list(part));
	}

	@Test
	public void attachRefusesAnObjectThatIsNotAReference() {
		assertEquals("Documents can only be attached to a reference.", assertThrows(Exception.class, () -> attach(doc1, doc2)).getMessage());
	}

	@Test
	public void createsADocumentWithItsFilesAndAttachesIt() throws Exception {
		String document = create("true", "a.pdf", "b.txt");
		assertEquals(2, versionsOf(document).size());
		// Two files give two versions, and the stub check-in joins file names of one format with a
		// comma.
		assertEquals("a.pdf,b.txt", context.objects.get(document).get("format[generic].file.name"));
	}

	@Test
	public void createMakesNoVersionForABlankFileNameAndChecksInNothingWithoutFcs() throws Exception {
		String document = create("false", "a.pdf", "");
		assertEquals(1, versionsOf(document).size());
		// With FCS off, the two items give one version and no file name is recorded.
		assertNull(context.objects.get(document).get("format[generic].file.name"));
	}

	@Test
	public void createFailsAndAttachesNothingWhenTheCheckInFails() throws Exception {
		assertEquals("The file check-in failed", assertThrows(Exception.class, () -> create("true", "a.pdf", "")).getMessage());
		// With FCS on, the blank name makes the check-in return false, and the part lists no
		// document afterwards.
		assertEquals(Arrays.asList(), list(part));
	}

	@Test
	public void detachesADocument() throws Exception {
		attach(part, doc1, doc2);
		VPLMJDocumentServices.getInstance().detachDocuments(context, params(part, doc1));
		assertEquals(Arrays.asList(doc2), list(part));
	}

	@Test
	public void detachOfADocumentThatIsNotAttachedKeepsEveryDocument() throws Exception {
		attach(part, doc1);
		Exception e = assertThrows(Exception.class, () -> VPLMJDocumentServices.getInstance().detachDocuments(context, params(part, doc1, doc2)));
		assertEquals("detach document failed", e.getMessage());
		// doc2 is not attached, so the job fails; doc1 stays attached too, so nothing of the
		// failed job is kept.
		assertEquals(Arrays.asList(doc1), list(part));
	}

	@Test
	public void detachesADocumentGivenByItsVersionFromEveryPart() throws Exception {
		String document = create("false", "a.pdf");
		String part2 = add("Part");
		attach(part2, document);
		// objectId is null and the id given is the document's only version, yet both parts lose
		// the document.
		VPLMJDocumentServices.getInstance().detachDOCConnections(context, params(null, versionsOf(document).get(0)));
		assertEquals(Arrays.asList(), list(part));
		assertEquals(Arrays.asList(), list(part2));
	}
}
