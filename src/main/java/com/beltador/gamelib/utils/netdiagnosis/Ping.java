/*
 * Measures one host by ping and sends the result as a single log line, using the same column
 * layout as an mtr hop record. sendLog fills the device columns, runs the ping, renders the
 * annotated fields with NetworkDiagnosis.genLog and sends the line. The hop columns totalHops,
 * currentHop and isEnd stay at -1.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.DALREMEX;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.SystemInfo;

public class Ping extends Diagnosis {

    @FieldOrder(0)
    String table;

    @FieldOrder(1)
    long eventId;

    @FieldOrder(2)
    String eventTime;

    @FieldOrder(3)
    int appId;

    @FieldOrder(4)
    int platId;

    @FieldOrder(5)
    int subPlatId;

    @FieldOrder(6)
    String deviceId;

    @FieldOrder(7)
    String os;

    @FieldOrder(8)
    String osVersion;

    @FieldOrder(9)
    String networkType;

    @FieldOrder(10)
    String simOperator;

    @FieldOrder(11)
    int monitor;

    @FieldOrder(12)
    String host;

    @FieldOrder(13)
    String hostIp;

    @FieldOrder(14)
    int send = -1;

    @FieldOrder(15)
    int loss = -1;

    @FieldOrder(format = "%.3f", value = 16)
    double avg = -1;

    @FieldOrder(format = "%.3f", value = 17)
    double max = -1;

    @FieldOrder(format = "%.3f", value = 18)
    double min = -1;

    /**
     * 总跳数
     */
    @FieldOrder(19)
    int totalHops = -1;
    /**
     * 当前跳数
     */
    @FieldOrder(20)
    int currentHop = -1;
    /**
     * 当前跳是否跳转到目标IP，行业术语应该是目的IP正在响应并被回显。
     * 当前跳是否是最边界的地址
     */
    @FieldOrder(21)
    int isEnd = -1;

    @FieldOrder(22)
    String route;

    @FieldOrder(format = "%.3f", value = 23)
    float dnsTime = -1;

    @FieldOrder(24)
    String url;

    @FieldOrder(25)
    String method;

    @FieldOrder(format = "%.3f", value = 26)
    float duration = -1;

    @FieldOrder(27)
    int statusCode = -1;

    @FieldOrder(28)
    String e1;

    @FieldOrder(29)
    String e2;

    @FieldOrder(30)
    String e3;

    @FieldOrder(31)
    String e4;

    @FieldOrder(32)
    String e5;

    @FieldOrder(33)
    String e6;

    @FieldOrder(34)
    String e7;

    @FieldOrder(35)
    String e8;

    @FieldOrder(36)
    String e9;

    @FieldOrder(37)
    String e10;

    /**
     * Each ping gets its own random eventId, unlike Mtr, whose hops share one; monitor 1 marks a
     * ping row.
     */
    @Override
    public void initDeviceData() {
        table = "PingTraceUp";
        eventId = Diagnosis.randomId();
        monitor = 1;
        appId = DALREMEX.getInstance().getAppId();
        platId = 2;
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        deviceId = SystemInfo.Device.deviceId();
        os = "android";
        osVersion = SystemInfo.Device.systemVersion();
        networkType = SystemInfo.Network.networkType();
        simOperator = SystemInfo.Network.simOperator();
        eventTime = SystemInfo.currentTime();
    }

    @Override
    public void initDiagnosisData() {
        // host and hostIp are replaced by what the ping reports. Loss is sent minus received: 4
        // sent and 4 received gives 0.
        PingResult result = Trace.ping(host, null, 4);

        host = result.getHost();
        hostIp = result.getIp();
        send = result.getSendCount();
        loss = result.getSendCount() - result.getRecvCount();
        avg = result.getTime();
        max = result.getMax();
        min = result.getMin();
    }

    public Ping(String host) {
        this.host = host;
    }

    /**
     * The order matters: initDiagnosisData overwrites host and the measured columns, and genLog
     * must run after both steps so that the line carries the measured values.
     */
    @Override
    public void sendLog() {
        initDeviceData();
        initDiagnosisData();
        Diagnosis.sendToRemoteTlog(NetworkDiagnosis.genLog(this));
    }

    @Override
    public String toString() {
        return "Ping{" +
                "host='" + host + '\'' +
                '}';
    }
}
