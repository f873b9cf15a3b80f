/*
 * Describes one ping-trace record as public fields tagged with @FieldOrder positions 1 to 50.
 * Positions 1 to 19 match TLogPackageUpdate. Positions 20 to 27 add DNS, CPU, GPU, brand, model
 * and OS version. All 27 are read through DALREMEX and TLogUtil while the object is constructed.
 * Positions 28 to 45 have no initializer and hold the caller's event data, ending with the ping,
 * server and packet-count fields. Positions 46 to 50 carry ignored = true.
 */
package com.beltador.gamelib.utils.tlog.log.qos;

import com.beltador.gamelib.DALREMEX;
import com.beltador.tracking.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;

public class TLogPing extends TLogReport {

    /**
     * Initializers run in textual order after super("PingTrace") returns, so each new TLogPing
     * performs every device query below, including the CPU and GPU lookups, at construction time.
     */
    @FieldOrder(1)
    public int vGameAppId = DALREMEX.getInstance().getAppId();

    @FieldOrder(2)
    public int platId = DALREMEX.getInstance().getChannelInt();

    @FieldOrder(3)
    public int subPlatId = DALREMEX.getInstance().getSubPlatId2();

    @FieldOrder(4)
    public String imei = TLogUtil.Device.imei(); // 设备IMEI

    /**
     * idfa has no initializer and stays null unless a caller assigns it.
     */
    @FieldOrder(5)
    public String idfa; // idfa

    @FieldOrder(6)
    public String androidId = TLogUtil.Device.deviceId();

    /**
     * This value comes from a second, separate call to TLogUtil.Device.deviceId, the same method
     * used for androidId.
     */
    @FieldOrder(7)
    public String deviceId = TLogUtil.Device.deviceId(); // 设备ID（Android唯一ID 第三方通用）

    @FieldOrder(8)
    public String macAddress = TLogUtil.Net.getMacAddress(); // mac地址

    @FieldOrder(9)
    public String xg = TLogUtil.Net.xg(); // 2G 3G 4G

    @FieldOrder(10)
    public int wifiRssi = TLogUtil.Net.wifiRssi(); // wifi信号

    @FieldOrder(11)
    public int signalLevel = TLogUtil.Net.getDbm(); // 信号强度

    /**
     * The timestamp reflects when the object was built, so construct it at the moment of the ping,
     * not earlier.
     */
    @FieldOrder(12)
    public String dtEventTime = TLogUtil.currentTime(); // 日志时间

    @FieldOrder(13)
    public int networkStatus = TLogUtil.Net.networkStatus(); // wifi所处状态

    @FieldOrder(14)
    public String phoneCompanies = TLogUtil.Net.simOperator(); // SIM运营商商名

    @FieldOrder(15)
    public int proxy = TLogUtil.Net.proxy(); // 代理 0，未使用代理，1，wifi代理 2，可能使用NAMT或VPN

    @FieldOrder(16)
    public long appMemory = TLogUtil.Memory.appMemFormat(); // APP内存 (单位:MB)

    @FieldOrder(17)
    public long allMemory = TLogUtil.Memory.totalMemFormat(); // 总内存 (单位:MB)

    @FieldOrder(18)
    public long allDisk = TLogUtil.Disk.diskSizeFormat(); // 总磁盘 rom (单位:MB)

    @FieldOrder(19)
    public long residueDisk = TLogUtil.Disk.diskFreeSizeFormat(); // 磁盘余量 (单位:MB)

    /**
     * These eight extra positions push eventValue1 to position 28 here, versus 20 in
     * TLogPackageUpdate. The same field name therefore sits at a different position in each record
     * type.
     */
    @FieldOrder(20)
    public String ldns = TLogUtil.Net.dns(); //客户端主机ldns DNS

    @FieldOrder(21)
    public String cpuModel = TLogUtil.Cpu.getCpuFamilyName(); //CPU型号

    @FieldOrder(22)
    public int cpuCore = TLogUtil.Cpu.getCpuCount(); // CPU核数

    @FieldOrder(23)
    public int cpuFreq = TLogUtil.Cpu.getCpuFreq(); //CPU频率，单位为MHz

    @FieldOrder(24)
    public String gpuModel = TLogUtil.Gpu.getVendor(); // GPU型号：如：renderer={Adreno (TM) 430}

    @FieldOrder(25)
    public String mobileBrand = TLogUtil.Device.brand(); // 手机品牌

    @FieldOrder(26)
    public String mobileModel = TLogUtil.Device.model(); //手机型号

    @FieldOrder(27)
    public String systeminf = TLogUtil.Device.systemVersion(); // 手机OS版本

    @FieldOrder(28)
    public String eventValue1;

    @FieldOrder(29)
    public String eventValue2;

    @FieldOrder(30)
    public String eventValue3;

    @FieldOrder(31)
    public String eventValue4;

    @FieldOrder(32)
    public String eventValue5;

    @FieldOrder(33)
    public int gameSvrId;

    @FieldOrder(34)
    public long eventId;

    @FieldOrder(35)
    public String clientColderVersion;

    @FieldOrder(36)
    public String clientHotVersion;

    @FieldOrder(37)
    public String vopenId;

    @FieldOrder(38)
    public String roleName;

    @FieldOrder(39)
    public String vroleId;

    /**
     * ping through plost start at 0 or null. Within the object, an unset int cannot be told apart
     * from a measured 0, so the caller must assign every one of them.
     */
    @FieldOrder(40)
    public int ping;

    @FieldOrder(41)
    public String serverModel;

    @FieldOrder(42)
    public String serverIP;

    @FieldOrder(43)
    public String serverProt;

    @FieldOrder(44)
    public int pcount;

    @FieldOrder(45)
    public int plost;

    /**
     * The five ignored fields take positions 46 to 50, after the consecutive run from 1 to 45.
     */
    @FieldOrder(ignored = true, value = 46)
    public String eventValue6;

    @FieldOrder(ignored = true, value = 47)
    public String eventValue7;

    @FieldOrder(ignored = true, value = 48)
    public String eventValue8;

    @FieldOrder(ignored = true, value = 49)
    public String eventValue9;

    @FieldOrder(ignored = true, value = 50)
    public String eventValue10;

    public TLogPing() {
        // Passing the literal "PingTrace" to TLogReport is the only thing the constructor does.
        super("PingTrace");
    }
}
