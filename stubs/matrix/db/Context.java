/*
 * Stand-in for the PLM server's matrix.db.Context: one user's connection to the server. It keeps that
 * user's objects and committed document connections in memory.
 */
package matrix.db;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Context {
	/** Objects by M1 id, each a map of select to value ("id", "plmid", "type", "policy", ...). */
	public final Map<String, Map<String, String>> objects = new LinkedHashMap<String, Map<String, String>>();
	/** M1 ids by PLMID. */
	public final Map<String, String> m1ids = new HashMap<String, String>();
	/** Committed document connections, each [reference PLMID, document PLMID]. */
	public Set<List<String>> links = new LinkedHashSet<List<String>>();
	private String user, password, role, application = "", vault = "eService Production";
	private boolean transactionActive;

	public Context(String user, String password, String role) {
		this.user = user;
		this.password = password;
		this.role = role;
	}

	/**
	 * Creates an object with a new M1 id and PLMID. Besides the stand-ins, the host's part calls it to
	 * hold a reference object: type "Part".
	 */
	public Map<String, String> addObject(String type, String name, String policy) {
		int n = objects.size() + 1;
		Map<String, String> object = new HashMap<String, String>();
		object.put("id", "20480.1.1." + n);
		object.put("plmid", String.format("PLM%08X", n));
		object.put("type", type);
		object.put("name", name);
		object.put("policy", policy);
		objects.put(object.get("id"), object);
		m1ids.put(object.get("plmid"), object.get("id"));
		return object;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getRole() {
		return role;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getVault() {
		return vault;
	}

	public void resetVault(String vault) {
		this.vault = vault;
	}

	public void resetContext(String user, String password, String vault) {
		this.user = user;
		this.password = password;
		this.vault = vault;
	}

	public boolean isTransactionActive() {
		return transactionActive;
	}

	public void start(boolean update) {
		transactionActive = true;
	}

	/**
	 * Only clears the flag, where the server's commit ends the transaction and keeps its changes.
	 */
	public void commit() {
		transactionActive = false;
	}
}
