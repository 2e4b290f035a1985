/*
 * Builds command frames for setting device parameters. getMsg and getMsgByte encode a command code
 * and its text argument into data bytes, and encodeMsg wraps them between a header and a trailer.
 * The three methods pass data only through the static fields Addr, Length and Content, so
 * encodeMsg reflects the last getMsg or getMsgByte call, and overlapping calls can mix up frames.
 * getMsg returns the frame as hex text, and getMsgByte returns it as raw bytes.
 */
package com.raldatec.sdk.jni;

import raldatec.esmply.util.ComUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class RaldatecSys {

	public static final byte ACTION_SET_BASE_STATION = (byte) 0xA2;//停靠层站
	public static final byte ACTION_SET_DOOR_OPENTIME = (byte) 0xA3;//开门时间
	public static final byte ACTION_SET_DOOR_ERROR_JUDGE_CNT = (byte) 0xC4;//判断关门失败次数
	public static final byte ACTION_SET_SESOR_DISTANCE_FILTER = (byte) 0xC3;//井道传感器间距滤波处理
	public static final byte ACTION_SET_SESOR_DISTANCE = (byte) 0xAE;//井道传感器间距参数
	public static final byte ACTION_SET_DOOR_TYPE = (byte) 0xBD;//门机类型
	public static final byte ACTION_SET_FLOORS = (byte) 0xA7;
	public static final byte ACTION_SET_SPEED = (byte) 0xA1;//额定速度
	public static final byte ACTION_SET_INFRARED_SENSOR = (byte) 0xAA;//设置有无感应
	public static final byte ACTION_SET_RTC = (byte) 0xAB;//设置时间
	public static final byte ACTION_REFRESH_LEARNBUF = (byte) 0xAC;//清除井道数据

	public static final byte HEAD = (byte) 0xA1;
	public static final byte TAIL = (byte) 0xA1;
	public static final byte BASE_LEN = (byte) 6;
	/**
	 * Shared by every call: Addr holds the command byte, and Length holds the whole frame size,
	 * the data bytes plus the six fixed bytes.
	 */
	public static byte Addr = 0, Length = 0;
	/**
	 * Data bytes from an earlier call stay here, but encodeMsg only copies the first Length -
	 * BASE_LEN of them.
	 */
	public static byte [] Content = new byte[128];

	public static String getMsg(int Cmd,String content)
	{
		byte date_len = 0;
		Addr = (byte)Cmd;
		// Cmd is cast to a byte before matching, so an int 0xA2 and the constant
		// ACTION_SET_BASE_STATION select the same case. Unlisted codes fall to default and are
		// framed with no data.
		switch(Addr)
		{
			case ACTION_SET_SPEED:

				float speed = Float.parseFloat(content);
				// Speed becomes tenths truncated to a byte, and its two decimal digits go into the
				// high and low nibbles. Example: 1.5 gives 15, so Content[0] is 0x15 and the frame
				// is A1 08 A1 15 00 FF FF A1.
				int iSpeed = (byte)(10 * speed);

				Content[0] =  (byte) (((iSpeed / 10) << 4) & 0xF0);
				Content[0] +=  (byte) ((((iSpeed % 10)) & 0x0F));
				Content[1] = (byte)(0);

				date_len = 2;
				break;
			case ACTION_SET_BASE_STATION:
			case ACTION_SET_DOOR_OPENTIME:
			case ACTION_SET_FLOORS:
			case ACTION_SET_INFRARED_SENSOR:
			case ACTION_SET_DOOR_TYPE:
			case ACTION_SET_SESOR_DISTANCE_FILTER:
			case ACTION_SET_DOOR_ERROR_JUDGE_CNT:
				// One data byte parsed from the decimal text, then a zero byte. Non-numeric text
				// throws NumberFormatException out of this method.
				Content[0] =  (byte) Integer.parseInt(content);
				Content[1] = (byte)(0);
				date_len =2;
				break;
			case ACTION_SET_SESOR_DISTANCE:
				// Low byte first, so 1000 is sent as E8 03.
				Content[0] = (byte) (Integer.parseInt(content)&0xFF);
				Content[1] = (byte) (Integer.parseInt(content)>>8&0xFF);
				date_len =2;
				break;
			// The content argument is ignored; the current time in epoch seconds is sent as four
			// bytes, least significant first.
			case ACTION_SET_RTC:
				Date date=new Date();
				long tim = date.getTime()/1000;//秒计

				byte m,n,p,q;
				m    =   (byte) (tim & 0xff);
				n = (byte) (tim >> 8  & 0xff);
				p = (byte) (tim >> 16 & 0xff);
				q  = (byte) (tim >> 24 & 0xff);

				Content[0] =  m;
				Content[1] = n;
				Content[2] = p;
				Content[3] = q;
				date_len =4;
				break;
			case ACTION_REFRESH_LEARNBUF://清除井道数据不需要数据位

				break;
			default:
				break;
		}

		Length =(byte) (date_len + BASE_LEN);
		byte[] testBuf = encodeMsg();
		return ComUtil.BytesToHexStringFillSpace(testBuf,testBuf.length);
	}

	public static byte[] getMsgByte(int Cmd,String content)
	{
		byte date_len = 0;
		Addr = (byte)Cmd;
		// This switch must match the one in getMsg byte for byte so both methods build the same
		// frame.
		switch(Addr)
		{
			case ACTION_SET_SPEED:
				float speed = Float.parseFloat(content);
				int iSpeed = (byte)(10 * speed);
				Content[0] =  (byte) (((iSpeed / 10) << 4) & 0xF0);
				Content[0] +=  (byte) ((((iSpeed % 10)) & 0x0F));
				Content[1] = (byte)(0);
				date_len = 2;
				break;
			case ACTION_SET_BASE_STATION:
			case ACTION_SET_DOOR_OPENTIME:
			case ACTION_SET_FLOORS:
			case ACTION_SET_INFRARED_SENSOR:
			case ACTION_SET_DOOR_TYPE:
			case ACTION_SET_SESOR_DISTANCE_FILTER:
			case ACTION_SET_DOOR_ERROR_JUDGE_CNT:
						Content[0] =  (byte) Integer.parseInt(content);
						Content[1] = (byte)(0);
				date_len =2;
				break;
			case ACTION_SET_SESOR_DISTANCE:
				Content[0] = (byte) (Integer.parseInt(content)&0xFF);
				Content[1] = (byte) (Integer.parseInt(content)>>8&0xFF);
				date_len =2;
				break;
			case ACTION_SET_RTC:
				Date date=new Date();
				long tim = date.getTime()/1000;//秒计

				byte m,n,p,q;
				m    =   (byte) (tim & 0xff);
				n = (byte) (tim >> 8  & 0xff);
				p = (byte) (tim >> 16 & 0xff);
				q  = (byte) (tim >> 24 & 0xff);

				Content[0] =  m;
				Content[1] = n;
				Content[2] = p;
				Content[3] = q;
				date_len =4;
				break;
			case ACTION_REFRESH_LEARNBUF://清除井道数据不需要数据位

				break;

			default:
				break;
		}

		Length =(byte) (date_len+BASE_LEN);
		return encodeMsg();
	}


	//帧格式: HEAD, Length, Addr, 数据, 0xFFFF, TAIL
	public static byte [] encodeMsg()
	{
		byte   ret[] = null;

		ByteArrayOutputStream   boutStream   =   new ByteArrayOutputStream();

		DataOutputStream doutStream = new DataOutputStream(boutStream);

		try {
			doutStream.writeByte(HEAD);
			doutStream.writeByte(Length);
			doutStream.writeByte(Addr);

			// Skips the copy when Length equals BASE_LEN, as for ACTION_REFRESH_LEARNBUF and
			// unknown codes, giving A1 06 Addr FF FF A1.
			if (BASE_LEN < Length) {
				doutStream.write(Content, 0, (int)(Length-BASE_LEN));
			}
			// writeShort is big-endian, so this writes two 0xFF bytes before the tail.
			doutStream.writeShort(0xffff);
			doutStream.writeByte(TAIL);

			ret = boutStream.toByteArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}
}
