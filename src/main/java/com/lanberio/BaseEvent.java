/*
 * Turns a named Builder into an event object and its pipe-delimited log line. createEvent picks
 * the class by lower-cased name from eventClassMap, then Builder.clazz, and otherwise uses a
 * DeviceInfoReport. It builds the event by reflection, attaches the Builder as config and copies
 * parameters into fields marked custom. reportTLog hands the event to the config's queue or to the
 * shared TLogReportQueue. When the report is generated, getLog runs prepare, fills every
 * @EventField field from the same parameters and joins the values in FIELD_COMPARATOR order.
 * FieldCheckPolicy decides what a missing parameter does, and the static cache methods delegate to
 * CacheStorage.
 */
package com.lanberio;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.tlog.api.IReportQueue;
import com.beltador.gamelib.utils.tlog.api.ITLogGenerator;
import com.dalmeto.tlog.util.FormatUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class BaseEvent {
    public static final String KEY_REQUEST_ID = "RequestID";
    public static final String KEY_REQUEST_ID2 = "requestID2";

	public static final String KEY_EVENT_ID = "eventId";
	public static final String KEY_SEQ_ID = "seqId";
	public static final String KEY_EventTime = "EventTime";
	public static final String KEY_EventTimeStamp = "EventTimeStamp";
	public static final String KEY_openId = "openId";
	public static final String KEY_VopenID = "VopenID";
	public static final String KEY_EventType = "EventType";
	public static final String KEY_EventValue = "EventValue";
	public static final String KEY_EventStatus = "EventStatus";
	public static final String KEY_EVENT_RESULT = "eventResult";
	public static final String KEY_ROUTER_NAME = "routerName";
	public static final String KEY_RESP_TIME = "respTime";
	public static final String KEY_PART_DATE = "part_date";
	public static final String KEY_EXTRA = "extra";
	public static final String KEY_VALUE1 = "eventValue1";
	public static final String KEY_VALUE2 = "eventValue2";
	public static final String KEY_VALUE3 = "eventValue3";
	public static final String KEY_VALUE4 = "eventValue4";
	public static final String KEY_VALUE5 = "eventValue5";
	public static final String KEY_VALUE6 = "eventValue6";
	public static final String KEY_VALUE7 = "eventValue7";
	public static final String KEY_VALUE8 = "eventValue8";
	public static final String KEY_VALUE9 = "eventValue9";
	public static final String KEY_VALUE10 = "eventValue10";


	public static final String Group_Common = "Common";
	public static final String Group_Qos = "Qos";

	public static final String TLog_QosLogin = "QOSLogin";
	public static final String TLog_Ping = "PingTrace";
	public static final String TLog_PackageUpdate = "PackageUpdate";
	public static final String TLog_SdkRouterEvent = "SDKRouterEvent";
	public static final String TLog_SDKRouterEventActive = "SDKRouterEventActive";
	public static final String TLog_SDKRouterEventCustom = "SDKRouterEventCustom";
	public static final String TLog_SDKRouterEventDeviceAddOn = "SDKRouterEventDeviceAddOn";
	public static final String TLog_SDKRouterLoginOversea = "SDKRouterLoginOversea";


	// ========================[public classes]========================

	public interface FieldCheckPolicy {
		/**
		 * Called by fillFields only for a field with no matching parameter. The field keeps its
		 * current value whether this returns true or false, so a policy rejects a field by
		 * throwing.
		 */
		boolean check(BaseEvent event, EventField anno, Field field, String key, Object value);

		/**
		 * Lets a missing value pass when the field's index is at or below getLastLocalIndex() or
		 * the field is marked ignored, and otherwise throws FormatException naming the event and
		 * key. For QosLoginEvent the boundary is 32, so a missing gameSvrId (33) throws while a
		 * missing eventValue6 (45, ignored) passes.
		 */
		FieldCheckPolicy STRICT = (event, anno, field, key, value) -> {
			if (anno.value() <= event.getLastLocalIndex() || anno.ignored()) {
				return true;
			}
			throw new FormatException("%s.%s不可缺少", event.name, key);
		};

		FieldCheckPolicy ALLOW_ALL = (event, anno, field, key, value) -> true;
	}

	public interface ReportPolicy {
		/**
		 * doReport caches the message when Results.isError says the returned Result is an error,
		 * and it flushes the cache when Results.isSuccess holds.
		 */
		Result post2(Map<String, String> headers, String msg);
	}

	public interface ReportCallback {
		/**
		 * Called once per doReport. result stays null if an exception was thrown before the post
		 * returned, and t is null when no exception occurred.
		 */
		void onResult(Result result, Throwable t);
	}

	/**
	 * Mutable settings shared with the event it creates: the event keeps this object as config,
	 * and TLogReportQueue.applyDefaults later fills null members in place.
	 */
	public static class Builder {
		/**
		 * A null policy makes applyCustomFields skip filling custom fields altogether.
		 */
		public FieldCheckPolicy fieldCheckPolicy = FieldCheckPolicy.STRICT;
		/**
		 * Keeps insertion order; a second put for the same key replaces the earlier value.
		 */
		public final Map<String /* name */, Object /* value */> parameters = new LinkedHashMap<>();
		/**
		 * Used only as the name passed to a subclass constructor taking a String, when that
		 * subclass has no no-arg constructor.
		 */
		public String partEvent;
		public ReportPolicy reportPolicy;
		public ReportCallback reportCallback;
		public Converter<String, String> logConverter;
		public Executor executor;
		/**
		 * Together with type, tells doReport to store the message in CacheStorage when the report
		 * fails.
		 */
		public boolean needCache = false;
		public CacheTypeHolder type = CacheType.DEFAULT;
		public IReportQueue reportQueue;
		public ITLogGenerator tlogGenerator;
		/**
		 * Passed as request headers to the report policy and copied into any cached entry.
		 */
		public HashMap<String, String> header = new LinkedHashMap<>();

		/**
		 * HIGH makes applyDefaults force caching with the IMPORTANT cache type.
		 */
		public Importance importance;
		public final String name;
		/**
		 * Consulted only when the name is not registered in eventClassMap.
		 */
		public Class<? extends BaseEvent> clazz;

		public Builder(String name) {
			this.name = name;
		}

		public BaseEvent create() {
			return BaseEvent.build(this);
		}

		public Builder setFieldCheckPolicy(FieldCheckPolicy fieldCheckPolicy) {
			this.fieldCheckPolicy = fieldCheckPolicy;
			return this;
		}

		public Builder setReportPolicy(ReportPolicy reportPolicy) {
			this.reportPolicy = reportPolicy;
			return this;
		}

		public Builder setParameter(String key, Object value) {
			parameters.put(key, value);
			return this;
		}

		/**
		 * A null map is ignored; keys already present are overwritten by the map's values.
		 */
		public Builder setParameter(Map<String, ?> map) {
			if (map != null) {
				parameters.putAll(map);
			}
			return this;
		}

		public Builder setReportCallback(ReportCallback callback) {
			this.reportCallback = callback;
			return this;
		}

		public Builder setExecutor(Executor executor) {
			this.executor = executor;
			return this;
		}

		public Builder setClazz(Class<? extends BaseEvent> clazz) {
			this.clazz = clazz;
			return this;
		}

		public Builder setLogConverter(Converter<String, String> logConverter) {
			this.logConverter = logConverter;
			return this;
		}

		public Builder cache(boolean cache) {
			this.needCache = cache;
			return this;
		}

		public Builder setCacheType(CacheTypeHolder type) {
			this.type = type;
			return this;
		}

		public Builder setPartEvent(String value) {
			this.partEvent = value;
			return this;
		}

		public Builder setReportQueue(IReportQueue reportQueue) {
			this.reportQueue = reportQueue;
			return this;
		}

		public Builder setTlogGenerator(ITLogGenerator tlogGenerator) {
			this.tlogGenerator = tlogGenerator;
			return this;
		}

		public Builder addHeader(Map<String, String> header) {
			if (header != null) {
				this.header.putAll(header);
			}
			return this;
		}
		/**
		 * Null values are skipped rather than stored; any other value is stored as its toString().
		 */
		public Builder addHeader(String key, Object value) {
			if (value != null) {
				this.header.put(key, value.toString());
			}
			return this;
		}

		public Builder setImportance(Importance importance) {
			this.importance = importance;
			return this;
		}
	}

	// ========================[public methods]========================

	public static Builder builder(String name) {
		return new Builder(name);
	}

	/**
	 * 添加到缓存池
	 */
	public static void cache(CacheTypeHolder type, CachedLogEntry log) {
		CacheStorage.store(type, log);
	}

	/**
	 * 检查并提交缓存池
	 */
	public static void checkCachedLog(CacheTypeHolder... types) {
		// With no types given, every cache type is checked.
		if (types == null || types.length == 0) {
			CacheStorage.check();
		} else {
			for (CacheTypeHolder type : types) {
				CacheStorage.check(type);
			}
		}
	}

	public static long createEventId() {
		return DeviceUtils.createEventId();
	}

	// ========================[public methods]========================

	public static Builder newBuilder(String name) {
		return builder(name);
	}

	public final String name;
	public Builder config;

	/**
	 * Stays negative until getLastLocalIndex reads the index and caches it.
	 */
	public float localIndex = -1;

	public BaseEvent(String name) {
		new LinkedHashMap<>();
		this.name = name;
	}

	public static BaseEvent createEvent(Builder config) {
		String name = config.name;
		// An empty name is rejected like null, before any class lookup.
		if (name == null || name.isEmpty()) {
			throw new FormatException("name is null");
		}
		try {
			// 优先加载指定的子类
			Class<? extends BaseEvent> clazz = eventClassMap.get(name.toLowerCase());
			// Registered names win over config.clazz. Because the map keys are lower case,
			// "QOSLogin" and "qoslogin" both find QosLoginEvent.
			if (clazz == null) {
				clazz = config.clazz;
			}
			if (clazz == null) {
				// The fallback event gets config, but no custom fields are filled.
				return createDefaultEvent(config);
			}

			// 创建实例
			BaseEvent event;
			try {
				// The no-arg constructor is tried first, so a subclass like QosLoginEvent fixes
				// its own name. Otherwise the (String) constructor receives partEvent or the
				// builder name, and a class with neither constructor ends in a RuntimeException.
				Constructor<? extends BaseEvent> constructor = clazz.getDeclaredConstructor();
				constructor.setAccessible(true);
				event = constructor.newInstance();
			} catch (NoSuchMethodException e) {
				Constructor<? extends BaseEvent> constructor = clazz.getDeclaredConstructor(String.class);
				constructor.setAccessible(true);
				event = constructor.newInstance(config.partEvent != null ? config.partEvent : name);
			}

			// 添加所有@custom的字段
			event.config = config;
			applyCustomFields(event);
			return event;

		} catch (SdkException | FormatException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static BaseEvent createDefaultEvent(Builder config) {
		BaseEvent event = new DeviceInfoReport(config.name);
		event.config = config;
		return event;
	}

	public static BaseEvent build(BaseEvent.Builder builder) {
		return createEvent(builder);
	}

	/**
	 * Needs config to be set, as createEvent does.
	 */
	public final synchronized void reportTLog() {
		IReportQueue queue = config.reportQueue;
		if (queue == null) {
			queue = TLogReportQueue.getInstance();
		}
		queue.enqueue(this);
	}

	/**
	 * Hook run at the start of getLog, before parameters are applied, so a parameter with the same
	 * key overrides what a subclass sets here.
	 */
	public void prepare() {
	}

	/**
	 * 套用自定义字段
	 */
	public static void applyCustomFields(BaseEvent event) {
		FieldCheckPolicy policy = event.config.fieldCheckPolicy;
		if (policy == null) {
			return;
		}

		// 获取所有自定义字段
		List<Field> fields = new ArrayList<>();
		Class clazz = event.getClass();
		// Collects custom fields from the runtime class up to, but not including, BaseEvent; the
		// list is not sorted here.
		while (clazz != null && clazz != BaseEvent.class) {
			for (Field field : clazz.getDeclaredFields()) {
				EventField anno = field.getAnnotation(EventField.class);
				if (anno == null || !anno.custom()) {
					continue;
				}
				fields.add(field);
			}
			clazz = clazz.getSuperclass();
		}

		// 填入值
		fillFields(event, fields);
	}

	/**
	 * 填入指定的字段值
	 */
	public static void fillFields(BaseEvent event, List<Field> fields) {
		final Map<String, Object> parameters = event.config.parameters;
		final FieldCheckPolicy policy = event.config.fieldCheckPolicy;
		for (Field field : fields) {
			// Needed to read and write non-public fields.
			if (!field.isAccessible()) {
				field.setAccessible(true);
			}
			EventField anno = field.getAnnotation(EventField.class);
			if (anno == null) {
				continue;
			}

			// 根据key查找值
			JSONField json = field.getAnnotation(JSONField.class);
			// The key is searched in this order: the @JSONField name if non-empty, then the Java
			// field name, then each alternate name. For a field ip with @JSONField(name="IP",
			// alternateNames={"addr"}) and parameters {addr: "x"}, "IP" and "ip" miss and "addr"
			// yields "x". key ends up holding the last name tried, which is the one used in error
			// messages.
			String key = null;
			Object value = null;
			if (json != null) {
				key = json.name();
				if (!key.isEmpty()) {
					value = parameters.get(key);
				}
			}
			if (value == null) {
				key = field.getName();
				value = parameters.get(key);
			}
			if (value == null && json != null) {
				for (String k : json.alternateNames()) {
					key = k;
					value = parameters.get(key);
					if (value != null) {
						break;
					}
				}
			}
			// With no value, the field keeps whatever it already holds, such as an initializer or
			// a value set in prepare.
			if (value == null) {
				if (!policy.check(event, anno, field, key, value)) {
					continue;
				}
			} else {
				// 格式化
				Class<?> type = field.getType();
				// True for String, CharSequence and Object fields, so any value is stored as its
				// String.valueOf text; for example, an Integer 5 becomes "5".
				if (type.isAssignableFrom(String.class)) {
					value = String.valueOf(value);
				} else if (TypeConverter.canConvert(type, value.getClass())) {
					value = TypeConverter.convert(type, value);
				}

				// 设值
				try {
					// An incompatible value raises IllegalArgumentException, which is rethrown as
					// FormatException naming the field type and the value's class.
					field.set(event, value);
				} catch (IllegalArgumentException e) {
					throw new FormatException("%s.%s has type %s, got %s",
							event.name,
							key,
							type, value != null ? value.getClass() : null);
				} catch (IllegalAccessException e) {
					throw new SdkException(e);
				}
			}
		}
	}

	/**
	 * Maps lower-cased event names to their subclasses; it cannot be modified after the static
	 * block.
	 */
	public static final Map<String, Class<? extends BaseEvent>> eventClassMap;

	public static final Comparator<Field> FIELD_COMPARATOR;

	static {
		// ----------------[自定义的事件]----------------
		Map<String, Class<? extends BaseEvent>> map = new HashMap<>();
		map.put(TLog_QosLogin.toLowerCase(), QosLoginEvent.class);
		map.put(TLog_Ping.toLowerCase(), PingTraceEvent.class);
		map.put(TLog_PackageUpdate.toLowerCase(), PackageUpdateEvent.class);
		map.put(TLog_SdkRouterEvent.toLowerCase(), RouterEventLog.class);

		map.put(StringUtils.lower(TLog_SDKRouterEventActive), ActiveEventRecord.class);

		map.put(TLog_SDKRouterEventCustom.toLowerCase(), CustomEventRecord.class);
		map.put(TLog_SDKRouterEventDeviceAddOn.toLowerCase(), DeviceAddOnEventRecord.class);
		map.put(TLog_SDKRouterLoginOversea.toLowerCase(), LoginOverseaEventRecord.class);


		eventClassMap = Collections.unmodifiableMap(map);
		FIELD_COMPARATOR = new FieldComparator();
	}

	public float getLastLocalIndex() {
		if (this.localIndex > 0) {
			return this.localIndex;
		}

		// 因为每个事件子类扩展的字段都不一样，所以这里直接使用反射来获取
		// 尝试VALUE5，你就能这样得到本地字段的最后一个编号
		try {
			EventField field = this.getClass()
					.getDeclaredField(KEY_VALUE5)
					.getAnnotation(EventField.class);
			this.localIndex = field.value();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return this.localIndex;
	}

	public String getLog() {
		prepare();
		Class<?> clazz = this.getClass();
		List<Field> fields = new ArrayList<>();
		while (clazz != null && clazz != BaseEvent.class) {
			for (Field field : clazz.getDeclaredFields()) {
				EventField eventField = field.getAnnotation(EventField.class);
				if (eventField == null) {
					continue;
				}
				fields.add(field);
			}
			clazz = clazz.getSuperclass();
		}
		Collections.sort(fields, FIELD_COMPARATOR);

		// 用参数填入字段值
		fillFields(this, fields);

		// 拼接日志
		StringBuilder builder = new StringBuilder(name);
		// The line is the name followed by one '|' and escaped value per field, so n fields give n
		// separators, and empty columns keep their place.
		for (Field field : fields) {
			try {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				Object obj = field.get(this);
				// A null field falls back to its @ValueSource provider, such as
				// AppsFlyerIdProvider for eventValue4, and then to empty text. Primitive fields
				// are never null, so they print their value even when it is 0.
				if (obj == null) {
					obj = ValueSource.ValueProvider.inquire(field);
				}
				if (obj == null) {
					obj = "";
				}
				builder.append('|')
						.append(FormatUtil.toEscapedString(obj));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}
}
