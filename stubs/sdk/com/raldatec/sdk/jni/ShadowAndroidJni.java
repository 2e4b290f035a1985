package com.raldatec.sdk.jni;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Stands in for the native device SDK behind {@link AndroidJni} (the libraries its static block
 * loads: GPRS commands to lift devices, SIP talk, video). Registered as a Robolectric shadow in
 * src/test/resources/robolectric.properties (instrumentedPackages=com.raldatec.sdk.jni,
 * shadows=com.raldatec.sdk.jni.ShadowAndroidJni).
 *
 * It implements only the native methods the app calls. Like the native library it is one per
 * process: the state below is static and shared by every AndroidJni instance.
 * <ul>
 * <li>the callback object handed to InhClient_SetCallBackObject;</li>
 * <li>the client session: InhClient_InitClientV2, InhClient_RedirectRegistV2 (an empty
 * szRegServer unregisters), InhClient_Cleanup, and the GPRS connection;</li>
 * <li>one device per id (created on first use, online): the configs that SetDeviceConfig stores
 * and GetDeviceConfig returns, the eCtrlSet.../eCtrlGet... pairs of SendCommand, the GPRS
 * settings of GPRS_SendCommand, the settings that RaldatecSys frames carry over the serial port,
 * its run state, signal and statistics (reported as "2E" status frames) and the media it plays;</li>
 * <li>calls: TalkWith/TalkWith_Offline/Pickup return call ids and MessageCB reports them
 * connected (3) or ended (4), as MenuActivity's IfCallBackProc and the call screens read them.</li>
 * </ul>
 * Callbacks run on one worker thread, in order, after the call that caused them has returned.
 * Tests call {@link #awaitCallbacks()} to wait for them and {@link #reset()} to start clean.
 */
@Implements(AndroidJni.class)
@DoNotInstrument // lives in the instrumented package, but is itself plain test code
public class ShadowAndroidJni {

	// Serial ports: opened twice / closed when not open (the app accepts both as done).
	private static final int ERROR_COMM_OPENED = VvipSdkDefine.ERROR_COMM_OPENED;
	private static final int ERROR_COMM_NOTOPEN = VvipSdkDefine.ERROR_COMM_NOTOPEN;

	// MessageCB commands (MenuActivity.messageTask and the call screens).
	private static final int MSG_CALL_INCOMING = 1; // 主叫通知
	private static final int MSG_CALL_CONNECTED = 3; // 呼叫接通
	private static final int MSG_CALL_ENDED = 4; // 呼叫断开
	private static final int MSG_SDK_STATE = 5; // SDK状态通知
	// MessageBean: iReason 1 = answer handling (iState 1 ok), 2 = connection state
	// (iState 0 none, 1 connecting, 2 ready, 3 connected).
	private static final int REASON_ANSWER = 1;
	private static final int REASON_CONNECTION = 2;
	private static final int REASON_KICKED = 8; // 账号已经在其他地方登陆

	// BCGprsNetStat types (MenuActivity.gprsnetstatTask).
	private static final int NETSTAT_CONNECTED = 1;
	private static final int NETSTAT_LOGIN = 2;

	// Request frame for the run state: A1 07 01 ... A1 (MenuDeviceDetailRunActivity).
	private static final int SERIAL_ADDR_RUN_STATE = 0x01;
	// GPRS command 2021 carried in eCtrlSendTransparentData (MenuAdMonitActivity).
	private static final int MQTT_CMD_PLAY = 2021;
	private static final int MQTT_OK = 0;
	private static final int MQTT_EMPTY = 16; // 连接或注册时提交的数据为空

	private static final Object lock = new Object();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "sdk-stand-in");
		t.setDaemon(true);
		return t;
	});

	private static InterfaceFuncCallBack callBack;
	private static boolean commMsgEnabled;
	private static boolean initialised;
	private static boolean registered;
	private static String localUid = "";
	private static boolean gprsConnected;
	private static int nextCallId = 1;
	private static final Map<Integer, Call> calls = new TreeMap<>();
	private static final Map<String, Device> devices = new HashMap<>();

	/** One call as the SDK holds it; {@link #call(int)} hands out copies. */
	public static class Call {
		public int id;
		public String remote;
		public int mask;
		public boolean incoming;
		public boolean connected;
		public boolean playingRemoteAudio;
		public boolean sendingLocalAudio;

		Call copy() {
			Call c = new Call();
			c.id = id;
			c.remote = remote;
			c.mask = mask;
			c.incoming = incoming;
			c.connected = connected;
			c.playingRemoteAudio = playingRemoteAudio;
			c.sendingLocalAudio = sendingLocalAudio;
			return c;
		}
	}

	/** A lift device as this stand-in keeps it. */
	private static class Device {
		final String id;
		boolean online = true;
		final Map<Integer, JsonObject> configs = new TreeMap<>(); // _e_CmdConfigType value -> bean JSON
		final Map<String, JsonObject> controls = new TreeMap<>(); // "DeviceVolume" for eCtrlSet/GetDeviceVolume
		final JsonObject gprs = new JsonObject(); // "1012" -> last GprsSetRunConfigBean, "volume", "gain"
		final Map<Integer, String> serial = new TreeMap<>(); // RaldatecSys frame address -> value
		final Map<Integer, Boolean> ports = new HashMap<>(); // serial port -> open
		boolean gprsComOpen;
		int reboots;
		// Run state, sent as the "2E 11" status frame.
		int runFlags = 0;
		int floorIndex = 1;
		int battery = 10000;
		// Signal ("2E 11 0D 02" frame): bars 0..4, strength, dBm, percent.
		int[] signal = { 3, 20, -73, 64 };
		// Statistics ("2E 11 21 08" frame): month run seconds, starts, door and levelling failures.
		long[] runStats = { 0, 0, 0, 0 };
		JsonObject media; // last MqttFor2021 data played
		// Identity and load the device reports (eCtrlGetDeviceInfo / eCtrlGetDeviceState).
		int softwareVersion = 0x01000300;
		int hardwareVersion = 0x01000000;
		int cpuRate = 12;
		int diskVolume = 7456;
		int diskFree = 6120;

		Device(String id) {
			this.id = id;
		}

		boolean portOpen(int port) {
			return Boolean.TRUE.equals(ports.get(port));
		}

		boolean anyPortOpen() {
			return ports.containsValue(Boolean.TRUE);
		}
	}

	// ------------------------------------------------------------------ class loading

	/** The native libraries are not loaded at all, so nothing can fail here. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	// ------------------------------------------------------------------ session

	@Implementation
	protected void InhClient_SetCallBackObject(InterfaceFuncCallBack cb) {
		synchronized (lock) {
			callBack = cb;
		}
	}

	/**
	 * Takes a ReqInitClientInfoBean JSON. Needs szRegServer as host:port and an szUID; then
	 * registers and reports SDK state 1 (MessageCB 5).
	 */
	@Implementation
	protected boolean InhClient_InitClientV2(String szInfo, Object hParentWnd) {
		JsonObject req = parseObject(szInfo);
		if (req == null) {
			return false;
		}
		String server = str(req, "szRegServer");
		String uid = str(req, "szUID");
		if (!isHostPort(server) || uid.isEmpty()) {
			return false;
		}
		synchronized (lock) {
			initialised = true;
			registered = true;
			localUid = uid;
		}
		postMessage(MSG_SDK_STATE, state(0, 1, 0), uid);
		return true;
	}

	@Implementation
	protected boolean InhClient_SetTransDefaultTimeout(int seconds) {
		return seconds > 0;
	}

	/** Turns ComNotifyCallback (serial data from devices) on or off. */
	@Implementation
	protected int InhClient_EnableCommMsgCallback(boolean bEnable) {
		synchronized (lock) {
			commMsgEnabled = bEnable;
		}
		return VvipSdkDefine.ERROR_NOERROR;
	}

	/**
	 * Takes a RedirectRegistBean JSON. An empty szRegServer unregisters (SDK state 0), a host:port
	 * registers again (SDK state 1). Needs an initialised client.
	 */
	@Implementation
	protected boolean InhClient_RedirectRegistV2(String szInfo) {
		JsonObject req = parseObject(szInfo);
		String uid;
		boolean register;
		synchronized (lock) {
			if (!initialised || req == null) {
				return false;
			}
			String server = str(req, "szRegServer");
			register = !server.isEmpty();
			if (register && !isHostPort(server)) {
				return false;
			}
			String agent = str(req, "szUserAgent");
			if (!agent.isEmpty()) {
				localUid = agent;
			}
			uid = localUid;
			registered = register;
		}
		postMessage(MSG_SDK_STATE, state(0, register ? 1 : 0, 0), uid);
		return true;
	}

	/** Ends the client: unregistered, calls dropped, serial ports closed. */
	@Implementation
	protected boolean InhClient_Cleanup() {
		synchronized (lock) {
			initialised = false;
			registered = false;
			calls.clear();
			for (Device d : devices.values()) {
				d.ports.clear();
			}
		}
		return true;
	}

	/**
	 * Connects to the GPRS server and logs in as szAlias. Returns 0 when connected; the connection
	 * and login states follow as BCGprsNetStat 1 {"connected":1} and 2 {"login":1} (0 = not
	 * logged in), as GprsNetStatBean documents them.
	 */
	@Implementation
	protected int InhClient_GPRS_ConnectServer(String szIP, int iPort, String szAlias, String pPassword, int iTimeout) {
		if (szIP == null || szIP.trim().isEmpty() || iPort <= 0 || iPort > 65535) {
			return VvipSdkDefine.ERROR_FUNC_PARAM;
		}
		boolean login = szAlias != null && !szAlias.isEmpty();
		synchronized (lock) {
			gprsConnected = true;
		}
		JsonObject conn = new JsonObject();
		conn.addProperty("connected", 1);
		JsonObject log = new JsonObject();
		log.addProperty("login", login ? 1 : 0);
		postNetStat(NETSTAT_CONNECTED, conn.toString());
		postNetStat(NETSTAT_LOGIN, log.toString());
		return VvipSdkDefine.ERROR_NOERROR;
	}

	@Implementation
	protected int InhClient_GPRS_DisConnect() {
		boolean was;
		synchronized (lock) {
			was = gprsConnected;
			gprsConnected = false;
			for (Device d : devices.values()) {
				d.gprsComOpen = false;
			}
		}
		if (was) {
			JsonObject conn = new JsonObject();
			conn.addProperty("connected", 0);
			postNetStat(NETSTAT_CONNECTED, conn.toString());
		}
		return VvipSdkDefine.ERROR_NOERROR;
	}

	// ------------------------------------------------------------------ calls

	/**
	 * Calls szRemote of a ReqTalkWithInfoBean JSON (a device id, or "**" and a phone number for
	 * GPRS lifts) with dwMask 3 (talk) or 19 (monitor). Returns the call id, or 0 when the client
	 * is not registered or the request is unreadable. The far end answers with MessageCB 3 when it
	 * is online, otherwise the call ends with MessageCB 4.
	 */
	@Implementation
	protected int InhClient_TalkWith(String szServerUri, Object hWnd) {
		return talk(szServerUri);
	}

	@Implementation
	protected int InhClient_TalkWith_Offline(String szServerUri, int nServerPort, Object hWnd) {
		return talk(szServerUri);
	}

	/** Answers the incoming call iCID of a ReqPickUpInfoBean JSON; MessageCB 3 follows. */
	@Implementation
	protected boolean InhClient_Pickup(String szServerUri, Object hWnd) {
		JsonObject req = parseObject(szServerUri);
		if (req == null) {
			return false;
		}
		int cid = num(req, "iCID", 0);
		Call call;
		synchronized (lock) {
			call = calls.get(cid);
			if (call == null || !call.incoming || call.connected || !registered) {
				return false;
			}
			call.connected = true;
			call.mask = num(req, "dwMask", call.mask);
		}
		postMessage(MSG_CALL_CONNECTED, state(REASON_ANSWER, 1, cid), call.remote);
		return true;
	}

	/** Ends a call from this side; the app clears its own state, so no MessageCB follows. */
	@Implementation
	protected boolean InhClient_Hangup(int lCallID) {
		synchronized (lock) {
			return calls.remove(lCallID) != null;
		}
	}

	/** The stand-in opens no camera, so there is nothing to close. */
	@Implementation
	protected boolean InhClient_CloseCamera(boolean bCloseVideo) {
		return true;
	}

	@Implementation
	protected boolean InhClient_PlayTermAudio(int iTermID) {
		synchronized (lock) {
			Call call = calls.get(iTermID);
			if (call == null) {
				return false;
			}
			call.playingRemoteAudio = true;
			return true;
		}
	}

	@Implementation
	protected boolean InhClient_TransLocalAudio(int lCallID) {
		return setLocalAudio(lCallID, true);
	}

	@Implementation
	protected boolean InhClient_StopTransLocalAudio(int lCallID) {
		return setLocalAudio(lCallID, false);
	}

	/**
	 * Saves the current remote picture of a connected call as a JPEG at szFilePath (its folder is
	 * created). Returns 0 on success.
	 */
	@Implementation
	protected int InhClient_GetRemoteSnapshot(int lCallID, String szFilePath) {
		String remote;
		synchronized (lock) {
			Call call = calls.get(lCallID);
			if (call == null || !call.connected) {
				return VvipSdkDefine.ERROR_CALL_NOTCONNECT;
			}
			remote = call.remote;
		}
		if (szFilePath == null || szFilePath.trim().isEmpty()) {
			return VvipSdkDefine.ERROR_FILE_S_PATH;
		}
		try {
			File file = new File(szFilePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			BufferedImage frame = new BufferedImage(352, 288, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = frame.createGraphics();
			// A plain frame whose shade follows the remote, so two lifts give two pictures.
			g.setColor(new Color(0x404040 | (remote.hashCode() & 0x3F3F3F)));
			g.fillRect(0, 0, frame.getWidth(), frame.getHeight());
			g.dispose();
			return ImageIO.write(frame, "jpg", file) ? VvipSdkDefine.ERROR_NOERROR : VvipSdkDefine.ERROR_FILE_S_FAILED;
		} catch (Exception e) {
			return VvipSdkDefine.ERROR_FILE_S_FAILED;
		}
	}

	// ------------------------------------------------------------------ serial port (CMS lifts)
	// The app passes (device id, port 1, ...) to the Serial methods, whatever AndroidJni names the
	// parameters.

	@Implementation
	protected int InhClient_SerialStart(String szDevId, int nPort) {
		return openPort(szDevId, nPort);
	}

	@Implementation
	protected int InhClient_SerialStartV3(String szDevId, int nPort, int iPort, int bStart, int nWaitInSeconds) {
		return openPort(szDevId, nPort);
	}

	@Implementation
	protected int InhClient_SerialStop(String szDevId, int nPort) {
		synchronized (lock) {
			int err = sessionError();
			if (err != 0) {
				return err;
			}
			Device d = device(szDevId);
			if (!d.portOpen(nPort)) {
				return ERROR_COMM_NOTOPEN;
			}
			d.ports.put(nPort, false);
			return VvipSdkDefine.ERROR_NOERROR;
		}
	}

	/**
	 * Sends one frame (hex text, nLen bytes) to the device on an open port. A run-state request
	 * (address 01) is answered with the postStatus frames through ComNotifyCallback; a RaldatecSys
	 * setting frame (A1 len addr data FF FF A1) is stored.
	 */
	@Implementation
	protected int InhClient_SerialSend(String szDevId, int nPort, String pBuff, int nLen) {
		byte[] frame = fromHex(pBuff);
		if (frame == null || frame.length != nLen || frame.length < 6
				|| frame[0] != RaldatecSys.HEAD || frame[frame.length - 1] != RaldatecSys.TAIL
				|| (frame[1] & 0xFF) != frame.length) {
			return VvipSdkDefine.ERROR_FUNC_PARAM;
		}
		Device d;
		synchronized (lock) {
			int err = sessionError();
			if (err != 0) {
				return err;
			}
			d = device(szDevId);
			if (!d.portOpen(nPort)) {
				return ERROR_COMM_NOTOPEN;
			}
			if (!d.online) {
				return VvipSdkDefine.ERROR_COMMAND_SENDFAILED;
			}
			int addr = frame[2] & 0xFF;
			if (addr != SERIAL_ADDR_RUN_STATE) {
				String value = decodeSetting(addr, frame);
				if (value == null) {
					return VvipSdkDefine.ERROR_COMMAND_PROCESSFAILED;
				}
				d.serial.put(addr, value);
				return VvipSdkDefine.ERROR_NOERROR;
			}
		}
		postStatus(d, nPort, false);
		return VvipSdkDefine.ERROR_NOERROR;
	}

	// ------------------------------------------------------------------ device commands

	/**
	 * eCtrlSet.../eCtrlGet... pairs store and return the bean JSON (eCtrlSetDeviceVolume only takes
	 * the groups its btMask selects); eCtrlGetDeviceInfo and eCtrlGetDeviceState report the
	 * device; eCtrlReboot restarts it; eCtrlSendTransparentData carries an MqttObj. Every reply has
	 * errCode (0 = done).
	 */
	@Implementation
	protected String InhClient_SendCommand(String szDevId, int nPortNum, String szCommand) {
		JsonObject req = parseObject(szCommand);
		List<Integer> ended = new ArrayList<>();
		JsonObject reply;
		synchronized (lock) {
			int err = sessionError();
			if (err != 0) {
				return error(err);
			}
			Device d = device(szDevId);
			if (!d.online) {
				return error(VvipSdkDefine.ERROR_COMMAND_TIMEOUT);
			}
			if (req == null) {
				return error(VvipSdkDefine.ERROR_FUNC_PARAM);
			}
			VvipSdkDefine.E_CTRL_TYPE type = ctrlType(nPortNum);
			if (type == null) {
				return error(VvipSdkDefine.ERROR_FUNC_NOIMP);
			}
			switch (type) {
			case eCtrlGetDeviceInfo:
				reply = deviceInfo(d);
				break;
			case eCtrlGetDeviceState:
				reply = deviceLoad(d);
				break;
			case eCtrlReboot:
				d.reboots++;
				d.ports.clear();
				d.gprsComOpen = false;
				for (Call c : new ArrayList<>(calls.values())) {
					if (sameDevice(c.remote, d.id)) {
						calls.remove(c.id);
						ended.add(c.id);
					}
				}
				reply = new JsonObject();
				break;
			case eCtrlSendTransparentData:
				reply = transparent(d, req);
				break;
			default:
				reply = control(d, type, req);
				break;
			}
			if (!reply.has("errCode")) {
				reply.addProperty("errCode", VvipSdkDefine.ERROR_NOERROR);
			}
		}
		for (int cid : ended) {
			postMessage(MSG_CALL_ENDED, state(REASON_CONNECTION, 0, cid), szDevId);
		}
		return reply.toString();
	}

	/** Returns the config of that _e_CmdConfigType as last set, with errCode 0. */
	@Implementation
	protected String InhClient_GetDeviceConfig(String szDevId, int nCfgType) {
		synchronized (lock) {
			int err = sessionError();
			if (err != 0) {
				return error(err);
			}
			Device d = device(szDevId);
			if (!d.online) {
				return error(VvipSdkDefine.ERROR_COMMAND_TIMEOUT);
			}
			if (cfgType(nCfgType) == null) {
				return error(VvipSdkDefine.ERROR_FUNC_PARAM);
			}
			JsonObject stored = d.configs.get(nCfgType);
			JsonObject reply = stored == null ? new JsonObject() : stored.deepCopy();
			reply.addProperty("errCode", VvipSdkDefine.ERROR_NOERROR);
			return reply.toString();
		}
	}

	/** Stores szConfig (a bean JSON) as the config of that _e_CmdConfigType. Returns 0. */
	@Implementation
	protected int InhClient_SetDeviceConfig(String szDevId, int nCfgType, String szConfig) {
		JsonObject cfg = parseObject(szConfig);
		synchronized (lock) {
			int err = sessionError();
			if (err != 0) {
				return err;
			}
			Device d = device(szDevId);
			if (!d.online) {
				return VvipSdkDefine.ERROR_COMMAND_TIMEOUT;
			}
			if (cfg == null || cfgType(nCfgType) == null) {
				return VvipSdkDefine.ERROR_FUNC_PARAM;
			}
			cfg.remove("errCode");
			d.configs.put(nCfgType, cfg);
			return VvipSdkDefine.ERROR_NOERROR;
		}
	}

	/**
	 * GPRS commands (VvipSdkDefine.MSG_CMD_SEND_*) to the lifts named by szDevID (szDevIDS, comma
	 * separated, for 1000/1001). The reply is GprsSendCommResp JSON: status 0 (STA_SUCCESS) when
	 * done, STA_ERR_TIMEOUT when not connected or a lift is offline, STA_ERR_DATAFORMAT for a bad
	 * request, STA_ERR for an unknown command. 1000 opens a lift's data channel, which then sends
	 * its postStatus frames through BCGprsComData; 1001 closes it. The settings are kept per lift.
	 */
	@Implementation
	protected String InhClient_GPRS_SendCommand(int iWaitInSecond, String pszCommand) {
		int cmd = iWaitInSecond; // the app passes the command code first
		JsonObject req = parseObject(pszCommand);
		List<Device> opened = new ArrayList<>();
		synchronized (lock) {
			if (!gprsConnected) {
				return status(VvipSdkDefine.STA_ERR_TIMEOUT);
			}
			if (req == null) {
				return status(VvipSdkDefine.STA_ERR_DATAFORMAT);
			}
			List<Device> targets = new ArrayList<>();
			String ids = req.has("szDevIDS") ? str(req, "szDevIDS") : str(req, "szDevID");
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					targets.add(device(id.trim()));
				}
			}
			if (targets.isEmpty()) {
				return status(VvipSdkDefine.STA_ERR_DATAFORMAT);
			}
			for (Device d : targets) {
				if (!d.online) {
					return status(VvipSdkDefine.STA_ERR_TIMEOUT);
				}
			}
			JsonObject setting = req.deepCopy();
			setting.remove("szDevID");
			setting.remove("szDevIDS");
			switch (cmd) {
			case VvipSdkDefine.MSG_CMD_SEND_REGISTER: // 1000: open the data channel
				for (Device d : targets) {
					d.gprsComOpen = true;
					opened.add(d);
				}
				break;
			case VvipSdkDefine.MSG_CMD_SEND_DEREGISTER: // 1001: close it
				for (Device d : targets) {
					d.gprsComOpen = false;
				}
				break;
			case VvipSdkDefine.MSG_CMD_SEND_BASECONFIG:
			case VvipSdkDefine.MSG_CMD_SEND_AUTOLEARNING:
			case VvipSdkDefine.MSG_CMD_SEND_RUNCONFIG:
			case VvipSdkDefine.MSG_CMD_SEND_ATCONFIG:
				for (Device d : targets) {
					d.gprs.add(String.valueOf(cmd), setting.deepCopy());
				}
				break;
			case VvipSdkDefine.MSG_CMD_SEND_TIMECONFIG:
				// iTime 0 sets the lift's clock to now.
				if (num(setting, "iTime", 0) == 0) {
					setting.addProperty("iTime", System.currentTimeMillis() / 1000);
				}
				for (Device d : targets) {
					d.gprs.add(String.valueOf(cmd), setting.deepCopy());
				}
				break;
			case VvipSdkDefine.MSG_CMD_SEND_VOLUMECONFIG:
			case VvipSdkDefine.MSG_CMD_SEND_GAINCONFIG: {
				// GprsSetVoiceBean: cMode 0 raises, 1 lowers, 2 sets the level to cVolume.
				String key = cmd == VvipSdkDefine.MSG_CMD_SEND_VOLUMECONFIG ? "volume" : "gain";
				int mode = num(setting, "cMode", -1);
				int value = num(setting, "cVolume", 0);
				if (mode < 0 || mode > 2) {
					return status(VvipSdkDefine.STA_ERR_DATAFORMAT);
				}
				for (Device d : targets) {
					int level = d.gprs.has(key) ? d.gprs.get(key).getAsInt() : 0;
					level = mode == 0 ? level + value : mode == 1 ? level - value : value;
					d.gprs.addProperty(key, Math.max(0, level));
					d.gprs.add(String.valueOf(cmd), setting.deepCopy());
				}
				break;
			}
			default:
				return status(VvipSdkDefine.STA_ERR);
			}
		}
		for (Device d : opened) {
			postStatus(d, 1, true);
		}
		return status(VvipSdkDefine.STA_SUCCESS);
	}

	// ------------------------------------------------------------------ helpers for tests

	/** Forgets the callback, the session, every call and every device. */
	public static void reset() {
		awaitCallbacks();
		synchronized (lock) {
			callBack = null;
			commMsgEnabled = false;
			initialised = false;
			registered = false;
			localUid = "";
			gprsConnected = false;
			nextCallId = 1;
			calls.clear();
			devices.clear();
		}
	}

	/** Waits until every callback raised so far has been delivered. */
	public static void awaitCallbacks() {
		try {
			worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException("SDK stand-in callbacks did not finish", e);
		}
	}

	/** The callback object the app registered, or null. */
	public static InterfaceFuncCallBack callBack() {
		synchronized (lock) {
			return callBack;
		}
	}

	/** True after InhClient_InitClientV2 (or a later re-register) until unregister or cleanup. */
	public static boolean isRegistered() {
		synchronized (lock) {
			return registered;
		}
	}

	public static boolean isGprsConnected() {
		synchronized (lock) {
			return gprsConnected;
		}
	}

	/**
	 * Everything the device keeps, as JSON: online, config (by _e_CmdConfigType value), control
	 * (by name without eCtrlSet/eCtrlGet, e.g. "DeviceVolume"), gprs (by command code, plus
	 * "volume" and "gain"), serial (by frame address in hex, e.g. "A1" for the speed), ports,
	 * gprsComOpen, reboots, run (flags, floorIndex, battery) and media.
	 */
	public static String deviceState(String devId) {
		synchronized (lock) {
			Device d = device(devId);
			JsonObject o = new JsonObject();
			o.addProperty("id", d.id);
			o.addProperty("online", d.online);
			JsonObject cfg = new JsonObject();
			for (Map.Entry<Integer, JsonObject> e : d.configs.entrySet()) {
				cfg.add(String.valueOf(e.getKey()), e.getValue().deepCopy());
			}
			o.add("config", cfg);
			JsonObject ctl = new JsonObject();
			for (Map.Entry<String, JsonObject> e : d.controls.entrySet()) {
				ctl.add(e.getKey(), e.getValue().deepCopy());
			}
			o.add("control", ctl);
			o.add("gprs", d.gprs.deepCopy());
			JsonObject ser = new JsonObject();
			for (Map.Entry<Integer, String> e : d.serial.entrySet()) {
				ser.addProperty(String.format("%02X", e.getKey()), e.getValue());
			}
			o.add("serial", ser);
			JsonArray ports = new JsonArray();
			for (Map.Entry<Integer, Boolean> e : d.ports.entrySet()) {
				if (e.getValue()) {
					ports.add(e.getKey());
				}
			}
			o.add("ports", ports);
			o.addProperty("gprsComOpen", d.gprsComOpen);
			o.addProperty("reboots", d.reboots);
			JsonObject run = new JsonObject();
			run.addProperty("flags", d.runFlags);
			run.addProperty("floorIndex", d.floorIndex);
			run.addProperty("battery", d.battery);
			o.add("run", run);
			if (d.media != null) {
				o.add("media", d.media.deepCopy());
			}
			return o.toString();
		}
	}

	/** The config JSON last set for that _e_CmdConfigType value, or null. */
	public static String config(String devId, int cfgType) {
		synchronized (lock) {
			JsonObject c = device(devId).configs.get(cfgType);
			return c == null ? null : c.toString();
		}
	}

	/** The JSON last set through the eCtrlSet... of that E_CTRL_TYPE value (Set or Get), or null. */
	public static String control(String devId, int ctrlType) {
		VvipSdkDefine.E_CTRL_TYPE type = ctrlType(ctrlType);
		String key = type == null ? null : controlKey(type);
		synchronized (lock) {
			JsonObject c = key == null ? null : device(devId).controls.get(key);
			return c == null ? null : c.toString();
		}
	}

	/** A device that is offline answers every command with a timeout, and calls to it end. */
	public static void setOnline(String devId, boolean online) {
		synchronized (lock) {
			device(devId).online = online;
		}
	}

	/**
	 * Changes the lift's run state: flags is the status byte (bits 7..0 as the app reads them),
	 * floorIndex the 1-based index into the lift's floor list (0..99), battery the raw value
	 * (10000 = 100 %). A lift with an open serial port or GPRS data channel reports it at once.
	 */
	public static void setRunState(String devId, int flags, int floorIndex, int battery) {
		if (flags < 0 || flags > 0xFF || floorIndex < 0 || floorIndex > 99 || battery < 0 || battery > 0xFFFF) {
			throw new IllegalArgumentException("run state out of range");
		}
		Device d;
		List<Integer> ports = new ArrayList<>();
		boolean gprs;
		synchronized (lock) {
			d = device(devId);
			d.runFlags = flags;
			d.floorIndex = floorIndex;
			d.battery = battery;
			for (Map.Entry<Integer, Boolean> e : d.ports.entrySet()) {
				if (e.getValue()) {
					ports.add(e.getKey());
				}
			}
			gprs = d.gprsComOpen;
		}
		for (int port : ports) {
			postRunState(d, port, false);
		}
		if (gprs) {
			postRunState(d, 1, true);
		}
	}

	/** The lift's signal as its next status answer reports it: bars 0..4, strength, dBm, percent. */
	public static void setSignal(String devId, int bars, int strength, int dbm, int percent) {
		synchronized (lock) {
			device(devId).signal = new int[] { bars, strength, dbm, percent };
		}
	}

	/** The lift's statistics as its next status answer reports them (its clock is now). */
	public static void setRunStats(String devId, long monthRunSeconds, long starts, long doorFailures, long levelFailures) {
		synchronized (lock) {
			device(devId).runStats = new long[] { monthRunSeconds, starts, doorFailures, levelFailures };
		}
	}

	/**
	 * The lift devId calls the app, as its alarm button would: MessageCB 1 with the new call id
	 * and the lift as agent. Returns the call id, or 0 when the client is not registered.
	 */
	public static int raiseIncomingCall(String devId) {
		int cid;
		synchronized (lock) {
			if (!registered) {
				return 0;
			}
			Call call = new Call();
			call.id = nextCallId++;
			call.remote = devId;
			call.incoming = true;
			calls.put(call.id, call);
			cid = call.id;
		}
		postMessage(MSG_CALL_INCOMING, state(REASON_CONNECTION, 1, cid), devId);
		return cid;
	}

	/** The far end hangs up: MessageCB 4. Returns false when there is no such call. */
	public static boolean hangupFromDevice(int callId) {
		Call call;
		synchronized (lock) {
			call = calls.remove(callId);
		}
		if (call == null) {
			return false;
		}
		postMessage(MSG_CALL_ENDED, state(REASON_CONNECTION, 0, callId), call.remote);
		return true;
	}

	/** The account signs in elsewhere: unregistered, MessageCB 5 with iState 0 and iReason 8. */
	public static void kickOut() {
		String uid;
		synchronized (lock) {
			registered = false;
			uid = localUid;
		}
		postMessage(MSG_SDK_STATE, state(REASON_KICKED, 0, 0), uid);
	}

	/** A copy of the call, or null when it has ended or never existed. */
	public static Call call(int callId) {
		synchronized (lock) {
			Call c = calls.get(callId);
			return c == null ? null : c.copy();
		}
	}

	// ------------------------------------------------------------------ internals

	private static int talk(String json) {
		JsonObject req = parseObject(json);
		if (req == null) {
			return 0;
		}
		String remote = str(req, "szRemote");
		if (remote.isEmpty()) {
			return 0;
		}
		Call call;
		boolean answered;
		synchronized (lock) {
			if (!registered) {
				return 0;
			}
			call = new Call();
			call.id = nextCallId++;
			call.remote = remote;
			call.mask = num(req, "dwMask", 1);
			answered = device(deviceIdOf(remote)).online;
			call.connected = answered;
			if (answered) {
				calls.put(call.id, call);
			}
		}
		if (answered) {
			postMessage(MSG_CALL_CONNECTED, state(REASON_CONNECTION, 3, call.id), remote);
		} else {
			postMessage(MSG_CALL_ENDED, state(REASON_CONNECTION, 0, call.id), remote);
		}
		return call.id;
	}

	private static boolean setLocalAudio(int cid, boolean on) {
		synchronized (lock) {
			Call call = calls.get(cid);
			if (call == null) {
				return false;
			}
			call.sendingLocalAudio = on;
			return true;
		}
	}

	private static int openPort(String devId, int port) {
		synchronized (lock) {
			int err = sessionError();
			if (err != 0) {
				return err;
			}
			Device d = device(devId);
			if (!d.online) {
				return VvipSdkDefine.ERROR_COMMAND_TIMEOUT;
			}
			if (d.portOpen(port)) {
				return ERROR_COMM_OPENED;
			}
			d.ports.put(port, true);
			return VvipSdkDefine.ERROR_NOERROR;
		}
	}

	/** Commands through the SIP client need it initialised and registered. Call under lock. */
	private static int sessionError() {
		if (!initialised) {
			return VvipSdkDefine.ERROR_CLIENT_NOTINIT;
		}
		if (!registered) {
			return VvipSdkDefine.ERROR_CLIENT_NOTREG;
		}
		return 0;
	}

	/** Call under lock. */
	private static Device device(String id) {
		String key = id == null ? "" : id;
		Device d = devices.get(key);
		if (d == null) {
			d = new Device(key);
			devices.put(key, d);
		}
		return d;
	}

	/** "**13800000000" (GPRS lifts are called by phone number) names the number. */
	private static String deviceIdOf(String remote) {
		return remote.startsWith("**") ? remote.substring(2) : remote;
	}

	private static boolean sameDevice(String remote, String devId) {
		return deviceIdOf(remote).equalsIgnoreCase(devId);
	}

	private static VvipSdkDefine.E_CTRL_TYPE ctrlType(int value) {
		for (VvipSdkDefine.E_CTRL_TYPE t : VvipSdkDefine.E_CTRL_TYPE.values()) {
			if (t.value() == value) {
				return t;
			}
		}
		return null;
	}

	private static VvipSdkDefine._e_CmdConfigType cfgType(int value) {
		for (VvipSdkDefine._e_CmdConfigType t : VvipSdkDefine._e_CmdConfigType.values()) {
			if (t.value() == value) {
				return t;
			}
		}
		return null;
	}

	/** eCtrlSetDeviceVolume and eCtrlGetDeviceVolume share "DeviceVolume"; null if no pair. */
	private static String controlKey(VvipSdkDefine.E_CTRL_TYPE type) {
		String name = type.name();
		String rest;
		String other;
		if (name.startsWith("eCtrlSet")) {
			rest = name.substring("eCtrlSet".length());
			other = "eCtrlGet" + rest;
		} else if (name.startsWith("eCtrlGet")) {
			rest = name.substring("eCtrlGet".length());
			other = "eCtrlSet" + rest;
		} else {
			return null;
		}
		for (VvipSdkDefine.E_CTRL_TYPE t : VvipSdkDefine.E_CTRL_TYPE.values()) {
			if (t.name().equals(other)) {
				return rest;
			}
		}
		return null;
	}

	/** A Set stores the request, a Get returns what is stored. Call under lock. */
	private static JsonObject control(Device d, VvipSdkDefine.E_CTRL_TYPE type, JsonObject req) {
		String key = controlKey(type);
		if (key == null) {
			return errorObject(VvipSdkDefine.ERROR_FUNC_NOIMP);
		}
		JsonObject stored = d.controls.get(key);
		if (type.name().startsWith("eCtrlSet")) {
			JsonObject next = stored == null ? new JsonObject() : stored;
			req.remove("errCode");
			if (type == VvipSdkDefine.E_CTRL_TYPE.eCtrlSetDeviceVolume) {
				// btMask picks the groups to set: 1 phone (mic and speaker), 2 player, 4 GSM.
				int mask = num(req, "btMask", 0);
				copy(req, next, "btMask");
				if ((mask & 1) != 0) {
					copy(req, next, "btPhoneMic");
					copy(req, next, "btPhoneSpeaker");
				}
				if ((mask & 2) != 0) {
					copy(req, next, "btPlayerSpeaker");
				}
				if ((mask & 4) != 0) {
					copy(req, next, "btGsmMic");
				}
			} else {
				for (Map.Entry<String, JsonElement> e : req.entrySet()) {
					next.add(e.getKey(), e.getValue().deepCopy());
				}
			}
			d.controls.put(key, next);
			stored = next;
		}
		return stored == null ? new JsonObject() : stored.deepCopy();
	}

	/** DeviceInfoBean JSON for the device. */
	private static JsonObject deviceInfo(Device d) {
		JsonObject o = new JsonObject();
		o.addProperty("szSerialNO", d.id);
		o.addProperty("dwSoftwareVersion", d.softwareVersion);
		o.addProperty("dwHardwareVersion", d.hardwareVersion);
		o.addProperty("btDiskNum", 1);
		o.addProperty("btNetworkNum", 1);
		o.addProperty("btAlarmInNum", 1);
		o.addProperty("bt485Num", 1);
		JsonArray vers = new JsonArray();
		vers.add(version("app", d.softwareVersion));
		vers.add(version("hw", d.hardwareVersion));
		o.addProperty("iVers", vers.size());
		o.add("tVers", vers);
		return o;
	}

	private static JsonObject version(String prog, int v) {
		JsonObject o = new JsonObject();
		o.addProperty("szProgID", prog);
		o.addProperty("szVer", (v >>> 24) + "." + ((v >> 16) & 0xFF) + "." + ((v >> 8) & 0xFF) + "." + (v & 0xFF));
		return o;
	}

	/** DeviceStorageBean JSON for the device. */
	private static JsonObject deviceLoad(Device d) {
		JsonObject o = new JsonObject();
		o.addProperty("btCPURate", d.cpuRate);
		JsonArray disks = new JsonArray();
		JsonObject disk = new JsonObject();
		disk.addProperty("ID", "SD0");
		disk.addProperty("btStatus", 1);
		disk.addProperty("dwFreeSpace", d.diskFree);
		disk.addProperty("dwVolume", d.diskVolume);
		disks.add(disk);
		o.add("tDiskState", disks);
		return o;
	}

	/**
	 * MqttObj (szID, pData = hex of an MqttFor2021 JSON, iDataLen) in, MqttObjResp out with pData
	 * = hex of the MqttFor2021Resp JSON. Command 2021 plays data.file (mediatype 1 video, 3 image).
	 * Call under lock.
	 */
	private static JsonObject transparent(Device d, JsonObject req) {
		byte[] data = fromHex(str(req, "pData"));
		if (data == null || data.length != num(req, "iDataLen", -1)) {
			return errorObject(VvipSdkDefine.ERROR_FUNC_PARAM);
		}
		JsonObject msg = parseObject(new String(data, StandardCharsets.UTF_8));
		if (msg == null) {
			return errorObject(VvipSdkDefine.ERROR_FUNC_PARAM);
		}
		int cmd = num(msg, "cmd", 0);
		if (cmd != MQTT_CMD_PLAY) {
			return errorObject(VvipSdkDefine.ERROR_FUNC_NOIMP);
		}
		JsonObject play = msg.has("data") && msg.get("data").isJsonObject() ? msg.getAsJsonObject("data") : new JsonObject();
		int resp;
		if (str(play, "file").isEmpty()) {
			resp = MQTT_EMPTY;
		} else {
			d.media = play.deepCopy();
			resp = MQTT_OK;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("cmd", cmd);
		answer.addProperty("seq", msg.has("seq") ? msg.get("seq").getAsLong() : 0L);
		answer.addProperty("resp", resp);
		answer.addProperty("handle", num(msg, "handle", 0));
		answer.addProperty("src", "0");
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		JsonObject reply = new JsonObject();
		reply.addProperty("szID", str(req, "szID"));
		reply.addProperty("pData", toHex(out));
		reply.addProperty("iDataLen", out.length);
		return reply;
	}

	/** The value a RaldatecSys setting frame carries, as text; null for an unknown address. */
	private static String decodeSetting(int addr, byte[] frame) {
		int dataLen = frame.length - RaldatecSys.BASE_LEN;
		int b0 = dataLen > 0 ? frame[3] & 0xFF : 0;
		int b1 = dataLen > 1 ? frame[4] & 0xFF : 0;
		switch ((byte) addr) {
		case RaldatecSys.ACTION_SET_SPEED: // one decimal digit per nibble: 0x17 is 1.7
			return (b0 >> 4) + "." + (b0 & 0x0F);
		case RaldatecSys.ACTION_SET_BASE_STATION:
		case RaldatecSys.ACTION_SET_DOOR_OPENTIME:
		case RaldatecSys.ACTION_SET_FLOORS:
		case RaldatecSys.ACTION_SET_INFRARED_SENSOR:
		case RaldatecSys.ACTION_SET_DOOR_TYPE:
		case RaldatecSys.ACTION_SET_SESOR_DISTANCE_FILTER:
		case RaldatecSys.ACTION_SET_DOOR_ERROR_JUDGE_CNT:
			return String.valueOf(b0);
		case RaldatecSys.ACTION_SET_SESOR_DISTANCE: // low byte first
			return String.valueOf(b0 | (b1 << 8));
		case RaldatecSys.ACTION_SET_RTC: { // unix seconds, low byte first
			if (dataLen < 4) {
				return null;
			}
			long t = 0;
			for (int i = 3; i >= 0; i--) {
				t = (t << 8) | (frame[3 + i] & 0xFF);
			}
			return String.valueOf(t);
		}
		case RaldatecSys.ACTION_REFRESH_LEARNBUF: // shaft data cleared: the lift learns again
			return String.valueOf(System.currentTimeMillis() / 1000);
		default:
			return null;
		}
	}

	/**
	 * The run-state frame as ComNotifyBean JSON: 2E 11 len 01 00 00 flags 3x 3y 00 00 00 batL batH
	 * (x, y the floor index digits), which MenuDeviceDetailRunActivity and
	 * MenuDeviceDetailVideoActivity read.
	 */
	private static void postRunState(Device d, int port, boolean gprs) {
		byte[] f = frame(14, 0x01); // run state report
		String id;
		synchronized (lock) {
			f[6] = (byte) d.runFlags;
			f[7] = (byte) (0x30 + d.floorIndex / 10);
			f[8] = (byte) (0x30 + d.floorIndex % 10);
			putLE(f, 12, d.battery, 2);
			id = d.id;
		}
		post(id, port, gprs, f);
	}

	/**
	 * The answer to a status request or an opened GPRS channel: the run-state frame, then the
	 * signal frame (type 02: bars, strength, dBm as int16, percent, 2 bytes each from byte 5) and
	 * the statistics frame (type 08: clock date and time, month run seconds, starts, door and
	 * levelling failures, 4 bytes each from byte 9), low byte first, as MenuDeviceDetailRunActivity
	 * reads them.
	 */
	private static void postStatus(Device d, int port, boolean gprs) {
		postRunState(d, port, gprs);
		byte[] sig = frame(13, 0x02);
		byte[] stats = frame(33, 0x08);
		long now = System.currentTimeMillis() / 1000;
		putLE(stats, 9, now, 4);
		putLE(stats, 13, now, 4);
		synchronized (lock) {
			for (int i = 0; i < 4; i++) {
				putLE(sig, 5 + 2 * i, d.signal[i], 2);
				putLE(stats, 17 + 4 * i, d.runStats[i], 4);
			}
		}
		post(d.id, port, gprs, sig);
		post(d.id, port, gprs, stats);
	}

	/** 2E 11 (the head the run state uses) len type, then zeros. */
	private static byte[] frame(int len, int type) {
		byte[] f = new byte[len];
		f[0] = 0x2E;
		f[1] = 0x11;
		f[2] = (byte) len;
		f[3] = (byte) type;
		return f;
	}

	private static void putLE(byte[] f, int at, long v, int n) {
		for (int i = 0; i < n; i++) {
			f[at + i] = (byte) (v >> (8 * i));
		}
	}

	/** Sends frame f as ComNotifyBean JSON through BCGprsComData (gprs) or ComNotifyCallback. */
	private static void post(String id, int port, boolean gprs, byte[] f) {
		JsonObject o = new JsonObject();
		o.addProperty("pUri", id);
		o.addProperty("iPort", port);
		o.addProperty("iDataLen", f.length);
		o.addProperty("CommData", toHex(f));
		final String json = o.toString();
		worker.execute(() -> {
			InterfaceFuncCallBack cb;
			boolean enabled;
			synchronized (lock) {
				cb = callBack;
				enabled = commMsgEnabled;
			}
			if (cb == null) {
				return;
			}
			if (gprs) {
				cb.BCGprsComData(json);
			} else if (enabled) {
				cb.ComNotifyCallback(json);
			}
		});
	}

	private static void postMessage(final int cmd, final String json, final String agent) {
		worker.execute(() -> {
			InterfaceFuncCallBack cb = callBack();
			if (cb != null) {
				cb.MessageCB(cmd, json, agent == null ? "" : agent);
			}
		});
	}

	private static void postNetStat(final int type, final String json) {
		worker.execute(() -> {
			InterfaceFuncCallBack cb = callBack();
			if (cb != null) {
				cb.BCGprsNetStat(type, json);
			}
		});
	}

	/** MessageBean content: {"iReason":..,"iState":..,"iCID":..}. */
	private static String state(int reason, int state, int cid) {
		JsonObject o = new JsonObject();
		o.addProperty("iReason", reason);
		o.addProperty("iState", state);
		o.addProperty("iCID", cid);
		return o.toString();
	}

	private static String error(int code) {
		return errorObject(code).toString();
	}

	private static JsonObject errorObject(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("errCode", code);
		return o;
	}

	/** GprsSendCommResp JSON. */
	private static String status(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("status", code);
		return o.toString();
	}

	/** Lenient, as the app sends {'sample':'sample'}; null unless a JSON object. */
	private static JsonObject parseObject(String json) {
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			JsonElement e = JsonParser.parseString(json);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static int num(JsonObject o, String key, int dflt) {
		JsonElement e = o.get(key);
		try {
			return e == null || e.isJsonNull() ? dflt : e.getAsInt();
		} catch (RuntimeException ex) {
			return dflt;
		}
	}

	private static void copy(JsonObject from, JsonObject to, String key) {
		if (from.has(key)) {
			to.add(key, from.get(key).deepCopy());
		}
	}

	private static boolean isHostPort(String s) {
		int colon = s.lastIndexOf(':');
		if (colon <= 0) {
			return false;
		}
		try {
			int port = Integer.parseInt(s.substring(colon + 1));
			return port > 0 && port <= 65535;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** "2E 11 0E" style: upper-case byte pairs separated by one space. */
	private static String toHex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}

	/** Hex text with or without spaces; null when it is not whole bytes of hex. */
	private static byte[] fromHex(String s) {
		if (s == null) {
			return null;
		}
		String h = s.replaceAll("\\s", "");
		if (h.length() % 2 != 0) {
			return null;
		}
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++) {
			int hi = Character.digit(h.charAt(2 * i), 16);
			int lo = Character.digit(h.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			b[i] = (byte) ((hi << 4) | lo);
		}
		return b;
	}
}
