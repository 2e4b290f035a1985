/*
 * Holds the app's shared protocol constants: socket header and buffer sizes, codec and command
 * codes, server status codes, notice levels, numeric online transaction codes, MQTT result codes
 * and string device reply codes. Its static methods translate between these forms. GetWebStrCmd
 * and GetWebIntCmd map a numeric transaction code to its ".do" request name and back. GetHttpAddr
 * puts that name after a server address read from the app cache. GetHttpRst and GetMqttRst turn
 * result codes into string resource IDs, and GetWebStrFun turns a string reply code into display
 * text. Apart from that cache read, nothing here keeps or reads state, so the methods can be
 * called in any order.
 */
package raldatec.esmply.util;

import android.content.Context;

import raldatec.esmply.activity.R;

/**
 * Every member is static, so callers use it as ComSta.X without creating an instance, and the
 * constants are compile-time values that can serve as switch case labels, as GetWebStrCmd,
 * GetHttpRst and GetMqttRst do.
 */
public class ComSta {
	/*===========================================================================*/
	/*                                                                          */
	/*        涉及socket的交易码、协议代码、状态码定义                          */
	/*                                                                          */
	/*===========================================================================*/
	/* ---------------- 本地编解码定义 ----------------*/
	public final static String		APPGW_ADDR			= "https://appgw.example/app-gw/"; //云生产环境
	/**
	 * Subtracting the 20-byte header from each buffer limit below gives the room left for a body
	 * in one full buffer: 2048 - 20 = 2028 bytes for TCP and 512 - 20 = 492 bytes for UDP; the TCP
	 * limit is four times the UDP one.
	 */
	public final static int				TCP_MSGHDRLEN				= 20;	//消息头长度
	public final static int				UDP_MSGHDRLEN				= 20;	//消息头长度
	public final static int				TCP_MAX_BUFF_SIZE			= 2048;	//tcp缓冲区最大长度
	public final static int				UDP_MAX_BUFF_SIZE			= 512;	//udp缓冲区最大长度
	public final static int				WEB_SVR_PORT				= 10005;			//服务器端口
	public final static int				WEB_SVR_TIMEOUT				= 10;				//web超时
	public final static int				UDP_ACTIVE_CNT				= 3;			//UDP连续激活检测确定tcp连接成功
	/**
	 * The codec kinds run 0 to 5 with no gaps, each fitting in one byte; a new kind would take 6
	 * to keep every value distinct.
	 */
	public final static byte			CODEC_CMD					= 0;			//编码
	public final static byte			CODEC_RESP					= 1;			//应答
	public final static byte			CODEC_TRANS					= 2;			//转发
	public final static byte			CODEC_NEED_DATA				= 3;			//包括数据
	public final static byte			CODEC_ERR					= 4;			//返回出错信息
	public final static byte			CODEC_END					= 5;			//结束 
	/**
	 * These two are plain ints with the values 3 and 6, the same numbers as COMM_ACTIVE_TEST and
	 * COMM_END below, so a raw value alone cannot tell which group it belongs to; the field it
	 * came from decides.
	 */
	public final static int	TCP_TEST_START				= 3;			//测试开始
	public final static int	TCP_TEST_END				= 6;			//测试结束

	//最高位置位表明是应答包
	public final static int				COMM_RESP					= 0x80000000;	//POS应答码
	/**
	 * COMM_RESP above is 0x80000000, the sign bit of a 32-bit int; OR-ing it with a command such
	 * as COMM_LOGON gives 0x80000001, which Java reads as a negative number. A response test
	 * therefore works by masking, (value & COMM_RESP) != 0, while a test such as value > 0 would
	 * treat every response as non-positive.
	 */
	public final static int				COMM_LOGON					= 0x0001;		//登录
	public final static int				COMM_LOGOUT					= 0x0002;		//注销
	public final static int				COMM_ACTIVE_TEST			= 0x0003;		//连接测试
	public final static int				COMM_SUBMMIT				= 0x0004;		//检查业报
	public final static int				COMM_DELIVER				= 0x0005;
	public final static int				COMM_END					= 0x0006;


	/**
	 * Both 0 and 1 are success outcomes, each with its own message in GetHttpRst; the value 1 is
	 * also COMM_LOGON and Login, so a status must be read as a status and not as a command.
	 */
	public final static int				STA_SUCCESS					= 0x0000;		//成功
	public final static int				STA_SUBMIT_SUCCESS			= 0x0001;		//成功

	/**
	 * The account and device errors run consecutively from 0x03e9 (1001) to 0x03f4 (1012). A new
	 * code also needs its own case in GetHttpRst, or it shows the generic failure text from that
	 * method's default.
	 */
	public final static int				STA_ACCOUNT_NOT_EXIST		= 0x03e9;		//账号不存在
	public final static int				STA_ACCOUNT_PWD_ERROR		= 0x03ea;		//密码错误
	public final static int				STA_ACCOUNT_NOT_LOGIN		= 0x03eb;		//账号没有登陆，或登陆已过期
	public final static int				STA_NO_DATA					= 0x03ec;		//没有数据
	public final static int				STA_GET_DATA_FAIL			= 0x03ed;		//获取数据失败
	public final static int				STA_NETWORK_REQUEST_TIMEOUT	= 0x03ee;		//网络请求超时
	public final static int				STA_DEVICE_NO_LIMIT			= 0x03ef;		//设备数已达上线！
	public final static int				STA_CODE_INVALID			= 0x03f0;		//邀请码已失效 
	public final static int				STA_DEV_ADD_ID_ERR			= 0x03f1;		//没有与该设备标识相符的数据哦！ 
	public final static int				STA_DEV_ADD_REGID_ERR			= 0x03f2;		//没有与该维修单编号相符的数据哦！ 
	public final static int				STA_DEV_ADD_PHONE_ERR			= 0x03f3;		//设备标识与注册手机号不相符！ 
	public final static int				STA_DEV_ADD_PHOTO_ERR			= 0x03f4;		//没有与邀请码相符的派单员照片哦！ 
	/**
	 * 0x270f is 9999. GetHttpRst maps it to the same resource that its default branch already
	 * returns.
	 */
	public final static int				STA_FAILED					= 0x270f;		//返回错误


