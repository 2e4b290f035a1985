/*
 * Stands in for the application server's database: the in-memory tables that the HTTP stand-in
 * (StubServer) reads and writes, loaded at start from seed.json beside this class. Tests use it to
 * see that a write landed or to change a value before a refresh.
 */
package raldatec.esmply.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubStore {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** "@D-3" is the date three days before today; anything after a space is kept, e.g. "@D-1 10:15:00.0". */
	private static final Pattern DAY = Pattern.compile("@D([+-]\\d+)(.*)");

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
	private final Map<String, JsonObject> defaults = new LinkedHashMap<>();
	/** Bytes of uploaded files, by the route they are served under. */
	final Map<String, byte[]> files = new LinkedHashMap<>();

	/**
	 * Reads the seed: each top-level array is a table, each "NAME_defaults" object holds the values
	 * a row of table NAME gets for fields it lacks. "{base}" and "{tcpport}" in strings become the
	 * server's base URL and TCP port, "@D±N" becomes a date relative to today.
	 */
	StubStore(InputStream seed, String base, int tcpPort) {
		JsonObject root = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
		root = resolve(root, base, String.valueOf(tcpPort)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getKey().endsWith("_defaults")) {
				defaults.put(e.getKey().substring(0, e.getKey().length() - "_defaults".length()), e.getValue().getAsJsonObject());
			}
		}
		for (Map.Entry<String, JsonElement> e : root.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<JsonObject> rows = table(e.getKey());
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					rows.add(withDefaults(e.getKey(), row.getAsJsonObject()));
				}
			}
		}
	}

	private static JsonElement resolve(JsonElement e, String base, String tcpPort) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
				o.add(f.getKey(), resolve(f.getValue(), base, tcpPort));
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement f : e.getAsJsonArray()) {
				a.add(resolve(f, base, tcpPort));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString().replace("{base}", base).replace("{tcpport}", tcpPort);
			Matcher m = DAY.matcher(s);
			if (m.matches()) {
				s = day(Integer.parseInt(m.group(1))) + m.group(2);
			}
			return new JsonPrimitive(s);
		}
		return e;
	}

	/** The live rows of a table (created empty when it does not exist). */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of the table whose field has this value, or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonObject row : table(table)) {
			if (str(row, field).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** One field of the row found by keyField = key, or null when there is no such row. */
	public synchronized String get(String table, String keyField, String key, String field) {
		JsonObject row = find(table, keyField, key);
		return row == null ? null : str(row, field);
	}

	/** Sets one field of the row found by keyField = key; false when there is no such row. */
	public synchronized boolean set(String table, String keyField, String key, String field, String value) {
		JsonObject row = find(table, keyField, key);
		if (row == null) {
			return false;
		}
		row.addProperty(field, value);
		return true;
	}

	/** Adds a row (completed with the table's defaults) at the front of the table. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		JsonObject full = withDefaults(table, row);
		table(table).add(0, full);
		return full;
	}

	/** The bytes of an uploaded file, by the route it is served under, or null. */
	public synchronized byte[] file(String route) {
		return files.get(route);
	}

	JsonObject withDefaults(String table, JsonObject row) {
		JsonObject d = defaults.get(table);
		if (d != null) {
			for (Map.Entry<String, JsonElement> e : d.entrySet()) {
				if (!row.has(e.getKey())) {
					row.add(e.getKey(), e.getValue().deepCopy());
				}
			}
		}
		return row;
	}

	/** The next free number for a numeric key, one above the largest in the table. */
	synchronized String nextId(String table, String field, long first) {
		long max = first - 1;
		for (JsonObject row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(row, field)));
			} catch (NumberFormatException e) {
				// keys that are not numbers do not count
			}
		}
		return String.valueOf(max + 1);
	}

	/** A field as text: "" when missing or null, the JSON text for arrays and objects. */
	static String str(JsonObject row, String field) {
		JsonElement e = row == null ? null : row.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}
}
