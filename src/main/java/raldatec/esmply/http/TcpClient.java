/*
 * Talks to a server over framed TCP, where each message starts with a 20-byte header of five ints
 * (length including the header, command, status, session id, reserved) followed by a body. ExecCmd
 * opens a socket and logs in with command 1 and an MD5 digest. It then sends the payload as
 * command 4 through Send and closes the socket in every case, so each call uses a fresh
 * connection. Send buffers incoming bytes and uses DeCode to split them into frames until a
 * request frame yields the result.
 */
package raldatec.esmply.http;

import android.annotation.SuppressLint;

import raldatec.esmply.util.ComUtil;
import raldatec.esmply.util.Md5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale", "UseValueOf" })
public class TcpClient extends Thread {
	private String m_WebSvrIp = null;
	private int m_WebSvrPort = 0;
	private int m_WebSvrTimeOut = 0;
	private Socket objSocket = null;

	// By default the port is 10005 and the read timeout is 10 seconds, which is multiplied by 1000
	// where it is applied.
	public TcpClient(String szIp) {

		m_WebSvrIp = szIp;
		m_WebSvrPort = 10005;
		m_WebSvrTimeOut = 10;

	}

	public TcpClient(String szIp, int iPort) {
		this(szIp);
		m_WebSvrPort = iPort;
	}

	private boolean Login() {
		boolean RetVal = false;

		try {

			objSocket = new Socket(m_WebSvrIp, m_WebSvrPort);

			if (objSocket == null)
				return RetVal;

			// PId is "INSHNWEB", then the timestamp from index 8 (hour, minute and a four-digit
			// seconds field, 8 characters), then 4 characters of a short id, 20 characters in all.
			String PId = "INSHNWEB"
					+ new SimpleDateFormat("yyyyMMddHHmmssss").format(
							new Date()).substring(8)
					+ ComUtil.generateShortUuid().substring(0, 4);

			String CTime = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String Pwd = "YOUR_PASSWORD";

			// The digest covers the padded id, the 14-character timestamp and the password; only
			// the id, the timestamp and the uppercase hex digest are sent, after a "0000" prefix.
			String Md5_IN = ComUtil.StrRightFillSpace(PId, 20) + CTime + Pwd;
			String Md5_OUT = ComUtil.BytesToHexString(
					new Md5().encrypt(Md5_IN.getBytes()), 16).toUpperCase();

			String LogData = "0000" + ComUtil.StrRightFillSpace(PId, 20)
					+ CTime + Md5_OUT;

			ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
			DataOutputStream doutStream = new DataOutputStream(boutStream);

			// The length field counts the 20 header bytes plus the body; e.g. a 60-byte LogData
			// gives 80.
			doutStream.writeInt(ComUtil
					.converseInt(LogData.getBytes().length + 20));
			doutStream.writeInt(ComUtil.converseInt(0x01)); // command
			doutStream.writeInt(ComUtil.converseInt(0)); // Status=0
			doutStream.writeInt(ComUtil.converseInt(Integer.parseInt(ComUtil
					.SessionId()))); // SessionId
			doutStream.writeInt(ComUtil.converseInt(0)); // Reserve=0
			// 头部20字节
			doutStream.writeBytes(LogData);

			byte[] byteSend = boutStream.toByteArray();
			DataOutputStream SendChannel = new DataOutputStream(
					objSocket.getOutputStream());

			SendChannel.write(byteSend);
			SendChannel.flush();

			byte[] byteRecv = new byte[128];

			DataInputStream RecvChannlLogin = new DataInputStream(
					objSocket.getInputStream());

			objSocket.setSoTimeout(m_WebSvrTimeOut * 1000);

			// This is a single read of up to 128 bytes; login succeeds only if a full header
			// arrived and its third int, the status, is 0.
			int iRecvLen = RecvChannlLogin.read(byteRecv);
			if (iRecvLen >= 20) {

				DataInputStream DinStream = new DataInputStream(
						new ByteArrayInputStream(byteRecv));
				DinStream.readInt();
				DinStream.readInt();
				if (ComUtil.converseInt(DinStream.readInt()) == 0) {
					RetVal = true;
				}
				objSocket.setSoTimeout(0);

			}

		} catch (Exception e2) {

		}

		return RetVal;
	}

