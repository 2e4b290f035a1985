/*
 * Collects the numeric codes used across the SDK and the app: SDK error codes, mostly 0xa0000 plus
 * a small offset; smaller ERR_ codes for file, XML, FTP, TV and upgrade failures; MSG_CMD_SEND_
 * message ids; STA_ status codes; and two enums that pair control and configuration command names
 * with their numbers. It holds only constants and computes or checks nothing. The groups reuse
 * numbers, so a code means something only within the group the caller expects: 0, for example, is
 * ERROR_NOERROR, ERR_SUCCESS and STA_SUCCESS at once.
 */
package com.raldatec.sdk.jni;

public class VvipSdkDefine {
	/**
	 * Success value of the ERROR_ group; every ERROR_ failure code in this class is nonzero, so a
	 * test against zero separates success from all of them.
	 */
	public static final int ERROR_NOERROR = 0;
	
	/**
	 * 0xa0a00 differs from every other code in this class, so the generic failure can be told
	 * apart from each specific one.
	 */
	public static final int ERROR_FAILED = 0xa0a00;          ///< 缺省错误
	
	///////////////////////////////////////////////////////////         	
	// GENERAL
	///////////////////////////////////////////////////////////		
	public static final int ERROR_FUNC_PARAM      			= 1;          ///< 参数错误
	


	///////////////////////////////////////////////////////////
	// internal
	///////////////////////////////////////////////////////////	
	public static final int ERROR_INTERNAL        			= 0xa0000;    ///< 内部错误

	///////////////////////////////////////////////////////////
	// client
	///////////////////////////////////////////////////////////
	public static final int ERROR_CLIENT_ALLOC          	= 0xa0001;    ///< 内存错误
			 
	///////////////////////////////////////////////////////////
	// CALL
	///////////////////////////////////////////////////////////
	public static final int ERROR_CALL_ALLOC	        	= 0xa0002;    ///< 分配错误
	/**
	 * Call codes continue the 0xa0000 run one step at a time, from allocation at 0xa0002 up to
	 * 0xa0007.
	 */
	public static final int ERROR_CALL_CONNECT          	= 0xa0003;    ///< 呼叫错误
	public static final int ERROR_CALL_DSHOW          		= 0xa0004;    ///< 显示解码错误
	public static final int ERROR_CALL_TIMEOUT          	= 0xa0005;    ///< 超时无响应
	public static final int ERROR_CALL_UNSUPPORTAUDIOCODEC  = 0xa0006;    ///< 音频编码不支持
	public static final int ERROR_CALL_UNSUPPORTVIDEOCODEC  = 0xa0007;    ///< 视频编码不支持
	/**
	 * Carries no CALL_ prefix but takes the next slot of the same run, 0xa0008.
	 */
	public static final int ERROR_DATA_LOSS                 = 0xa0008;    ///< 数据丢失
	
	
	/**
	 * Broadcast codes fill 0xa0009 to 0xa000f, directly after the call codes and below the client
	 * block that starts at 0xa0020.
	 */
	public static final int ERROR_BROADCAST_INTERNAL        = 0xa0009;    ///< internal error
	public static final int ERROR_BROADCAST_NOCREATE        = 0xa000a;    ///< no create
	public static final int ERROR_BROADCAST_EXIST           = 0xa000b;    ///< already exist
	public static final int ERROR_BROADCAST_NOLISTENER		= 0xa000c;    ///< no listner(user bye or free)
	public static final int ERROR_BROADCAST_EXISTLISTENER	= 0xa000d;    ///< exist listener
	public static final int ERROR_BROADCAST_GETDST			= 0xa000e;    ///< get remote error 
	public static final int ERROR_BROADCAST_NOOPTINS		= 0xa000f;    ///< no operating instance 