	/*消息通知类型*/
	public final static int				APP_NOTICE_0				= 0x00;		//永不提醒
	public final static int				APP_NOTICE_1				= 0x01;		//静默
	public final static int				APP_NOTICE_2				= 0x02;		//声音
	public final static int				APP_NOTICE_3				= 0x03;		//声音和振动

	/*online交易码*/
	public final static int				Login						= 0x0001;		//远程登录
	/**
	 * Each online code must differ from all the others, because GetWebStrCmd uses them as switch
	 * labels and Java rejects duplicate case constants at compile time. Together the codes from
	 * Login onward fill every value from 0x0001 to 0x003f, but they are not declared in numeric
	 * order.
	 */
	public final static int				Logout						= 0x0002;		//注销
	public final static int				Login_Info					= 0x0003;		//登录信息统计接口
	public final static int				Corp_Info					= 0x0004;		//公司信息获取接口
	public final static int				Area_Info					= 0x0005;		//区域信息获取接口
	public final static int				Device_Detail				= 0x0006;		//设备列表获取接口	
	public final static int				Device_Detail_Single		= 0x0007;		//设备信息获取接口(单台设备)
	public final static int				Device_Detail_Marke			= 0x0008;		//设备标记/取消标记
	public final static int				Device_Detail_Log			= 0x0009;		//设备日志获取接口
	public final static int				Alert_Real					= 0x000a;		//实时报警接口(最新接警动态)
	public final static int				Alert_Info					= 0x000b;		//报警信息同步接口(查询)
	public final static int				Alert_Info_Sg_Single		= 0x000c;		//单台设备的单条报警信息处理过程(只查询)
	public final static int				Alert_Info_Sg_Edit			= 0x000d;		//单台设备的单条报警信息处理同步(编辑/修改/提交)
	public final static int				Alert_Info_Sg_Sync			= 0x000e;		//(松开按钮)报警信息内容同步接口
	public final static int				Mai_Record					= 0x000f;		//维保记录获取接口
	public final static int				Mai_Record_Upload			= 0x0010;		//维保内容上传接口
	public final static int				Mai_Notice					= 0x0011;		//维保提醒接口/紧急待办
	public final static int				Mai_Over					= 0x0012;		//维保超时接口/超时待办
	public final static int				Ann_Notice					= 0x0013;		//公告信息获取接口
	public final static int				Ann_Notice_Submit			= 0x0014;		//公告状态修改接口

	public final static int				Device_Detail_SetMode		= 0x0015;		//设置防拆报警时点/设置安防工作模式
	public final static int				Device_Detail_Edit			= 0x0016;		//设备信息维护
	public final static int				Device_Detail_EditId		= 0x0017;		//设备标识修改
	public final static int				Device_Detail_SetStatus		= 0x0018;		//设置工作模式/设备运行状态
	/**
	 * The device setting codes that have a feedback query are paired, with the query one higher
	 * than the request: SetSys 0x0019 with 0x001a, Emergency_Set 0x001b with 0x001c, SetCall
	 * 0x001d with 0x001e, SetVoice 0x001f with 0x0020, and later SetCallEnable 0x0028 with 0x0029.
	 * SetMode, Edit, EditId and SetStatus have no such partner.
	 */
	public final static int				Device_Detail_SetSys		= 0x0019;		//设置时间同步/设备复位
	public final static int				Device_Detail_SetSysSuccess	= 0x001a;		//获取反馈信息接口(时间同步/设备复位)
	public final static int				Device_Detail_Emergency_Set	= 0x001b;		//紧急号码设置
	public final static int				Device_Detail_Emergency_SetSuccess= 0x001c;		//获取反馈信息接口(紧急号码设置)
	public final static int				Device_Detail_SetCall		= 0x001d;		//设置转接/禁用状态
	public final static int				Device_Detail_SetCallSuccess= 0x001e;		//获取反馈信息接口(设置转接/禁用状态)
	public final static int				Device_Detail_SetVoice		= 0x001f;		//音量设置
	public final static int				Device_Detail_SetVoiceSuccess= 0x0020;		//获取反馈信息接口(音量设置)

	public final static int				Login_SetHwPushToken		= 0x002b;		//登录 - 设置华为推送token
	public final static int				Alert_Real_Istrapped		= 0x002c;		//报警情况接口/判断该设备是否已经被布防了
	public final static int				Record_Snap_Single			= 0x002d;		//布撤防现场照片提交接口-布防成功/撤防成功时，返回区域编号、布防时间/撤防时间 