	// Without a successful login, the returned response keeps its defaults (rst 9999, empty obj).
	public TcpClientResp ExecCmd(String pData) throws Exception {

		TcpClientResp RetVal = new TcpClientResp();

		try {

			if (Login()) {
				RetVal = Send(pData);

				System.out.println("===========WebSvrRetVal:"
						+ RetVal.getRst());

			} else {
				System.out.println("===========login failed!!!");
			}

		} catch (Exception e2) {

		} finally {
			if (objSocket != null) {
				objSocket.close();
				objSocket = null;
			}
		}

		return RetVal;
	}

	public TcpClientResp Send(String pData) throws Exception {

		TcpClientResp RetVal = new TcpClientResp();
		boolean Flag;

		Vector<Object> data = new Vector<Object>();
		byte cBuff[] = new byte[2048];

		int nRcvPos = 0;

		try {

			Flag = true;

			DataOutputStream SendChannel = new DataOutputStream(
					objSocket.getOutputStream());
			DataInputStream RecvChannel = new DataInputStream(
					objSocket.getInputStream());

			SendChannel.write(EnCode(pData.getBytes()));
			SendChannel.flush();

			objSocket.setSoTimeout(m_WebSvrTimeOut * 1000);

			while (Flag) {

				try {
					if (objSocket != null && !objSocket.isClosed()) {

						// Each read appends at nRcvPos, so a frame split across reads is joined
						// with the bytes kept from earlier reads.
						int nRecvLen = RecvChannel.read(cBuff, nRcvPos,
								cBuff.length - nRcvPos);

						if (nRecvLen > 0) {
							nRcvPos += nRecvLen;

							int nCursor = 0;
							boolean bContParse = true;

							while (bContParse) {
								int nLen = nRcvPos - nCursor;

								if (nLen <= 0)
									break;

								// DeCode takes the unparsed length in slot 0 and the cursor in
								// slot 1; after a complete frame, slot 0 holds that frame's
								// length.
								data.clear();
								data.insertElementAt(new Integer(nLen), 0);
								data.insertElementAt(new Integer(nCursor), 1);

								byte ctRslt = DeCode(cBuff, data);

								nLen = ((Integer) data.get(0)).intValue();

								// Each result steers the loop: 1 advances past a skipped frame, 3
								// waits for more bytes, 4 discards the buffer, and 0 reads the
								// result and stops.
								switch (ctRslt) {
								case 1:
									nCursor += nLen;
									break;
								case 3:
									bContParse = false;
									break;
								case 4:
									nRcvPos = 0;
									bContParse = false;
									break;
								case 0:

									// Twenty-eight body bytes from nCursor + 20 are read as text:
									// characters 20 to 24 are parsed as the result (only 0 and 1
									// are stored) and 24 to 28 as the request code.
									String Req = new String(cBuff, nCursor + 20, 28)
											.substring(24, 28);

									switch (Integer.parseInt(new String(cBuff,
											nCursor + 20, 28).substring(20, 24))) {
									case 0:
										RetVal.setRst(0);
										break;
									case 1:
										RetVal.setRst(1);
										break;
									}

									switch (Integer.parseInt(Req)) {
									// For this request code, the 20 bytes from nCursor + 48 become
									// obj.
									case 1098:
										RetVal.setObj(new String(cBuff, nCursor + 48, 20));
										break;
									}

									bContParse = false;
									Flag = false;
									break;
								}
							}

							// The unparsed tail moves to the front; e.g. if 50 bytes arrive, a
							// 30-byte reply frame is skipped and the next frame declares 40 bytes,
							// then 20 bytes stay at offset 0 and nRcvPos becomes 20.
							if (nRcvPos != 0) {
								System.arraycopy(cBuff, nCursor, cBuff, 0,
										nRcvPos - nCursor);
								nRcvPos -= nCursor;
							}

						} else {
							// An empty read or end of stream closes the socket and returns
							// whatever was parsed so far.
							objSocket.close();
							break;
						}
					} else {
						objSocket.close();
						break;
					}
				} catch (Exception e2) {
					objSocket.close();

					break;
				}
			}

		} catch (Exception e) {
			objSocket.close();
		}

		return RetVal;
	}