	/**
	 * These call codes sit at 0xa0039 to 0xa003b, above the file block at 0xa0030 to 0xa0032, so
	 * call codes do not form one contiguous range and must be matched by name rather than by
	 * range.
	 */
	public static final int ERROR_CALL_NOTFIND		        = 0xa0039;    ///< 找不到主机(超时/用户未上线)
	public static final int ERROR_CALL_SELF		        	= 0xa003a;    ///< 不能呼叫自己
	public static final int ERROR_CALL_NOTCONNECT		    = 0xa003b;    ///< 呼叫未连通
	
	
	///////////////////////////////////////////////////////////
	// DELAY (com delay)
	///////////////////////////////////////////////////////////	
	public static final int ERROR_DELAY_USEPARAM  			= 0xa0050;    ///< 采用参数定时/避免平均值
	/**
	 * 0xa0070 is the highest value in the 0xa00xx run; the other delay code sits at 0xa0050.
	 */
	public static final int ERROR_FUNC_DELAYEXEC  			= 0xa0070;    ///< 延迟执行

	
	///////////////////////////////////////////////////////////
	// client
	///////////////////////////////////////////////////////////
	public static final int  ERROR_CLIENT_NOTINIT			= 0xa0020;    ///< have't init net sdk
	/**
	 * The client and command codes are declared out of numeric order (0xa0020, 0xa0026, 0xa0022,
	 * 0xa0021, 0xa0023, 0xa0024); 0xa0025 has no name here.
	 */
	public static final int  ERROR_CLIENT_NOTREG			= 0xa0026;    ///< cms eth have't reg to cms successful

	public static final int  ERROR_COMMAND_SENDFAILED		= 0xa0022;    ///< command send failed 
	public static final int  ERROR_FUNC_NOIMP			    = 0xa0021;    ///< error_func_none_implement
	public static final int  ERROR_COMMAND_PROCESSFAILED	= 0xa0023;    ///< command process failed
	public static final int  ERROR_COMMAND_TIMEOUT			= 0xa0024;    ///< no response
	
	/**
	 * Opposite outcomes of an open-state check on the port, numbered 0xa0027 and 0xa0028 next to
	 * each other.
	 */
	public static final int  ERROR_COMM_NOTOPEN				= 0xa0027;    ///< com have't open
	public static final int  ERROR_COMM_OPENED				= 0xa0028;    ///< com already open

	
	///////////////////////////////////////////////////////////
	// FILE-S or FILE_M
	///////////////////////////////////////////////////////////		
	public static final int  ERROR_FILE_S_OPENED          	= 0xa0030;    ///< 文件已打开
	/**
	 * File codes run 0xa0030 to 0xa0032, one per kind of file failure.
	 */
	public static final int  ERROR_FILE_S_FAILED      		= 0xa0031;    ///< 文件操作失败
	public static final int  ERROR_FILE_S_PATH      		= 0xa0032;    ///< 文件路径错误
	
	
	///////////////////////////////////////////////////////////
	// DEVICE
	///////////////////////////////////////////////////////////		
	public static final int  ERROR_DEVICE_NOPEN          	= 0xa0040;    ///< 硬件设备未打开
	

	///////////////////////////////////////////////////////////
	// libremuxplay
	///////////////////////////////////////////////////////////		
	public static final int  ERROR_REC_RECORDING          	= 0xa0060;    ///< 已处于录像状态
	/**
	 * Recording codes run 0xa0060 to 0xa0063, so 0xa0061 and 0xa0062 tell a missing audio stream
	 * from a missing video stream.
	 */
	public static final int  ERROR_REC_ADDAUDIOSTREAM      	= 0xa0061;    ///< 未添加音频流
	public static final int  ERROR_REC_ADDVIDEOSTREAM      	= 0xa0062;    ///< 未添加视频流
	public static final int  ERROR_REC_OPENMUX        		= 0xa0063;    ///< 打开复用器失败

	/**
	 * 0x9999 lies outside the 0xa0000 run and is a different number from STA_ERR (0x99999); the
	 * two differ by one hex digit.
	 */
	public static final int ERROR_MONITOR_OFFLINE   		= 0x9999;   ///< 连接已经断开   
	
	/**
	 * The ERR_ group starts with its own success value, equal to ERROR_NOERROR. ERR_ codes are
	 * small and overlap other groups: ERR_InvalidArgument and ERROR_FUNC_PARAM are both 1.
	 */
	public static final int ERR_SUCCESS = 0;


	public static final int ERR_InvalidArgument =		   	0x00000001; ///< Invalid argument
	public static final int ERR_NotSupport =				0x00000002; ///< Not support
	public static final int ERR_NULLArgument =	    		0x00000003; ///< Null argument
	public static final int ERR_NOFile =					0x00000004; ///< File no exist
	public static final int ERR_FileSizeZero = 				0x00000005; ///< File size equal zero
	/**
	 * File codes are not declared in numeric order: 0x04, 0x05, then 0x0a, 0x0b, 0x09, 0x0c, 0x0d;
	 * 0x06 to 0x08 have no name here.
	 */
	public static final int ERR_CreateFileFail = 			0x0000000a; ///< Create  file fail
	