	/**
	 * These three fill the values 0x0021 to 0x0023 that lie between SetVoiceSuccess 0x0020 and
	 * Unit_Info 0x0024, even though they are declared after 0x002b to 0x002d.
	 */
	public final static int				Area_Province				= 0x0021;		//请求省份列表
	public final static int				Area_City					= 0x0022;		//请求市列表
	public final static int				Area_Area					= 0x0023;		//请求县

	public final static int				Unit_Info					= 0x0024;		//单位信息查询(单位管理员、派单员可用) 
	public final static int				Unit_Info_Add				= 0x0025;		//单位信息新增(单位管理员可用)  
	public final static int				Busi_Info					= 0x0026;		//业务员信息查询
	public final static int				Device_Detail_Add			= 0x0027;		//设备激活  
	public final static int				Device_Detail_SetCallEnable	= 0x0028;		//设置秘密号码是否转接 
	public final static int				Device_Detail_SetCallEnableSuccess= 0x0029;		//获取反馈信息接口（设置秘密号码是否转接）
	public final static int				Alert_Dictionary_Single		= 0x002a;		//查询报警信息详情(所属事件等) 

	/**
	 * From 0x002e the codes continue without gaps up to Zmai_Staff_Map at 0x003f, so the next
	 * unused value in this run is 0x0040.
	 */
	public final static int				Zlog_Info_Add				= 0x002e;		//日志信息新增
	public final static int				Login_SetHwPushStatus		= 0x002f;		//华为推送是否开启
	public final static int				CodeSceneForMai				= 0x0030;		//维保场景状态码，需要根据当前登录的人判断当前的维保状态显示 
	public final static int				Mai_Record_Sign				= 0x0031;		//签到接口 
	public final static int				Mai_Record_UploadNew		= 0x0032;		//提交维保记录接口
	public final static int				Zdev_Cast					= 0x0033;		//获取可以转接的人
	public final static int				Device_Detail_AddNew		= 0x0034;		//设备激活新接口
	public final static int				Device_Detail_EditNew		= 0x0035;		//设置设备标识新接口
	public final static int				Mai_Record_Item				= 0x0036;		//维保项目信息接口   
	public final static int				Mai_New_Bind				= 0x0037;		//绑定维保员接口
	public final static int				Mai_Record_Check			= 0x0038;		//维保记录确认接口
	public final static int				Ad_Monit					= 0x0039;		//广告机上传接口
	public final static int				Zmai_Calendar				= 0x003a;		//日历接口
	public final static int				Zmai_Repair					= 0x003b;		//报修记录列表接口
	public final static int				Zmai_Repair_Single			= 0x003c;		//报修记录详情接口
	public final static int				Zmai_Repair_Upload			= 0x003d;		//报修新增内容上传接口
	public final static int				Zmai_Repair_Repsta			= 0x003e;		//报修状态确认接口
	public final static int				Zmai_Staff_Map				= 0x003f;		//监管看板用户地理位置接口


	/**
	 * GetSvr is 0x0063 (99) and GetApp is 0x0062 (98), well above the run that ends at 0x003f. New
	 * codes added to that run stay clear of them until the run reaches 0x0062.
	 */
	public final static int				GetSvr						= 0x0063;		//获取服务器地址
	public final static int				GetApp						= 0x0062;		//获取升级信息


	/* MQTT相关 */
	public final static int				mqtt_0 = 0;				// 连接成功
	/**
	 * The defined MQTT results are 0 to 5, then 9, 10 and 16, then 1025 to 1029. Any other number
	 * passed to GetMqttRst, such as 6 or 11, falls to that method's default resource.
	 */
	public final static int				mqtt_1 = 1;				// 不可以的连接:拒绝协议版本
	public final static int				mqtt_2 = 2;				// 不可接受的标识符：不允许标识
	public final static int				mqtt_3 = 3;				// MQTT目前不可用
	public final static int				mqtt_4 = 4;				// 不良的用户名或密码
	public final static int				mqtt_5 = 5;				// 未认证
	public final static int				mqtt_9 = 9;				// 服务器原因，如网络未连接
	public final static int				mqtt_10 = 10;			// 服务器原因，先断开
	public final static int				mqtt_16 = 16;			// 连接或注册时提交的数据为空

	/**
	 * In hex, 1025 to 1029 are 0x0401 to 0x0405, a separate consecutive block from the small codes
	 * above.
	 */
	public final static int				mqtt_1025 = 1025;		// 发送遗嘱主题方式不可以重复     
	public final static int				mqtt_1026 = 1026;		// 遗嘱主题方式内空间不足   
	public final static int				mqtt_1027 = 1027;		// 其他的请求（如登录时提交报文等）处理超时
	public final static int				mqtt_1028 = 1028;		// 服务器主动断开会话
	public final static int				mqtt_1029 = 1029;		// 空闲交易码内已登陆，更换用户时无法跟服务器原有数据产生冲突


	/*设备本地登陆用户反馈代码*/
	public static final String			POT99						= "99";			//常规测试（本地交易码）

