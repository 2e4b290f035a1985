package raldatec.esmply.activity;

import com.google.gson.JsonObject;

import raldatec.esmply.AppTestBase;

/** What the tests of the device screens (list, log, settings pager) share: more devices. */
public abstract class DeviceMenuTestBase extends AppTestBase {

	/** A copy of a seeded device under another id and name (with its area and unit names). */
	protected JsonObject addDevice(String from, String id, String cname, String onoff) {
		JsonObject d = server.store().find("devices", "id", from).deepCopy();
		d.addProperty("id", id);
		d.addProperty("cname", cname);
		d.addProperty("onoff", onoff);
		return server.store().insert("devices", d);
	}
}