	public static final int ERR_SaveFileFail = 				0x0000000b; ///< Can't save to file 	
	public static final int ERR_OpenFileFail = 				0x00000009; ///< Can't open file
	public static final int ERR_ReadFileFail = 				0x0000000c; ///< Can't read file
	public static final int ERR_FileNotOpen =               0x0000000d; ///< Open file non-successful
	/**
	 * 0x000010 is 16, just above ERR_FileNotOpen at 0x0d.
	 */
	public static final int ERR_InvalidValue 				= 0x000010; //Invalid value    
	
	public static final int ERR_CANNOTPLAY =           		0x61;  		 //无法播放
	
	/**
	 * The two OSD codes are 0x80 and 0x81 and tell an empty file from a missing one.
	 */
	public static final int ERR_OSD_NULLFILE =           	0x80;  		 //OSD文件为空
	
	public static final int ERR_OSD_NOFILE =           		0x81;  		 //OSD文件不存在
	
	public static final int ERR_NOSENSORDATA =           	0x91;  		 //没有SENSOR数据
	
	/**
	 * XML codes use 0x30 and 0x32 to 0x35, declared in a different order; 0x31 has no name here.
	 */
	public static final int ERR_ParseXML =           		0x30;  		 //解析xml失败
	
	public static final int ERR_CreateXML =           		0x32; 	     //创建xml失败
	
	public static final int ERR_XMLIncomplete =           	0x34;  		 //xml不完整
	public static final int ERR_XML_NULLNODE =           	0x35;  		//解析XML中发现空元素
   	
	public static final int ERR_ReadXML =           		0x33; 		 //读取xml失败
	
	/**
	 * 0x0300 is the largest ERR_ value, above the device and channel codes at 0x100 to 0x102.
	 */
	public static final int ERR_OutOfMemory = 				0x0300;     //内存不足
	
	public static final int ERR_InvalidDevice =          	0x100; 		//无效设备
   
    public static final int ERR_ChannelOutofRange =         0x101;     //频道超出范围
    public static final int ERR_InvalidEncodeChannel =      0x102;     //无效编码通道
    
    public static final int ERR_Calling =                   0xF0;  	   //正在呼叫
    
    /**
     * TV codes are 0x50 and 0x51, just below ERR_CANNOTPLAY at 0x61.
     */
    public static final int ERR_TV_DISABLE	=               0x50;		//电视没有开启
    public static final int ERR_TV_OUTRANGE	=               0x51;		//放大/缩小/视频尺寸出界 
    
    /**
     * FTP codes take 0x40 to 0x44 in order, one per step of connect, login, download, checksum and
     * upload.
     */
    public static final int ERR_FTPConnect =                0x40;  	//FTP服务器连接失败
    public static final int ERR_FTPLogin =                  0x41;  	//FTP服务器登录失败
    public static final int ERR_FTPDown =                   0x42;  	//FTP下载文件失败
    public static final int ERR_FTPFILEMD5 =                0x43;  	//FTP文件MD5校验不正确
    public static final int ERR_FTPUP =                     0x44;      //FTP文件上传失败
    
    /**
     * Upgrade codes take 0x70 to 0x74 in order, counting from the vendor check.
     */
    public static final int ERR_UPDATE_VENDOR =             0x70;      //升级目标厂商类型错误
    public static final int ERR_UPDATE_DEVICETYPE =         0x71;      //升级目标设备类型错误
    public static final int ERR_UPDATE_VERSION =            0x72;  	   //不能升级比本地更低的版本
    public static final int ERR_UPDATE_PACKAGE =            0x73;  	   //升级包内容校验异常
    