	/**
	 * These reply codes are Strings compared with String.equals, so exact characters and length
	 * both count: "0501" and "050100" are different codes. Parsing a code into an integer would
	 * also drop its leading zero, so "0501" would no longer match.
	 */
	public static final String			POT03       				= "0501";		//设备信息获取请求设置界面响应的post号
	/**
	 * This one, POT080805, POT081004, POT99 and POT1010 have no branch in GetWebStrFun, so that
	 * method returns "" for them.
	 */
	public static final String			POT080202       			= "080202";
	public static final String			POT080805       			= "080805";		//测试信息发送反馈（30号命令字、50号状态字）
	public static final String			POT081004       			= "081004";		//获取广播包反馈（60号命令字、46号状态字）
	public static final String			POT02       				= "0302";		//注销
	public static final String			POT01       				= "0301";		//重启（关于界面里的扫码入网）
	public static final String			POT07       				= "0805";		//布防
	public static final String			POT08       				= "0901";		//拆防
	public static final String			POT09       				= "0809";		//其它
	/**
	 * The six-digit codes starting with 0301 extend POT01's four-digit "0301" by two more digits.
	 * GetWebStrFun compares whole strings and never looks at prefixes, so each of these needs its
	 * own branch there.
	 */
	public static final String			POT030102      				= "030102";		//设置时间同步
	public static final String			POT030103      				= "030103";		//设置远程升级
	public static final String			POT030123      				= "030123";		//获取小区通道信息
	public static final String			POT030122      				= "030122";		//设置小区信息
	public static final String			POT030105      				= "030105";		//设置换气扇时序
	public static final String			POT030106      				= "030106";		//设置换气扇
	public static final String			POT030107      				= "030107";		//设置换气扇
	public static final String			POT030120      				= "030120";		//获取制冷模式指令的反馈
	public static final String			POT030108      				= "030108";		//内绑测试
	public static final String			POT030109      				= "030109";
	public static final String			POT030110      				= "030110";		//提交防拆报警时点获取 
	public static final String			POT030116      				= "030116";		//设置摄像头左右上下
	public static final String			POT030117      				= "030117";		//设置动侦等级
	public static final String			POT030111      				= "030111";		//设置光敏阀值
	public static final String			POT030113      				= "030113";		//设置串口速度
	public static final String			POT030114      				= "030114";		//解析组网地址并发送
	public static final String			POT0305      				= "0305";		//报警信息查询
	public static final String			POT0307      				= "0307";		//时间同步
	public static final String			POT10       				= "0810";
	public static final String			POT04      				 	= "0502";
	public static final String			POT05      				 	= "0802";
	public static final String			POT06      				 	= "0804";
	public static final String			POT1010     				= "1010";		//登录超时，重新登陆
	public static final String			POT030121      				= "030121";		//获取光敏阀值
	public static final String			POT030118      				= "030118";		//获取注册状态
	public static final String			POT030127      				= "030127";		//提交绑定多个业报用户的三个单体button 
	public static final String			POT030125      				= "030125";		//获取内绑模块音量设置
	public static final String			POT030126      				= "030126";		//调整模块音量
	public static final String			POT030130      				= "030130";		//生成用户信息的二维码
	public static final String			POT030135      				= "030135";		//获取该小区下在线用户
	

	
	/*=============================================================================*/
	//三级业报交易码转化为功能名称
	public static String GetWebStrFun(String Pot,Context context) {
		// Tests Pot against each known reply code in turn. On a match, it reads the linked string
		// resource through context and turns it into a plain String, which drops any styling the
		// resource text carried. A code with no branch, such as "99", leaves "" as the result. A
		// null Pot throws NullPointerException at the first equals call, and a null context throws
		// only once a code matches. For example, "0805" (POT07) returns the text of
		// R.string.fun_pot07.
		String RetVal="";
		// All the tested constants are different strings, so the order of the branches affects
		// only how many comparisons run before a match, never which text is returned.
		if(Pot.equals(POT01)){
			RetVal=context.getResources().getText(R.string.fun_pot01).toString();
		}else if(Pot.equals(POT02)){
			RetVal=context.getResources().getText(R.string.fun_pot02).toString();
		}else if(Pot.equals(POT03)){
			RetVal=context.getResources().getText(R.string.fun_pot03).toString();
		}else if(Pot.equals(POT04)){
			RetVal=context.getResources().getText(R.string.fun_pot04).toString();
		}else if(Pot.equals(POT05)){
			RetVal=context.getResources().getText(R.string.fun_pot05).toString();
		}else if(Pot.equals(POT06)){
			RetVal=context.getResources().getText(R.string.fun_pot06).toString();
		}else if(Pot.equals(POT07)){
			RetVal=context.getResources().getText(R.string.fun_pot07).toString();
		}else if(Pot.equals(POT08)){
			RetVal=context.getResources().getText(R.string.fun_pot08).toString();
		}else if(Pot.equals(POT09)){
			RetVal=context.getResources().getText(R.string.fun_pot09).toString();
		}else if(Pot.equals(POT10)){
			RetVal=context.getResources().getText(R.string.fun_pot10).toString();
		}else if(Pot.equals(POT030102)){
			RetVal=context.getResources().getText(R.string.fun_pot030102).toString();
		}else if(Pot.equals(POT030103)){
			RetVal=context.getResources().getText(R.string.fun_pot030103).toString();
		}else if(Pot.equals(POT030105)){
			RetVal=context.getResources().getText(R.string.fun_pot030105).toString();
		}else if(Pot.equals(POT030106)){
			RetVal=context.getResources().getText(R.string.fun_pot030106).toString();
		}else if(Pot.equals(POT030107)){
			RetVal=context.getResources().getText(R.string.fun_pot030107).toString();
		}else if(Pot.equals(POT030120)){
			RetVal=context.getResources().getText(R.string.fun_pot030120).toString();
		}else if(Pot.equals(POT030122)){
			RetVal=context.getResources().getText(R.string.fun_pot030122).toString();
		}else if(Pot.equals(POT030108)){
			RetVal=context.getResources().getText(R.string.fun_pot030108).toString();
		}else if(Pot.equals(POT030110)){
			RetVal=context.getResources().getText(R.string.fun_pot030110).toString();
		}else if(Pot.equals(POT030109)){
			RetVal=context.getResources().getText(R.string.fun_pot030109).toString();
		}else if(Pot.equals(POT030113)){
			RetVal=context.getResources().getText(R.string.fun_pot030113).toString();
		}else if(Pot.equals(POT030116)){
			RetVal=context.getResources().getText(R.string.fun_pot030116).toString();
		}else if(Pot.equals(POT030117)){
			RetVal=context.getResources().getText(R.string.fun_pot030117).toString();
		}else if(Pot.equals(POT030111)){
			RetVal=context.getResources().getText(R.string.fun_pot030111).toString();
		}else if(Pot.equals(POT030114)){
			RetVal=context.getResources().getText(R.string.fun_pot030114).toString();
		}else if(Pot.equals(POT030118)){
			RetVal=context.getResources().getText(R.string.fun_pot030118).toString();
		}else if(Pot.equals(POT030123)){
			RetVal=context.getResources().getText(R.string.fun_pot030123).toString();
		}else if(Pot.equals(POT030121)){
			RetVal=context.getResources().getText(R.string.fun_pot030121).toString();
		}else if(Pot.equals(POT030127)){
			RetVal=context.getResources().getText(R.string.fun_pot030127).toString();
		}else if(Pot.equals(POT030130)){
			RetVal=context.getResources().getText(R.string.fun_pot030130).toString();
		}else if(Pot.equals(POT030125)){
			RetVal=context.getResources().getText(R.string.fun_pot030125).toString();
		}else if(Pot.equals(POT030126)){
			RetVal=context.getResources().getText(R.string.fun_pot030126).toString();
		}else if(Pot.equals(POT030135)){
			RetVal=context.getResources().getText(R.string.fun_pot030135).toString();
		}else if(Pot.equals(POT0305)){
			RetVal=context.getResources().getText(R.string.fun_pot0305).toString();
		}else if(Pot.equals(POT0307)){
			RetVal=context.getResources().getText(R.string.fun_pot0307).toString();
		}else{
			RetVal="";
		}
		return RetVal;
	}
	
