/*
 * Shows a network diagnosis screen whose background work runs one task at a time on a single
 * worker thread. Attaching to a window prints device and network details once. Tapping start
 * queues a fixed sequence: UI reset, log clear, wait for the details, the details again, one probe
 * per configured monitor (ping, traceroute, HTTP request or TCP connect), and completion. Every
 * task writes through print/println, which hand text to the main thread for appending to the log.
 * Tasks also post progress steps to the bar. The basicMsgStatus counter decides whether the
 * attach-time details are kept or cleared and printed again.
 */
package com.beltador.gamelib.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.util.IOUtils;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.netdiagnosis.Cdn;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteCallback;
import com.beltador.trace.TraceRouteResult;
import com.beltador.tracking.AidProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * 网络诊断页面
 */
public class NetworkDiagnosisView extends ConstraintLayout {
	/**
	 * Views are looked up by id from whichever layout the constructor inflates.
	 */
	public final TextView diagnosis, log;
	public final NestedScrollView scrollView;
	public final ProgressBar progressBar;
	public final View copy;
	public final ConstraintLayout back,titleCons;
	public final ImageView downIV;

	/**
	 * With zero core threads, at most one thread and an unbounded queue, tasks run strictly in
	 * submission order on one "diagnosis" thread. That thread exits after 10 seconds idle and is
	 * recreated on the next execute.
	 */
	public final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			0,
			1,
			10,
			TimeUnit.SECONDS,
			new LinkedBlockingQueue<>(),
			new DiagnosisFactory()
	);

	/**
	 * Share of the progress bar added after the basic details and after each probe; computed in
	 * onStartDiagnosis.
	 */
	public int stepProgress;
	public volatile Timer timer;
	/**
	 * Counter values: 0 while the first details run is in progress, 1 once it has finished; each
	 * later BasicMsg run raises the count above 1.
	 */
	public static final int BASIC_printing = 0;
	public static final int BASIC_printed = 1;
	/**
	 * Read by ClearLog, WaitForBasicPrinted and BasicMsg to tell the first diagnosis (reuse
	 * attach-time output) from later ones (clear and reprint).
	 */
	public final AtomicInteger basicMsgStatus = new AtomicInteger(BASIC_printing);
	/**
	 * Set on the main thread in Begin.prepareUi and read in Completion.showCompletion to report
	 * total elapsed time.
	 */
	public volatile long beginMillis;

	/**
	 * Guards replacing and cancelling the shared timer, because Begin and Completion both touch it
	 * from the worker thread.
	 */
	public final ReentrantLock LOCK = new ReentrantLock();

	public NetworkDiagnosisView(Context context) {
		this(context, null);
	}

	public NetworkDiagnosisView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflates one of two layouts into this view, binds the child views, and wires the start and
	 * copy buttons.
	 */
	public NetworkDiagnosisView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundResource(R.drawable.dalremex_diagnosis_bg);

		int orientation = getResources().getConfiguration().orientation;
		// Orientation is read only here, so the layout chosen at construction stays even if the
		// device later rotates.
		int layoutId = orientation == Configuration.ORIENTATION_LANDSCAPE ?
				R.layout.dalremex_view_diagnosis_land : R.layout.dalremex_view_diagnosis;
		inflate(context, layoutId, this);

		diagnosis = findViewById(R.id.start_diagnosis);
		log = findViewById(R.id.log);
		scrollView = findViewById(R.id.scroll);
		progressBar = findViewById(R.id.progress);
		copy = findViewById(R.id.copy);
		back = findViewById(R.id.back);
		titleCons = findViewById(R.id.title_cons);
		downIV = findViewById(R.id.net_down_iv);
		// Both handlers run on the main thread; the start handler only queues work and never
		// blocks the UI.
		diagnosis.setOnClickListener(this::onStartDiagnosis);

		copy.setOnClickListener(this::copyLog);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Queues the first device/network details run; it leaves basicMsgStatus at 1, which makes
		// the first diagnosis reuse this output.
		executor.execute(new BasicMsg());
	}

	/**
	 * Builds the task queue for one diagnosis run from the server-provided monitor list. A missing
	 * config or list means only the basic steps run.
	 */
	private void onStartDiagnosis(View view) {
		DALREMEX instance = DALREMEX.getInstance();
		ServerConfig serverConfig = instance.getServerConfig();
		NetworkMonitor[] monitors = serverConfig != null ? serverConfig.getNetworkDiagnosis() : null;
		if (monitors == null) monitors = new NetworkMonitor[0];
		// The extra one is the basic details step. For example, with a bar max of 100 and 3
		// monitors, each step adds 100 / 4 = 25.
		this.stepProgress = progressBar.getMax() / (monitors.length + 1);

		// Submission order is the run order: reset UI and start the button animation, clear or
		// keep the log, wait for the details, print them if needed, probes, then completion.
		executor.execute(new Begin());
		executor.execute(new ClearLog());
		executor.execute(new WaitForBasicPrinted());
		executor.execute(new BasicMsg());
		for (NetworkMonitor networkMonitor : monitors) {
			Runnable runnable = null;
			// Unrecognised types produce no task, so they add no progress step even though they
			// were counted in stepProgress.
			NetworkMonitor.MonitorType type = NetworkMonitor.MonitorType.of(networkMonitor.type);
			if (type == NetworkMonitor.MonitorType.PING) {
				// Each ping monitor sends four echo requests.
				runnable = new Ping(networkMonitor.dest, 4);
			} else if (type == NetworkMonitor.MonitorType.MTR) {
				runnable = new Mtr(networkMonitor.dest);
			} else if (type == NetworkMonitor.MonitorType.CDN) {
				NetworkMonitor.CdnMethod method = NetworkMonitor.CdnMethod.of(networkMonitor.method);
				// A CDN monitor with an unrecognised method is skipped.
				if (method != null) {
					runnable = new HttpRequest(networkMonitor.dest, method.name(), networkMonitor.params);
				}
			} else if (type == NetworkMonitor.MonitorType.TELNET) {
				runnable = new Telnet(networkMonitor.dest, networkMonitor.port);
			}
			if (runnable != null) executor.execute(runnable);
		}
		executor.execute(new Completion());
	}

	/**
	 * Fetches the device's public IPv4 address from a public IP-echo page and returns the first
	 * dotted-quad found in the body. Returns "" for a non-200 reply or no match.
	 */
	public static String getExtranetIp() {
		StringBuilder sb;
		try {
			URL url = new URL("https://www.taobao.com/help/getip.php");
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setUseCaches(false);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.setRequestProperty("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
			if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()))) {
					sb = new StringBuilder();
					String str;
					while ((str = bufferedReader.readLine()) != null) {
						sb.append(str);
					}
					String responseStr = sb.toString();
					Pattern p = Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}");
					Matcher m = p.matcher(responseStr);
					if (m.find()) return m.group(0);
				}
			}
			httpUrlConnection.disconnect();
		} catch (Exception e) {
			// On any failure, the exception message is returned in place of an address and is
			// printed as-is.
			return e.getMessage();
		}
		return "";
	}

	/**
	 * On the first diagnosis it keeps the attach-time details and only adds their progress step.
	 * On later runs it empties the log, and BasicMsg reprints and adds the step.
	 */
	public class ClearLog implements Runnable {
		private ClearLog() {}

		@Override
		public void run() {
			// Status 1 means the details from attach are still shown; above 1 means a previous
			// diagnosis already consumed them.
			if (basicMsgStatus.get() > BASIC_printed) post(this::clearLogText);
			else post(NetworkDiagnosisView.this::incProgress);
		}

		private void clearLogText() {
			log.setText(null);
		}
	}

	/**
	 * Blocks the worker thread, polling every 10 ms, until the first details run has finished, so
	 * later steps never start before it.
	 */
	public class WaitForBasicPrinted implements Runnable {
		private WaitForBasicPrinted() {}

		@Override
		public void run() {
			// An interrupt is only logged; the loop keeps polling.
			while (basicMsgStatus.get() < BASIC_printed) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends one GET or POST and logs the URL, body, size check, response headers and duration.
	 */
	public class HttpRequest implements Runnable {
		public String url;
		public String method;
		public final Map<String, String> params;

		/**
		 * @param method GET/POST
		 */
		public HttpRequest(String url, String method, Map<String, String> params) {
			this.url = url;
			this.method = method.toUpperCase();
			// A null map becomes empty, so GET adds no query and POST sends an empty body.
			this.params = params == null ? new HashMap<>() : params;
		}

		@Override
		public void run() {
			HttpUrl httpUrl = HttpUrl.parse(url);
			// An unparseable URL ends the task before logging or adding progress.
			if (httpUrl == null) return;
			// For GET the params become encoded query parameters; for POST they are sent as the
			// body instead.
			if ("GET".equals(method)) {
				HttpUrl.Builder builder = httpUrl.newBuilder();
				for (String key : params.keySet()) {
					builder.addEncodedQueryParameter(key, params.get(key));
				}
				httpUrl = builder.build();
			}
			println("%s %s", method, httpUrl.url());
			long s = System.nanoTime();
			HttpURLConnection urlConnection = null;
			OutputStream outputStream = null;
			InputStream inStream = null;
			try {
				urlConnection = (HttpURLConnection) httpUrl.url().openConnection();
				if (urlConnection == null) {
					println("connection error.");
					return;
				}
				urlConnection.setRequestMethod(method);
				if ("POST".equals(method)) {
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					outputStream = urlConnection.getOutputStream();

					// The params are form-encoded as UTF-8 and written with the platform default
					// charset.
					String postData = Cdn.urlParamsFormat(params, "UTF-8");
					println(postData);
					outputStream.write(postData.getBytes());
					// The output stream is closed before reading the response; the finally block
					// closes it again harmlessly.
					IOUtils.close(outputStream);
				}

				println("");

				// Only a 200 body is drained and counted; other codes skip straight to the
				// headers.
				if (urlConnection.getResponseCode() == 200) {
					inStream = urlConnection.getInputStream();
					long readLength = 0;
					byte[] read = new byte[1024 * 8];
					// Drains the body in 8 KiB chunks, summing byte counts so they can be compared
					// with content-length.
					for (int len = read.length; (len = inStream.read(read)) != -1; readLength += len)
						;
					try {
						// A missing or non-numeric header makes parseLong throw; the size line is
						// then skipped.
						long contentLength = Long.parseLong(urlConnection.getHeaderField("content-length"));
						println("content-length=%d, read-length=%d", contentLength, readLength);
					} catch (Exception e) {
						e.printStackTrace();
					}
					IOUtils.close(inStream);
				}

				Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
				for (String key : headerFields.keySet()) {
					// HttpURLConnection reports the status line under a null key, so it is printed
					// without a "key: " prefix.
					String ket = key == null ? "" : key + ": ";
					List<String> value = headerFields.get(key);
					if (value == null || value.size() != 1) println("%s%s", ket, value);
					else println("%s%s", ket, value.get(0));
				}

				urlConnection.disconnect();
				long e = System.nanoTime();
				long ms = e - s;
				// Nanoseconds divided by 10^6 give milliseconds, e.g. 12,345,678 ns prints
				// "12.35ms".
				println("duration: %.2fms", ms / 1000F / 1000F);
			} catch (IOException e1) {
				e1.printStackTrace();
				println(e1.getMessage());
			} finally {
				IOUtils.close(outputStream);
				IOUtils.close(inStream);
				if (urlConnection != null) urlConnection.disconnect();
			}

			// Progress is added even when the request failed with an IOException.
			println("\n\n");
			incProgress();
		}
	}

	/**
	 * Runs a traceroute to the host, then pings each hop's responding address to report delay and
	 * loss per TTL.
	 */
	public class Mtr implements Runnable, TraceRouteCallback {
		public final String host;

		private Mtr(String host) {
			this.host = host;
		}

		@Override
		public void run() {
			// Up to 64 hops, one probe per hop, 1-second wait, using ICMP probes.
			String cmd = String.format("traceroute -I -m %d -q %d -w %d %s", 64, 1, 1, host);
			println(cmd);

			TraceRouteResult traceRouteResult = TraceRoute.traceRoute(cmd.split(" "), this);
			// A non-zero result code triggers a second run without -I, using the tool's default
			// probe type.
			if (traceRouteResult.getCode() != 0) {
				cmd = String.format("traceroute -m %d -q %d -w %d %s", 64, 1, 1, host);
				println(cmd);
				traceRouteResult = TraceRoute.traceRoute(cmd.split(" "), this);
			}

			LinkedHashMap<Integer, ArrayList<String>> ttlMap = traceRouteResult.getTtlMap();
			for (Integer i : ttlMap.keySet()) {
				ArrayList<String> ipList = ttlMap.get(i);
				String s = null;
				// Keeps the last entry that is not just "*", i.e. the last hop address that
				// answered.
				if (ipList != null) for (String ip : ipList) {
					if (!ip.matches("\\s*\\*\\s*")) {
						s = ip;
					}
				}
				// A hop with no answering address is printed with a null destination and zero
				// delay and loss.
				if (s == null) {
					println("ttl:%2d, dest:%s, delay:%.2fms, loss:%d%%", i, null, 0F, 0);
				} else {
					// Each responding hop is pinged with the default settings of Trace.ping.
					PingResult ping = Trace.ping(s);
					println("ttl:%2d, dest:%s, delay:%.2fms, loss:%d%%", i, ping.getIp(), ping.getTime(), ping.getLost());
				}
			}

			println("mtr end.\n\n");
			incProgress();
		}

		@Override
		public void onUpdate(String s) {
			print(s);
		}

		@Override
		public void onFailed(int i, String s) {
			println("failed: code=%d, reason=%s", i, s);
		}
	}

	/**
	 * Pings a host a given number of times, logging each reply via the callback and then a
	 * summary.
	 */
	public class Ping implements Runnable, Trace.OnRecvIcmp {
		public final String host;
		public final int count;

		public Ping(String host, int count) {
			this.host = host;
			this.count = count;
		}

		@Override
		public void onReceived(int size, String ip, int seq, int ttl, double time) {
			println("%d bytes from (%s): icmp_seq=%d ttl=%d time=%.2f ms", size, ip, seq, ttl, time);
		}

		@Override
		public void run() {
			println("ping %s -c %d", host, count);
			// Blocks until all pings finish; onReceived is called for each reply during the call.
			PingResult result = Trace.ping(host, this, count);
			println("--- %s ping statistics ---", result.getHost());
			println("%s(%s) avg=%.2fms, min=%.2fms, max=%.2fms, loss=%d%%\n\n",
					host, result.getIp(), result.getTime(), result.getMin(), result.getMax(), result.getLost());
			incProgress();
		}
	}

	/**
	 * Measures how long a TCP connection to host:port takes to open; it sends no data.
	 */
	public class Telnet implements Runnable {
		public final String host;
		public final int port;

		public Telnet(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		public void run() {
			Socket socket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(host, port);
			println("telnet %s %d", host, port);
			try {
				long s = System.currentTimeMillis();
				// Waits up to 30 seconds; a timeout, refusal or unresolved host is logged as
				// failed.
				socket.connect(socketAddress, 30 * 1000);
				long e = System.currentTimeMillis();
				println("success %dms", (e - s));
			} catch (Exception e) {
				println("failed %s", e);
			} finally {
				IOUtils.close(socket);
			}
			println("\n\n");
			incProgress();
		}
	}

	/**
	 * Resets the UI for a new run and starts a once-per-second animation of dots on the start
	 * button.
	 */
	public class Begin implements Runnable {
		public final String[] dots = {"", ".", "..", "..."};
		public int i = 0;

		private Begin() {}

		@Override
		public void run() {
			// View changes are posted to the main thread; the timer setup below runs on the worker
			// thread.
			post(this::prepareUi);
			try {
				LOCK.lock();
				// A timer left from an earlier run is cancelled first, so only one animation runs
				// at a time.
				if (timer != null) timer.cancel();
				timer = new Timer();
				// The first tick comes after one second; prepareUi draws the initial text
				// immediately.
				timer.schedule(new MainTask(this::updateButton), 1000L, 1000L);
			} finally {
				LOCK.unlock();
			}
		}

		/**
		 * Disables the start button so a second run cannot be queued while this one is running.
		 */
		private void prepareUi() {
			diagnosis.setEnabled(false);

			updateButton();

			progressBar.setVisibility(VISIBLE);
			progressBar.setProgress(0);
			copy.setVisibility(INVISIBLE);
			// The start time is taken here on the main thread, not when the task was queued.
			beginMillis = System.currentTimeMillis();
		}

		/**
		 * Shows the button text with 0–3 dots, cycling on each call: i = 5 gives dots[5 % 4] =
		 * ".".
		 */
		public void updateButton() {
			// Resets the counter if the increment ever overflows negative, which would otherwise
			// give a negative index.
			if (i < 0) i = 0;
			String m = dots[i++ % dots.length];
			String string = getResources().getString(R.string.dalremex_start_network_diagnosising, m);
			diagnosis.setText(string);
		}
	}

	/**
	 * Stops the button animation and restores the UI once every queued probe has run.
	 */
	public class Completion implements Runnable {
		private Completion() {}

		@Override
		public void run() {
			try {
				LOCK.lock();
				// Cancelled under the same lock Begin uses, so a timer Begin is replacing cannot
				// be missed.
				if (timer != null) timer.cancel();
			} finally {
				LOCK.unlock();
			}
			post(this::showCompletion);
		}

		/**
		 * Re-enables starting, fills the bar completely regardless of the steps added, shows the
		 * copy button and logs elapsed seconds.
		 */
		private void showCompletion() {
			diagnosis.setEnabled(true);
			diagnosis.setText(R.string.dalremex_start_network_diagnosis);

			// Setting the bar to max covers rounding in stepProgress and any steps that were
			// skipped.
			progressBar.setProgress(progressBar.getMax());
			copy.setVisibility(VISIBLE);

			long e = System.currentTimeMillis();
			long ms = e - beginMillis;
			println("complete in %.3fs", (ms / 1000.0));
		}
	}

	/**
	 * Copies the whole log text to the clipboard as plain text and confirms with a short toast.
	 */
	private void copyLog(View view) {
		ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("diagnosis_result", log.getText());
		cmb.setPrimaryClip(clipData);
		Toast.makeText(getContext(), R.string.dalremex_diagnosis_copied, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Appends formatted text to the log on the main thread. Called from the main thread it appends
	 * immediately; otherwise the append is posted.
	 */
	private void print(String format, Object... args) {
		Runnable appendText = () -> appendLog(format, args);
		Looper looper = Looper.myLooper();
		// Because posts run in order, text from the worker thread appears in the same order it was
		// printed.
		if (looper == Looper.getMainLooper()) appendText.run();
		else post(appendText);
	}

	/**
	 * Prints device, memory, disk, CPU, display and network details, including the public IP
	 * fetched over the network.
	 */
	public class BasicMsg implements Runnable {
		private BasicMsg() {}

		@Override
		public void run() {
			// The info printed on attach is kept for the first diagnosis instead of printing it again
			if (basicMsgStatus.get() == BASIC_printed) {
				// Moves the status past 1, so the next ClearLog clears the log and the next
				// BasicMsg prints again.
				basicMsgStatus.getAndIncrement();
				return;
			}
			try {
				DALREMEX instance = DALREMEX.getInstance();
				int gameAppId = instance.getAppId();
				println(R.string.dalremex_diagnosis_gameAppId, gameAppId);
				println(R.string.dalremex_diagnosis_imei, AidProvider.getAid());
				println(R.string.dalremex_diagnosis_deviceid, TLogUtil.Device.deviceId());
				println(R.string.dalremex_diagnosis_macAddress, TLogUtil.Net.getMacAddress());


				String xg = TLogUtil.Net.networkType();
				println(R.string.dalremex_diagnosis_xg, xg);

				int wifiRssi = TLogUtil.Net.wifiRssi();
				println(R.string.dalremex_diagnosis_wifiRssi, wifiRssi);

				int dbm = TLogUtil.Net.getDbm();
				println(R.string.dalremex_diagnosis_signalLevel, dbm);

				int networkStatus = TLogUtil.Net.networkStatus();
				println(R.string.dalremex_diagnosis_networkStatus, networkStatus);

				String simOperator = TLogUtil.Net.simOperator();
				println(R.string.dalremex_diagnosis_phoneCompanies, simOperator);

				boolean usingProxyIp = TLogUtil.Net.isUsingProxyIp();
				println(R.string.dalremex_diagnosis_proxy, usingProxyIp);

				long maxMem = TLogUtil.Memory.appMem();
				println(R.string.dalremex_diagnosis_appMemory, TLogUtil.readable(maxMem));

				long totalMem = TLogUtil.Memory.totalMem();
				println(R.string.dalremex_diagnosis_allMemory, TLogUtil.readable(totalMem));

				println(R.string.dalremex_diagnosis_allDisk, TLogUtil.readable(TLogUtil.Disk.diskSize()));
				println(R.string.dalremex_diagnosis_residueDisk, TLogUtil.readable(TLogUtil.Disk.diskFreeSize()));

				println(R.string.dalremex_diagnosis_localDns, TLogUtil.Net.dns());

				println(R.string.dalremex_diagnosis_cpuModel, TLogUtil.Cpu.getCpuFamilyName());

				int cpuCount = TLogUtil.Cpu.getCpuCount();
				println(R.string.dalremex_diagnosis_cpuCore, cpuCount);

				String frequencyFormat = TLogUtil.Cpu.getCpuFreqFormat();
				println(R.string.dalremex_diagnosis_cpuFreq, frequencyFormat);

				println(R.string.dalremex_diagnosis_gpuModel, TLogUtil.Gpu.getVendor());

				println(R.string.dalremex_diagnosis_mobileBrand, TLogUtil.Device.brand());
				println(R.string.dalremex_diagnosis_mobileModel, TLogUtil.Device.model());

				println(R.string.dalremex_diagnosis_systeminf, Build.VERSION.SDK_INT);

				println(R.string.dalremex_diagnosis_screenWidth, TLogUtil.Display.width());
				println(R.string.dalremex_diagnosis_screenHeight, TLogUtil.Display.height());
				println(R.string.dalremex_diagnosis_density, TLogUtil.Display.densityDpi());
				println(R.string.dalremex_diagnosis_date, TLogUtil.currentTime());

				String ipv4 = TLogUtil.Net.getIpv4();
				println(R.string.dalremex_diagnosis_local_ip, ipv4);

				// Blocking network call; it is safe here only because this runs on the worker
				// thread.
				String extranetIp = getExtranetIp();
				println(R.string.dalremex_diagnosis_extranet_ip, extranetIp);

				println("\n\n");
				// No step on the attach-time run (status 0); later reprints add the step that
				// ClearLog adds on the first diagnosis.
				if (basicMsgStatus.get() > BASIC_printed) incProgress();
			} finally {
				// Incremented even if a lookup throws, so WaitForBasicPrinted cannot wait forever.
				basicMsgStatus.getAndIncrement();
			}
		}
	}

	/**
	 * Formats a string resource with its arguments, then appends it and a newline.
	 */
	private void println(@StringRes int resId, Object... args) {
		Context context = getContext();
		String format = context.getString(resId, args);
		print(format);
		print("\n");
	}

	/**
	 * Appends the formatted text followed by a newline; formatting happens later in appendLog on
	 * the main thread.
	 */
	private void println(String format, Object... args) {
		print(format, args);
		print("\n");
	}

	/**
	 * Adds one stepProgress share; it can be called from any thread.
	 */
	private void incProgress() {
		incProgress(stepProgress);
	}

	/**
	 * The change is posted so the bar is only read and written on the main thread.
	 */
	private void incProgress(int step) {
		post(() -> addProgress(step));
	}

	/**
	 * Adds the step to the current value, keeping the result within 0..100.
	 */
	private void addProgress(int step) {
		int progress = progressBar.getProgress();
		progress = progress + step;
		progress = Math.max(0, progress);
		// The upper bound is a fixed 100, not progressBar.getMax().
		progress = Math.min(100, progress);
		progressBar.setProgress(progress);
	}

	/**
	 * Formats and appends text, then scrolls so the newest line is visible.
	 */
	private void appendLog(String format, Object[] args) {
		try {
			// Already formatted text may be formatted again here; a stray '%' then makes format
			// throw.
			String s = String.format(format, args);
			log.append(s);
		} catch (Exception e) {
			e.printStackTrace();
			// On a formatting error the raw format string is appended unchanged, so the text is
			// never dropped.
			log.append(format);
		}
		// Scrolling to the bottom after every append keeps the latest output in view.
		scrollView.fullScroll(View.FOCUS_DOWN);
	}

	/**
	 * Gives the executor's worker thread the name "diagnosis".
	 */
	public static class DiagnosisFactory implements ThreadFactory {
		private DiagnosisFactory() {}

		@Override
		public Thread newThread(@NonNull Runnable r) {
			return new Thread(r, "diagnosis");
		}
	}

	/**
	 * Timer callbacks run on the Timer's own thread; this forwards the wrapped runnable to the
	 * main looper so it can touch views.
	 */
	public static class MainTask extends TimerTask {
		public final Handler handler = new Handler(Looper.getMainLooper());
		public final Runnable runnable;

		public MainTask(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void run() {
			// Only queues the runnable on the main thread; it does not wait for it to run.
			handler.post(runnable);
		}
	}
}
