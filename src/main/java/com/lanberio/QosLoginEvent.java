/*
 * Declares the QOSLogin record as 49 numbered @EventField columns. Columns 1–27, apart from idfa
 * and dtEventTime, are assigned by prepare() from DALREMEX and DeviceUtils. Columns 28–32 are left
 * unset here and resolved in getLog through the provider named in each @ValueSource. Columns 33–49
 * are custom: they are copied from builder parameters when the event is created and again in
 * getLog. The index of eventValue5 (32) is the STRICT boundary, so parameters for 33–44 must be
 * present, while the ignored 45–49 may be missing.
 */
package com.lanberio;

import com.beltador.gamelib.DALREMEX;

public class QosLoginEvent extends BaseEvent {

	@EventField(1)
	public int vGameAppId; // "游戏appid",

	@EventField(2)
	public int platId; // "游戏平台ID",

	@EventField(3)
	public int subPlatId; // "游戏子平台ID",

	@EventField(4)
	public String imei; // "IMEI号",

	@EventField(5)
	public String idfa;

	@EventField(6)
	public String androidId; // "android id",

	@EventField(7)
	public String deviceId; // "Device ID",

	@EventField(8)
	public String macAddress; // "mac地址",

	@EventField(9)
	public String xg; // "连接类型",

	@EventField(10)
	public int wifiRssi; // "wifi信号强度",

	@EventField(11)
	public int signalLevel; // "信号强度",

	/**
	 * Set when the object is constructed, so it holds the creation time unless a parameter with
	 * this key replaces it in getLog.
	 */
	@EventField(12)
	public String dtEventTime = DeviceUtils.currentTime(); // "事件时间",

	@EventField(13)
	public int networkStatus; // "连接状态",

	@EventField(14)
	public String phoneCompanies; // "运营商",

	@EventField(15)
	public int proxy; // "代理",

	@EventField(16)
	public long appMemory; // "APP内存",

	@EventField(17)
	public long allMemory; // "总内存",

	@EventField(18)
	public long allDisk; // "磁盘空间",

	@EventField(19)
	public long residueDisk; // "剩余磁盘空间",

	@EventField(20)
	public String ldns; // "本地DNS",

	@EventField(21)
	public String cpuModel; // "cpu型号",

	@EventField(22)
	public int cpuCore; // "cpu个数",

	@EventField(23)
	public int cpuFreq; // "cpu频率",

	@EventField(24)
	public String gpuModel; // "GPU厂商",

	@EventField(25)
	public String mobileBrand; // "手机品牌",

	@EventField(26)
	public String mobileModel; // "手机型号",

	@EventField(27)
	public String systeminf; // "系统信息",

	/**
	 * Not assigned in prepare, so unless a parameter supplies it, getLog asks GaidProvider for the
	 * value.
	 */
	@EventField(28)
	@ValueSource(GaidProvider.class)
	public String eventValue1; // GAID

	@EventField(29)
	@ValueSource(OaidProvider.class)
	public String eventValue2; // OAID

	@EventField(30)
	@ValueSource(DeviceIdProvider.class)
	public String eventValue3; // 设备id

	@EventField(31)
	@ValueSource(AppsFlyerIdProvider.class)
	public String eventValue4; // appsflyer

	/**
	 * getLastLocalIndex reads this annotation's number, so renumbering it moves the line between
	 * the columns STRICT requires and the ones it tolerates.
	 */
	@EventField(32)
	@ValueSource(FirebaseUidProvider.class)
	public String eventValue5; // firebase uid

	/**
	 * Looked up in the parameters as gameSvrId at creation; under STRICT, its absence throws
	 * FormatException.
	 */
	@EventField(custom = true, value = 33)
	public int gameSvrId; // 角色的server id

	@EventField(custom = true, value = 34)
	public long eventId; // 事件ID

	@EventField(custom = true, value = 35)
	public String clientColderVersion; // 客户端版本

	@EventField(custom = true, value = 36)
	public String clientHotVersion; // 客户端热更版本

	@EventField(custom = true, value = 37)
	public String vopenId; // 游戏账号id

	@EventField(custom = true, value = 38)
	public String roleName; // 用户角色名（由游戏填充）

	@EventField(custom = true, value = 39)
	public String vroleId; // 用户角色id（由游戏填充）

	@EventField(custom = true, value = 40)
	public long packageSize; // 数据包大小

	@EventField(custom = true, value = 41)
	public int packageNumber; // 分包序号

	@EventField(custom = true, value = 42)
	public int loginState; // 当前登录状态

	@EventField(custom = true, value = 43)
	public String eventResult; // 登录结果参数

	@EventField(custom = true, value = 44)
	public int loginTime; // 登录耗时

	/**
	 * ignored lets this column be missing under STRICT; it then prints as empty text unless it is
	 * set.
	 */
	@EventField(custom = true, ignored = true, value = 45)
	public String eventValue6; // 预留字段

	@EventField(custom = true, ignored = true, value = 46)
	public String eventValue7; // 预留字段

	@EventField(custom = true, ignored = true, value = 47)
	public String eventValue8; // 预留字段

	@EventField(custom = true, ignored = true, value = 48)
	public String eventValue9; // 预留字段

	@EventField(custom = true, ignored = true, value = 49)
	public String eventValue10; // 预留字段


	/**
	 * createEvent prefers this constructor, so the event name is QOSLogin regardless of partEvent.
	 */
	public QosLoginEvent() {
		super(TLog_QosLogin);
	}

	/**
	 * Runs at the start of each getLog, before fillFields, so device state is read at report time,
	 * and parameters with the same field names can still override these values.
	 */
	@Override
	public void prepare() {
		super.prepare();

		DALREMEX pc = DALREMEX.getInstance();
		vGameAppId = pc.getAppId();
		platId = pc.getChannelInt();
		subPlatId = pc.getSubPlatId2();

		DeviceUtils.PhoneInfo phone = null;
		imei = phone.imei();
		androidId = phone.deviceId();
		deviceId = phone.deviceId();
		macAddress = DeviceUtils.NetworkInfo.getMacAddress();

		xg = DeviceUtils.NetworkInfo.xg();
		wifiRssi = DeviceUtils.NetworkInfo.wifiRssi();
		signalLevel = DeviceUtils.NetworkInfo.getDbm();
		networkStatus = DeviceUtils.NetworkInfo.networkStatus();
		phoneCompanies = DeviceUtils.NetworkInfo.simOperator();
		proxy = DeviceUtils.NetworkInfo.proxy();

		appMemory = DeviceUtils.MemoryInfo.appMemFormat();
		allMemory = DeviceUtils.MemoryInfo.totalMemFormat();
		allDisk = DeviceUtils.DiskInfo.diskSizeFormat();
		residueDisk = DeviceUtils.DiskInfo.diskFreeSizeFormat();

		ldns = DeviceUtils.NetworkInfo.dns();

		cpuModel = DeviceUtils.CpuInfo.getCpuFamilyName();
		cpuCore = DeviceUtils.CpuInfo.getCpuCount();
		cpuFreq = DeviceUtils.CpuInfo.getCpuFreq();
		gpuModel = DeviceUtils.GpuInfo.getVendor();

		mobileBrand = phone.brand();
		mobileModel = phone.model();
		systeminf = phone.systemVersion();
	}
}