	//交易码转化为WEB交易代码
		public static String GetWebStrCmd(int Cmd) {
			String RetVal="";
			switch (Cmd) {
			case Login:
				RetVal="login.do";
				break;
			case Logout:
				RetVal="logout.do";
				break;
			case Login_Info:
				RetVal="login_info.do";
				break;
			case Corp_Info:
				RetVal="corp_info.do";
				break;
			case Area_Info:
				RetVal="area_info.do";
				break;
			case Area_Province:
				RetVal="area_province.do";
				break;
			case Area_City:
				RetVal="area_city.do";
				break;
			case Area_Area:
				RetVal="area_area.do";
				break; 
			case Device_Detail:
				RetVal="device_detail.do";
				break;
			
			case Device_Detail_Single:
				RetVal="device_detail_single.do";
				break;			
				
			case Device_Detail_Marke:
				RetVal="device_detail_marke.do";
				break;
				
			case Device_Detail_Log:
				RetVal="device_detail_log.do";
				break;				
				
			case Alert_Real:
				RetVal="alert_real.do";
				break;
			case Alert_Info:
				RetVal="alert_info.do";
				break;
			case Alert_Info_Sg_Single:
				RetVal="alert_info_sg_single.do";
				break;	
			case Alert_Info_Sg_Edit:
				RetVal="alert_info_sg_edit.do";
				break;
			case Alert_Info_Sg_Sync:
				RetVal="alert_info_sg_sync.do";
				break;
			case Mai_Record:
				RetVal="mai_record.do";
				break;									
			case Mai_Record_Upload:
				RetVal="mai_record_upload.do";
				break;	
			case Mai_Notice:
				RetVal="mai_notice.do";
				break;
			case Mai_Over:
				RetVal="mai_over.do";
				break;								
			case Ann_Notice:
				RetVal="ann_notice.do";
				break;	
			case Ann_Notice_Submit:
				RetVal="ann_notice_submit.do";
				break;	
			case Device_Detail_SetMode:
				RetVal="device_detail_setmode.do";
				break;					
			case Device_Detail_Edit:
				RetVal="device_detail_edit.do";
				break;		
			case Device_Detail_EditId:
				RetVal="device_detail_editid.do";
				break;		
			case Device_Detail_SetStatus:
				RetVal="device_detail_setstatus.do";
				break;				
			case Device_Detail_SetSys:
				RetVal="device_detail_setsys.do";
				break;														
			case Device_Detail_SetSysSuccess:
				RetVal="device_detail_setsyssuccess.do";
				break;	
			case Device_Detail_Emergency_Set:
				RetVal="device_detail_emergency_set.do";
				break;
			case Device_Detail_Emergency_SetSuccess:
				RetVal="device_detail_emergency_setsuccess.do";
				break;		
			case Device_Detail_SetCall:
				RetVal="device_detail_setcall.do";
				break;
			case Device_Detail_SetCallSuccess:
				RetVal="device_detail_setcallsuccess.do";
				break;			
			case Device_Detail_SetVoice:
				RetVal="device_detail_setvoice.do";
				break;
			case Device_Detail_SetVoiceSuccess:
				RetVal="device_detail_setvoicesuccess.do";
				break;					
			case Unit_Info:
				RetVal="unit_info.do";
				break;	
			case Unit_Info_Add:
				RetVal="unit_info_add.do";
				break;	
			case Busi_Info:
				RetVal="busi_info.do";
				break;
			case Device_Detail_Add:
				RetVal="device_detail_add.do";
				break;
			case Device_Detail_SetCallEnable:
				RetVal="device_detail_setcallenable.do";
				break;				
			case Device_Detail_SetCallEnableSuccess:
				RetVal="device_detail_setcallenablesuccess.do";
				break;	
			// GetSvr and GetApp lie outside the consecutive run, but a switch on int constants
			// needs no order or range, so they sit among the other cases.
			case GetSvr:
				RetVal="getsvr.do";
				break;	
			case GetApp:
				RetVal="getapp.do";
				break;	
			case Alert_Dictionary_Single:
				RetVal="alert_dictionary_single.do";
				break;	
			case Login_SetHwPushToken:
				RetVal="login_sethwpushtoken.do";
				break;	
			case Alert_Real_Istrapped:
				RetVal="alert_real_istrapped.do";
				break;
			case Record_Snap_Single:
				RetVal="record_snap_single.do";
				break;
			case Zlog_Info_Add:
				RetVal="zlog_info_add.do";
				break;
			case Login_SetHwPushStatus:
				RetVal="login_sethwpushstatus.do";
				break;
			case CodeSceneForMai:
				RetVal="code_scene_for_mai.do";
				break;
			case Mai_Record_Sign:
				RetVal="mai_record_sign.do";
				break;
			case Mai_Record_UploadNew:
				RetVal="mai_record_uploadnew.do";
				break;
			case Zdev_Cast:
				RetVal="zdev_cast.do";
				break;		
			case Device_Detail_AddNew:
				RetVal="device_detail_addnew.do";
				break;
			case Device_Detail_EditNew:
				RetVal="device_detail_editnew.do";
				break;
			case Mai_Record_Item:
				RetVal="mai_record_item.do";
				break;
			case Mai_New_Bind:
				RetVal="mai_new_bind.do";
				break;
			case Mai_Record_Check:
				RetVal="mai_record_check.do";
				break;	
			case Ad_Monit:
				RetVal="ad_monit.do";
				break;
			case Zmai_Calendar:
				RetVal="zmai_calendar.do";
				break;
			case Zmai_Repair:
				RetVal="zmai_repair.do";
				break;
			case Zmai_Repair_Single:
				RetVal="zmai_repair_single.do";
				break;
			case Zmai_Repair_Upload:
				RetVal="zmai_repair_upload.do";
				break;
			case Zmai_Repair_Repsta:
				RetVal="zmai_repair_repsta.do";
				break;
			case Zmai_Staff_Map:
				RetVal="zmai_staff_map.do";
				break;
				
			// An unknown code gives an empty name, so GetHttpAddr then returns the cached server
			// address with nothing appended.
			default:
				RetVal="";
				break;
			}
			return RetVal;
		}
		
