/*
 * Stands in for the TCP message server that raldatec.esmply.http.TcpClient talks to on port
 * 10005: 20-byte header (length, command, status, session id, reserve; ints in the byte order
 * the client writes) followed by the body. It answers a logon (command 1) after checking the
 * client's MD5 of PId + CTime + password, answers a submit (command 4) with a deliver message
 * (command 5) that carries the result for the request code, and answers anything else with the
 * response bit set on the same header. Every submit is kept in the store table "tcp_msgs".
 */
package raldatec.esmply.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

final class StubTcpServer {
	static final int HDR = 20;
	static final int RESP = 0x80000000;
	static final int LOGON = 1, LOGOUT = 2, ACTIVE_TEST = 3, SUBMIT = 4, DELIVER = 5;

	private final ServerSocket server;
	private final StubStore store;
	/** The password the client folds into its logon MD5. */
	volatile String password = "YOUR_PASSWORD";

	StubTcpServer(int port, StubStore store) throws IOException {
		this.store = store;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		Thread t = new Thread(this::acceptLoop, "stub-tcp-" + port);
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "stub-tcp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			socket.setTcpNoDelay(true);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			ByteOrder order = null;
			while (true) {
				byte[] hdr = readFully(in, HDR);
				if (hdr == null) {
					return;
				}
				if (order == null) {
					// the client's length field is at least 20 and below 2048 in its own byte order
					int le = ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
					order = le >= HDR && le <= 2048 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
				}
				ByteBuffer h = ByteBuffer.wrap(hdr).order(order);
				int len = h.getInt(0), cmd = h.getInt(4), seq = h.getInt(12);
				if (len < HDR || len > 2048) {
					return;
				}
				byte[] body = readFully(in, len - HDR);
				if (body == null) {
					return;
				}
				switch (cmd) {
				case LOGON:
					out.write(frame(order, LOGON | RESP, logonOk(body) ? 0 : 0x03ea, seq, new byte[0]));
					break;
				case SUBMIT:
					out.write(frame(order, DELIVER, 0, seq, deliver(body)));
					break;
				case LOGOUT:
					out.write(frame(order, LOGOUT | RESP, 0, seq, new byte[0]));
					out.flush();
					return;
				default:
					if ((cmd & RESP) != 0) {
						continue; // the client's acknowledgement of a deliver
					}
					out.write(frame(order, cmd | RESP, 0, seq, new byte[0]));
					break;
				}
				out.flush();
			}
		} catch (IOException e) {
			// connection closed by the client
		}
	}

	/** Logon body: "0000", PId (20), CTime (14), upper-case hex MD5 of PId + CTime + password. */
	private boolean logonOk(byte[] body) {
		String b = new String(body, StandardCharsets.UTF_8);
		if (b.length() < 70) {
			return false;
		}
		String pid = b.substring(4, 24), ctime = b.substring(24, 38), md5 = b.substring(38, 70);
		return md5Hex(pid + ctime + password).equalsIgnoreCase(md5);
	}

	/**
	 * Submit body: PId (20), status (4), request code (4), payload. The deliver body is the same
	 * PId, the result status, the request code and a 20-character result: for 1098 (server time)
	 * the time in milliseconds, for 1091 (call notice to the other party) nothing. Other codes
	 * are not served and get status 9999.
	 */
	private byte[] deliver(byte[] body) {
		byte[] pid = Arrays.copyOf(body, 20);
		String req = body.length >= 28 ? new String(body, 24, 4, StandardCharsets.UTF_8) : "";
		String payload = body.length > 28 ? new String(body, 28, body.length - 28, StandardCharsets.UTF_8) : "";
		String status, obj = "";
		switch (req) {
		case "1098":
			status = "0000";
			obj = String.valueOf(System.currentTimeMillis());
			break;
		case "1091":
			status = "0000";
			break;
		default:
			status = "9999";
			break;
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("req", req);
		msg.addProperty("pid", new String(pid, StandardCharsets.UTF_8));
		msg.addProperty("payload", payload);
		msg.addProperty("status", status);
		msg.addProperty("ctime", StubStore.now());
		synchronized (store) {
			store.table("tcp_msgs").add(msg);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(pid);
		o.writeBytes((status + req).getBytes(StandardCharsets.UTF_8));
		o.writeBytes(String.format("%-20s", obj).getBytes(StandardCharsets.UTF_8));
		return o.toByteArray();
	}

	private static byte[] frame(ByteOrder order, int cmd, int status, int seq, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(HDR + body.length).order(order);
		b.putInt(HDR + body.length).putInt(cmd).putInt(status).putInt(seq).putInt(0).put(body);
		return b.array();
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = in.readNBytes(n);
		return b.length == n ? b : null;
	}

	static String md5Hex(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02X", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