    public static final int ERR_UPDATE_FILEMD5 =            0x74;  	   //升级时文件MD5不正确
    
    
    //如果有自定义根据命令类型添加
    //配置及监控命令返回
    public static final int MSG_CMD_SEND_DEREGISTER 			= 1001; //注册获取SID
    /**
     * Message ids are decimal numbers from 1000 up; 1004 and 1005 have no name here, and REGISTER
     * (1000) is declared after DEREGISTER (1001).
     */
    public static final int MSG_CMD_SEND_REGISTER 				= 1000; //注册返回
    public static final int MSG_CMD_SEND_BASECONFIG 			= 1002; //电视默认开机通道
    public static final int MSG_CMD_SEND_TIMECONFIG 			= 1003; //设置时间
    public static final int MSG_CMD_SEND_IOOUT 					= 1006; //IO输出实时
    public static final int MSG_CMD_SEND_AUTOLEARNING 			= 1007; //自动学习实时
    public static final int MSG_CMD_SEND_UPDATE 				= 1008; //升级实时
    public static final int MSG_CMD_SEND_CALLLIST 				= 1009; //告警
    public static final int MSG_CMD_SEND_MSGLIST 				= 1010; //短信
    public static final int MSG_CMD_SEND_MSGINFO 				= 1011; //短信详情
    public static final int MSG_CMD_SEND_RUNCONFIG 				= 1012; //启动方式
    public static final int MSG_CMD_SEND_VOLUMECONFIG 			= 1013; //音量大小
    public static final int MSG_CMD_SEND_GAINCONFIG 			= 1014; //增益大小
    public static final int MSG_CMD_SEND_ATCONFIG 				= 1015; //天线增益
    
    
    //状态码
    public static final int STA_SUCCESS				            = 0x0;		//成功
    
    /**
     * Status errors start at 0x91001. The send and response success codes below are 0x90002 and
     * 0x90003, so STA_SUCCESS (0) is not the only success status, and a test for zero alone misses
     * them.
     */
    public static final int STA_ERR_PASSWORD =  				0x91001;    //密码错误
    public static final int STA_ERR_DATAFORMAT =  				0x91002;    //数据格式错误
    public static final int STA_ERR_PICSINFO  =  				0x91003;    //图片信息错误	
    
    public static final int STA_SUCCESS_SEND  =  				0x90002;    //命令发送成功
    public static final int STA_SUCCESS_RESP =  				0x90003;    //命令响应成功
    /**
     * 0x99997 to 0x99999 close the STA_ range, with STA_ERR as the catch-all.
     */
    public static final int STA_ERR_TIMEOUT  =  				0x99997;    //命令执行超时
    public static final int STA_ERR_DATABASE =  				0x99998;    //数据库异常
    public static final int STA_ERR =  							0x99999;    //未知错误
	
	/**
	 * Each constant carries an explicit command number that differs from its ordinal: the numbers
	 * skip 9, 10, 13, 18, 31 and 32, so eCtrlSnap has ordinal 8 but value 11. Code that needs the
	 * number must use value().
	 */
	public enum E_CTRL_TYPE
	{
		eCtrlDispHtml(1),
		eCtrlSetTVState(2),
		eCtrlGetTVState(3),
		eCtrlSetBrowserState(4),
		eCtrlGetBrowserState(5),
		eCtrlSetMonitorState(6),
		eCtrlGetMonitorState(7),
		eCtrlGetSensorData(8),
		eCtrlSnap(11),
		eCtrlReboot(12),
		eCtrlDispCaption(14),
		eCtrlGetDeviceState(15),
		eCtrlSetDeviceVolume(16),
		eCtrlGetDeviceVolume(17),
		eCtrlPlayMediaFile(19),
	    eCtrlStopMediaFile(20),
	    eCtrlDeviceUpdate(21),
		eCtrlGetDeviceInfo(22),
		eCtrl_ZC_LEDLight(23),
		eCtrl_ZC_RollCall(24),
		eCtrl_ZC_MainPage(25),
		eCtrlUpdateMediaItem(26),            // 更新媒体项目
		eCtrlGetMediaItemList(27),            // 查询媒体项目列表
		eCtrlSendTransparentData(28), //long set
		/**
		 * Recording start and stop are 29 and 30; the next constant jumps to 33.
		 */
		eCtrlStartRecordVideo(29),
		eCtrlStopRecordVideo(30),
		
		eCtrlGetEmergencyLampState(33),        // 紧急情况指示灯状态获取
		eCtrlSetEmergencyLampState(34),        // 紧急情况指示灯状态设置
		eCtrlQueryDevCallRecords(35),        // 会议终端请求会议记录
		eCtrlUpdateMediaItemV2(36),