		//WEB交易代码转化为交易码
		public static int GetWebIntCmd(String Cmd) {
			int RetVal=0;
						 		
			// The server-address and upgrade names are tested first, so they resolve after one or
			// two comparisons. Every later name costs one comparison per branch above it.
			if(Cmd.equalsIgnoreCase("getsvr.do")){
				RetVal=GetSvr;
			}else if(Cmd.equalsIgnoreCase("getapp.do")){
				RetVal=GetApp;
			}else if(Cmd.equalsIgnoreCase("login.do")){
				RetVal=Login;
			}else if(Cmd.equalsIgnoreCase("logout.do")){
				RetVal=Logout;
			}else if(Cmd.equalsIgnoreCase("login_info.do")){
				RetVal=Login_Info;
			}else if(Cmd.equalsIgnoreCase("corp_info.do")){
				RetVal=Corp_Info;
			}else if(Cmd.equalsIgnoreCase("area_info.do")){
				RetVal=Area_Info;
			}else if(Cmd.equalsIgnoreCase("area_province.do")){
				RetVal=Area_Province;
			}else if(Cmd.equalsIgnoreCase("area_city.do")){
				RetVal=Area_City;
			}else if(Cmd.equalsIgnoreCase("area_area.do")){
					RetVal=Area_Area;
			}else if(Cmd.equalsIgnoreCase("device_detail.do")){
				RetVal=Device_Detail;
							
			}else if(Cmd.equalsIgnoreCase("device_detail_single.do")){
				RetVal=Device_Detail_Single;							

			}else if(Cmd.equalsIgnoreCase("device_detail_marke.do")){
				RetVal=Device_Detail_Marke;
		
			}else if(Cmd.equalsIgnoreCase("device_detail_log.do")){
				RetVal=Device_Detail_Log;
											
			}else if(Cmd.equalsIgnoreCase("alert_real.do")){
				RetVal=Alert_Real;
			}else if(Cmd.equalsIgnoreCase("alert_info.do")){
				RetVal=Alert_Info;
			}else if(Cmd.equalsIgnoreCase("alert_info_sg_single.do")){
				RetVal=Alert_Info_Sg_Single;	
			}else if(Cmd.equalsIgnoreCase("alert_info_sg_edit.do")){
				RetVal=Alert_Info_Sg_Edit;
			}else if(Cmd.equalsIgnoreCase("alert_info_sg_sync.do")){
				RetVal=Alert_Info_Sg_Sync;
			}else if(Cmd.equalsIgnoreCase("mai_record.do")){
				RetVal=Mai_Record;									
			}else if(Cmd.equalsIgnoreCase("mai_record_upload.do")){
				RetVal=Mai_Record_Upload;	
				
			}else if(Cmd.equalsIgnoreCase("mai_notice.do")){
				RetVal=Mai_Notice;
			}else if(Cmd.equalsIgnoreCase("mai_over.do")){
				RetVal=Mai_Over;								
			}else if(Cmd.equalsIgnoreCase("ann_notice.do")){
				RetVal=Ann_Notice;	
			}else if(Cmd.equalsIgnoreCase("ann_notice_submit.do")){
				RetVal=Ann_Notice_Submit;
			}else if(Cmd.equalsIgnoreCase("device_detail_setmode.do")){
				RetVal=Device_Detail_SetMode;
			}else if(Cmd.equalsIgnoreCase("device_detail_edit.do")){
				RetVal=Device_Detail_Edit;							

			}else if(Cmd.equalsIgnoreCase("device_detail_editid.do")){
				RetVal=Device_Detail_EditId;
	
			}else if(Cmd.equalsIgnoreCase("device_detail_setstatus.do")){
				RetVal=Device_Detail_SetStatus;	
			}else if(Cmd.equalsIgnoreCase("device_detail_setsys.do")){
				RetVal=Device_Detail_SetSys;		
			}else if(Cmd.equalsIgnoreCase("device_detail_setsyssuccess.do")){
				RetVal=Device_Detail_SetSysSuccess;							

			}else if(Cmd.equalsIgnoreCase("device_detail_emergency_set.do")){
				RetVal=Device_Detail_Emergency_Set;				
			}else if(Cmd.equalsIgnoreCase("device_detail_emergency_setsuccess.do")){
				RetVal=Device_Detail_Emergency_SetSuccess;	
			}else if(Cmd.equalsIgnoreCase("device_detail_setcall.do")){
				RetVal=Device_Detail_SetCall;
			}else if(Cmd.equalsIgnoreCase("device_detail_setcallsuccess.do")){
				RetVal=Device_Detail_SetCallSuccess;							

			}else if(Cmd.equalsIgnoreCase("device_detail_setvoice.do")){
				RetVal=Device_Detail_SetVoice;								
			}else if(Cmd.equalsIgnoreCase("device_detail_setvoicesuccess.do")){
				RetVal=Device_Detail_SetVoiceSuccess;	
			}else if(Cmd.equalsIgnoreCase("unit_info.do")){
				RetVal=Unit_Info;
			}else if(Cmd.equalsIgnoreCase("unit_info_add.do")){
				RetVal=Unit_Info_Add;								
			}else if(Cmd.equalsIgnoreCase("busi_info.do")){
				RetVal=Busi_Info;	
			}else if(Cmd.equalsIgnoreCase("device_detail_add.do")){
				RetVal=Device_Detail_Add;	
			}else if(Cmd.equalsIgnoreCase("device_detail_setcallenable.do")){
				RetVal=Device_Detail_SetCallEnable;
			}else if(Cmd.equalsIgnoreCase("device_detail_setcallenablesuccess.do")){
				RetVal=Device_Detail_SetCallEnableSuccess;								
			}else if(Cmd.equalsIgnoreCase("alert_dictionary_single.do")){
				RetVal=Alert_Dictionary_Single;	
			}else if(Cmd.equalsIgnoreCase("login_sethwpushtoken.do")){
				RetVal=Login_SetHwPushToken;	
			}else if(Cmd.equalsIgnoreCase("alert_real_istrapped.do")){
				RetVal=Alert_Real_Istrapped;
			}else if(Cmd.equalsIgnoreCase("record_snap_single.do")){
				RetVal=Record_Snap_Single;
			}else if(Cmd.equalsIgnoreCase("zlog_info_add.do")){
				RetVal=Zlog_Info_Add;
			}else if(Cmd.equalsIgnoreCase("login_sethwpushstatus.do")){
				RetVal=Login_SetHwPushStatus;
			}else if(Cmd.equalsIgnoreCase("code_scene_for_mai.do")){
				RetVal=CodeSceneForMai;	
			}else if(Cmd.equalsIgnoreCase("mai_record_sign.do")){
				RetVal=Mai_Record_Sign;
			}else if(Cmd.equalsIgnoreCase("mai_record_uploadnew.do")){
				RetVal=Mai_Record_UploadNew;
			}else if(Cmd.equalsIgnoreCase("zdev_cast.do")){
				RetVal=Zdev_Cast;	
				
			}else if(Cmd.equalsIgnoreCase("device_detail_addnew.do")){
				RetVal=Device_Detail_AddNew;
			}else if(Cmd.equalsIgnoreCase("device_detail_editnew.do")){
				RetVal=Device_Detail_EditNew;	
			}else if(Cmd.equalsIgnoreCase("mai_record_item.do")){
				RetVal=Mai_Record_Item;
			}else if(Cmd.equalsIgnoreCase("mai_new_bind.do")){
				RetVal=Mai_New_Bind;
			}else if(Cmd.equalsIgnoreCase("mai_record_check.do")){
				RetVal=Mai_Record_Check;
			}else if(Cmd.equalsIgnoreCase("ad_monit.do")){
				RetVal=Ad_Monit;
			}else if(Cmd.equalsIgnoreCase("zmai_calendar.do")){
				RetVal=Zmai_Calendar;	
			}else if(Cmd.equalsIgnoreCase("zmai_repair.do")){
				RetVal=Zmai_Repair;
			}else if(Cmd.equalsIgnoreCase("zmai_repair_single.do")){
				RetVal=Zmai_Repair_Single;
			}else if(Cmd.equalsIgnoreCase("zmai_repair_upload.do")){
				RetVal=Zmai_Repair_Upload;
			}else if(Cmd.equalsIgnoreCase("zmai_repair_repsta.do")){
				RetVal=Zmai_Repair_Repsta;
			}else if(Cmd.equalsIgnoreCase("zmai_staff_map.do")){
				RetVal=Zmai_Staff_Map;	
			}
			
			return RetVal;
		}
		