	// Frames pData as command 4 with the same header layout as the login; e.g. a 100-byte payload
	// gets length 120. It returns null if writing fails.
	private byte[] EnCode(byte[] pData) {

		byte[] byteData = null;
		ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
		DataOutputStream doutStream = new DataOutputStream(boutStream);

		try {

			doutStream.writeInt(ComUtil.converseInt(pData.length + 20));
			doutStream.writeInt(ComUtil.converseInt(4)); // command
			doutStream.writeInt(ComUtil.converseInt(0)); // Status=0
			doutStream.writeInt(ComUtil.converseInt(Integer.parseInt(ComUtil
					.SessionId()))); // SessionId
			doutStream.writeInt(ComUtil.converseInt(0));

			doutStream.write(pData);

			byteData = boutStream.toByteArray();

			boutStream.close();
			doutStream.close();

		} catch (Exception e) {
		}

		return byteData;
	}

	// Returns 3 when fewer than 20 bytes, or fewer than the declared frame length, are available;
	// 4 for a declared length outside 20..2048; 1 when the command's high bit marks a reply; 0
	// otherwise.
	private byte DeCode(byte[] pMsg, Vector<Object> data) {
		int nUsed = ((Integer) data.get(0)).intValue();
		int nCursor = ((Integer) data.get(1)).intValue();

		try {

			DataInputStream DinStream = new DataInputStream(
					new ByteArrayInputStream(pMsg));

			int unMsgLen;
			int unMsgCode;
			int unStatus, unMsgSeq, unReserve;
			int unBodyLen;

			if (nUsed < 20)
				return 3;

			DinStream.skip(nCursor);

			unMsgLen = ComUtil.converseInt(DinStream.readInt());
			unMsgCode = ComUtil.converseInt(DinStream.readInt());
			unStatus = ComUtil.converseInt(DinStream.readInt());
			unMsgSeq = ComUtil.converseInt(DinStream.readInt());
			unReserve = ComUtil.converseInt(DinStream.readInt());

			unBodyLen = unMsgLen - 16;
			byte[] BodyArray = new byte[unBodyLen];

			if (unMsgLen < 20 || unMsgLen > 2048)
				return 4;

			if (nUsed < unMsgLen)
				return 3;

			// Only a complete frame updates slot 0, so for results 3 and 4 the caller keeps the
			// length it passed in.
			data.insertElementAt(new Integer(unMsgLen), 0);

			if ((unMsgCode & 0x80000000) != 0)
				return 1;

			ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
			DataOutputStream doutStream = new DataOutputStream(boutStream);

			// Builds a 20-byte header that echoes this frame with the reply bit set, and stores it
			// in slot 1.
			doutStream.writeInt(ComUtil.converseInt(20));
			doutStream.writeInt(ComUtil.converseInt(0x80000000 | unMsgCode));
			doutStream.writeInt(ComUtil.converseInt(unStatus));
			doutStream.writeInt(ComUtil.converseInt(unMsgSeq));
			doutStream.writeInt(ComUtil.converseInt(unReserve));

			data.insertElementAt(boutStream.toByteArray(), 1);
			DinStream.close();

			boutStream.close();
			doutStream.close();

			data.insertElementAt(null, 2);

			switch (unMsgCode) {

			// For commands 4 and 5 only, the body (declared length minus 20 bytes) is also copied
			// into slot 2.
			case 0x00000004:

			case 0x00000005:
				System.arraycopy(pMsg, nCursor + 20, BodyArray, 0,
						unMsgLen - 20);
				data.insertElementAt(BodyArray, 2);
				break;
			}
		} catch (Exception e) {
		}

		return 0;
	}
}