		eCtrlGetDevCameraImgQt(37),        // eCtrlGetDevCameraImgQt
		eCtrlSetDevCameraImgQt(38),        // eCtrlSetDevCameraImgQt

		eCtrlSetLedState(39),            //led灯	
		eCtrlDevInstantCall(40),       //即时通话
		eCtrlSetDevHibernateState(41), //设备休眠状态
		eCtrlGetDevHibernateState(42), //获取设备休眠状态
		eCtrlDevSnapScreen(43),        //设备屏幕截图
		eCtrlSetDevUsbState(44), //设备USB状态
		eCtrlGetDevUsbState(45), //获取设备USB状态
		eCtrlGetSignalState(46), //获取设备信号状态
		eCtrlSetSpkBtnState(47), //设置监听按钮状态
		eCtrlGetSpkBtnState(48), //获取监听按钮状态
		eCtrlSetRunMode(49),     //设置运行模式
		eCtrlGetRunMode(50),     //获取运行模式
		 
		/**
		 * The lone semicolon ends the constant list; Java accepts the comma left after the last
		 * constant.
		 */
		;		
		
		/**
		 * Set once by the constructor and read only through value().
		 */
		private int _value;	
		
		private E_CTRL_TYPE(int value) {
			_value = value;
		}

		/**
		 * The enum has no lookup from number to constant; mapping a received number back means
		 * scanning values() and comparing value().
		 */
		public int value() {
			return _value;
		}
	}
	
	/**
	 * Configuration types are numbered 0x2 to 0x1D without gaps, then 0x23 to 0x25; 0x0, 0x1 and
	 * 0x1E to 0x22 have no constant. Ordinals start at 0, so eCmdNetConfig has ordinal 0 but value
	 * 2.
	 */
	public enum _e_CmdConfigType
	{			
		eCmdNetConfig			(0x2),		
		eCmdAlarmInConfig		(0x3),			
		eCmdAlarmOutConfig		(0x4),
		eCmdMediaFtpConfig		(0x5),
		eCmdSensorConfig		(0x6),		
		eCmdCommConfig			(0x7),			
		eCmdTimeConfig			(0x8),			
		eCmdVideoPhoneConfig	(0x9),		
		eCmdDeviceAlarmConfig	(0xA),
		eCmdTvChannelConfig	    (0xB),	
		eCmdUpdatePolicyConfig	 (0xC),		
		eCmdDeviceVideoEncodeConfig (0xD),  
		eCmdCardSwipeConfig      (0xE),  
		eCmdDisplayAndModeConfig (0xF),		
		eCmdMediaQueryRequestServer (0x10), // 媒体请求服务器查询/测试		
		eCmdPrescriptionsConfig  (0x11),		
		eCmdTimeOSDConfig        (0x12),   // OSD时间显示配置	
		eCmdTxtOSDConfig         (0x13),	 // OSD文字显示配置
		eCmdDevRecordConfig      (0x14),   //设备录像模式配置	
		eCmdElevatorFloorsCfg    (0x15),   //电梯楼层配置  	
		eCmdRebootConfig	     (0x16),   // 重启设置配置
		eCmdMediaScreenPolicy    (0x17),	 // 媒体屏幕策略配置				
		eCmdMonitorConfig        (0x18),		// 技防设置	
		eCmdDevCallModeConfig    (0x19),   // 设备呼叫模式配置		
		eCmdCfgWhitelist         (0x1A),			
		eCmdCfgAutoUpdate        (0x1B),
		eCmdCfgTcpServerGw       (0x1C),   //TCP服务器地址配置 		
		eCmdCfgUdpAlarmServer    (0x1D),   //UDP报警服务器地址配置 
		/**
		 * The numbering jumps here from 0x1D to 0x23.
		 */
		eCmdExtDevRecordCfg		(0x23),   // 设备录像配置－－扩展			
		eCmdCallPolicy		     (0x24),   // 呼叫策略(预览策略)			
		eCmdAlarmIntervalTime	 (0x25),
		;
		private int _value;
		
		private _e_CmdConfigType(int value){
			_value = value;
		}
		/**
		 * Returns the wire number given in the constant list, not the ordinal.
		 */
		public int value(){
		    return _value;
		}
	}

	
}