		/*===========================================================================*/
		/*                                                                          */
		/*        处理返回的状态代码、给出具体的说明                                 */
		/*                                                                          */
		/*===========================================================================*/
		public static int GetHttpRst(int rst){
			int RetVal=R.string.http_sta_failed;
			switch (rst){
			case STA_SUCCESS:
				RetVal=R.string.http_sta_success;
				break;	
				
			case STA_SUBMIT_SUCCESS:
				RetVal=R.string.http_sta_submit_success;
				break;					
	
			case STA_ACCOUNT_NOT_EXIST:
				RetVal=R.string.http_sta_account_not_exist;
				break;
				
			case STA_ACCOUNT_PWD_ERROR:
				RetVal=R.string.http_sta_account_pwd_error;
				break;
				
			case STA_ACCOUNT_NOT_LOGIN:
				RetVal=R.string.http_sta_account_not_login;
				break;
				
			case STA_NO_DATA:
				RetVal=R.string.http_sta_no_data;
				break;
				
			case STA_GET_DATA_FAIL:
				RetVal=R.string.http_sta_get_data_fail;
				break;

			case STA_NETWORK_REQUEST_TIMEOUT:
				RetVal=R.string.http_sta_network_request_timeout;
				break;
				
			case STA_DEVICE_NO_LIMIT:
				RetVal=R.string.http_sta_device_no_limit;
				break;	
				
			case STA_CODE_INVALID:
				RetVal=R.string.http_sta_code_invalid;
				break;
				
			case STA_DEV_ADD_ID_ERR:
				RetVal=R.string.http_sta_dev_add_id_err;
				break;	
				
			case STA_DEV_ADD_REGID_ERR:
				RetVal=R.string.http_sta_dev_add_regid_err;
				break;		
				
			case STA_DEV_ADD_PHONE_ERR:
				RetVal=R.string.http_sta_dev_add_phone_err;
				break;		
				
			case STA_DEV_ADD_PHOTO_ERR:
				RetVal=R.string.http_sta_dev_add_photo_err;
				break;					
						
			case STA_FAILED:
				RetVal=R.string.http_sta_failed;
				break;
			}
			return RetVal;
		}

