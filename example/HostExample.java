/*
 * Plays the PLM server's part: makes a Context holding one part, then calls each of the five jobs of
 * VPLMJDocumentServices on that part and prints what each returns. Arguments: the files of the new document.
 */
import java.util.HashMap;
import java.util.Map;

import com.lanvebex.VPLMJDocumentServices.VPLMJDocumentServices;
import com.matrixone.apps.domain.util.MapList;

import matrix.db.Context;

public class HostExample {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void main(String[] args) throws Exception {
		// The third argument is the role; the test shows that a Context with a null role makes
		// every job fail at its session lookup.
		Context context = new Context("Test Everything", "", "ctx::VPLMAdmin.Company.Default");
		// Type "Part" matters: the stub access gives a reference entity only for parts, and
		// documents can only be attached to a reference.
		String partId = context.addObject("Part", "P-0001", "VPLM_SMB_Definition").get("id");

		HashMap create = new HashMap();
		create.put("type", "Document");
		create.put("policy", "Document Release");
		create.put("name", "DOC-0001");
		create.put("description", "Drawings of P-0001");
		create.put("title", "Drawings");
		create.put("store", "STORE");
		create.put("fcsEnabled", "true");
		create.put("__fcs__jobReceipt", "");
		// There is one item per argument, read by index from the fileName, format and comments
		// keys. An empty argument makes the FCS check-in fail, as the test shows, and then nothing
		// is attached.
		create.put("__fcs__itemCount", String.valueOf(args.length));
		for (int i = 0; i < args.length; i++) {
			create.put("fileName" + i, args[i]);
			create.put("format" + i, "generic");
			create.put("comments" + i, "first check-in");
		}
		create.put("role", "ctx::VPLMAdmin.Company.Default");
		// parentId makes createDocument attach the new document to the part, so the getDocuments
		// call below finds it as its first row.
		create.put("parentId", partId);
		VPLMJDocumentServices.getInstance().createDocument(context, create);
		System.out.println("createDocument: done");

		HashMap list = new HashMap();
		list.put("objectId", partId);
		MapList documents = VPLMJDocumentServices.getInstance().getDocuments(context, list);
		System.out.println("getDocuments: " + documents);

		HashMap documentsOfPart = new HashMap();
		documentsOfPart.put("objectId", partId);
		documentsOfPart.put("documentIds", new String[] { (String) ((Map) documents.get(0)).get("id") });
		// createDocument already attached this document, so this prints a Vector holding "1".
		// Attaching only new documents returns null, as the later attach call prints.
		System.out.println("attachDocuments, already attached: " + VPLMJDocumentServices.getInstance().attachDocuments(context, documentsOfPart));
		VPLMJDocumentServices.getInstance().detachDocuments(context, documentsOfPart);
		System.out.println("detachDocuments: done; getDocuments: " + VPLMJDocumentServices.getInstance().getDocuments(context, list));
		System.out.println("attachDocuments: " + VPLMJDocumentServices.getInstance().attachDocuments(context, documentsOfPart));
		VPLMJDocumentServices.getInstance().detachDOCConnections(context, documentsOfPart);
		System.out.println("detachDOCConnections: done; getDocuments: " + VPLMJDocumentServices.getInstance().getDocuments(context, list));
	}
}
