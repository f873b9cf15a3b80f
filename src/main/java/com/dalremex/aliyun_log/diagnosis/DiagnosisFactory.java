package com.dalremex.aliyun_log.diagnosis;

import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.netspeed.network.HttpConfig;
import com.alibaba.netspeed.network.MtrConfig;
import com.alibaba.netspeed.network.PingConfig;
import com.alibaba.netspeed.network.TcpPingConfig;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.NetSub;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * Maps a check of the network check list to probes of the configured targets: 3 public network
 * (ping monitors), 4 account server (HTTP to the API base URL), 5 CDN link (TCP to the CDN hosts),
 * 6 CDN download (HTTP to the CDN URLs), 7 game gate delay (MTR monitors), 8 game gate check (TCP to
 * the telnet monitors). Each result is reported with the report id and the subtype as context.
 */
public class DiagnosisFactory {

    public static INetworkDiagnosis newInstance(String userReportId, NetSub netSub) {
        final int subtype = netSub.subtype;
        if (subtype < 3 || subtype > 8) {
            return null;
        }
        return () -> {
            JSONObject context = new JSONObject();
            try {
                context.put("userReportId", userReportId).put("subtype", subtype);
            } catch (JSONException ignored) {
            }
            if (subtype == 4) {
                Diagnosis.startHttpPing(new HttpConfig(userReportId, RetrofitClient.baseUrl(), null, context));
                return;
            }
            ServerConfig config = DALREMEX.getInstance().getServerConfig();
            NetworkMonitor[] monitors = config == null ? null : config.getNetworkDiagnosis();
            if (monitors == null) {
                return;
            }
            for (NetworkMonitor monitor : monitors) {
                NetworkMonitor.MonitorType type = NetworkMonitor.MonitorType.of(monitor.type);
                if (subtype == 3 && type == NetworkMonitor.MonitorType.PING) {
                    Diagnosis.startPing(new PingConfig(userReportId, monitor.dest, 56, 4, 2000, null, context));
                } else if (subtype == 5 && type == NetworkMonitor.MonitorType.CDN) {
                    URI uri = URI.create(monitor.dest);
                    int port = uri.getPort() > 0 ? uri.getPort() : "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
                    Diagnosis.startTcpPing(new TcpPingConfig(userReportId, uri.getHost(), port, 4, 2000, null, context));
                } else if (subtype == 6 && type == NetworkMonitor.MonitorType.CDN) {
                    Diagnosis.startHttpPing(new HttpConfig(userReportId, monitor.dest, null, context));
                } else if (subtype == 7 && type == NetworkMonitor.MonitorType.MTR) {
                    Diagnosis.startMtr(new MtrConfig(userReportId, monitor.dest, 30, 1, 3, 2000, null, context));
                } else if (subtype == 8 && type == NetworkMonitor.MonitorType.TELNET) {
                    Diagnosis.startTcpPing(new TcpPingConfig(userReportId, monitor.dest, monitor.port, 4, 2000, null, context));
                }
            }
        };
    }
}