	/*===========================================================================*/
	/*                                                                          */
	/*        处理MQTT的状态代码、给出具体的说明                                 */
	/*                                                                          */
	/*===========================================================================*/
	public static int GetMqttRst(int rst){
		// Follows the same pattern as GetHttpRst, with each MQTT constant returning the resource
		// of the same name; for example, 1027 gives R.string.mqtt_1027. The starting value is the
		// HTTP failure resource, so an MQTT code without a case, such as 6, 11 or 1030, shows that
		// HTTP failure text rather than an MQTT message. Adding a code takes a constant, a string
		// resource and a case here.
		int RetVal=R.string.http_sta_failed;
		switch (rst){


		case mqtt_0:
			RetVal=R.string.mqtt_0;
			break;

		case mqtt_1:
			RetVal=R.string.mqtt_1;
			break;

		case mqtt_2:
			RetVal=R.string.mqtt_2;
			break;

		case mqtt_3:
			RetVal=R.string.mqtt_3;
			break;

		case mqtt_4:
			RetVal=R.string.mqtt_4;
			break;

		case mqtt_5:
			RetVal=R.string.mqtt_5;
			break;

		case mqtt_9:
			RetVal=R.string.mqtt_9;
			break;

		case mqtt_10:
			RetVal=R.string.mqtt_10;
			break;

		case mqtt_16:
			RetVal=R.string.mqtt_16;
			break;


		case mqtt_1025:
			RetVal=R.string.mqtt_1025;
			break;

		case mqtt_1026:
			RetVal=R.string.mqtt_1026;
			break;

		case mqtt_1027:
			RetVal=R.string.mqtt_1027;
			break;

		case mqtt_1028:
			RetVal=R.string.mqtt_1028;
			break;

		case mqtt_1029:
			RetVal=R.string.mqtt_1029;
			break;

		}
		return RetVal;
	}
	
	
	/*===========================================================================*/
	/*                                                                          */
	/*        转换web地址（web地址为AppSvrAddr-交易代码-相关请求参数）               */
	/*                                                                          */
	/*===========================================================================*/
		
		/*============= 获取WEB请求地址 =============*/
		public static String GetHttpAddr(Context context,int http_cmd){
			String RetAddr="";
			
			// The cache is read on every call rather than stored in a field here, so each call
			// uses whatever getCacheByKey returns at that moment.
			RetAddr=ComMon.cache.getCacheByKey(context, "APPSVRADDR","")+GetWebStrCmd(http_cmd);
			
			return RetAddr;
		}

		
		
}
