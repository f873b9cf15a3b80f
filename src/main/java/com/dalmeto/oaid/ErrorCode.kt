/*
 * Maps the integer codes returned by SDK initialization to named entries with messages, and
 * decides which codes count as success.
 */
package com.dalmeto.oaid

enum class ErrorCode(val code: Int, val message: String) {

    // oaid官方状态码
    INIT_OK_SYNC(     1008610,"调用成功,获取接口是同步的"   ),
    INIT_OK_ASYNC(    1008614,"调用成功,获取接口是异步的"   ),

    // 公共异常
    INIT_ERROR_CERT_ERROR(1008616,"证书未初始化或证书无效"),

    INIT_ERROR_MANUFACTURER_NOSUPPORT	(1008611,"不支持的厂商"),
    INIT_ERROR_DEVICE_NOSUPPORT(1008612,"不支持的设备"),
    INIT_ERROR_LOAD_CONFIGFILE(1008613,"加载配置文件出错"),
    INIT_ERROR_SDK_CALL_ERROR(1008615,"sdk调用出错"),

    ERROR_CERT_FAIL(-1000, "初始化证书失败"),
    ERROR_CERT_READER(-1001, "未设置[Oaid.certReader]"),
    ERROR_UNKNOWN_SDK(-1002, "没有集成oaid sdk或版本不支持"),
    ERROR_UNBOXING(-1003, "MdidSdkHelper#InitSdk返回值拆箱NPE"),
    ERROR_UNKNOWN(-9999, "未知错误"),
    ;

    companion object {
        @JvmStatic
        fun of(code: Int): ErrorCode {
            // Looks entries up by code, not by declaration order; any code with no entry, e.g.
            // 1234, falls back to ERROR_UNKNOWN rather than null.
            return values().firstOrNull { it.code == code } ?: ERROR_UNKNOWN
        }

        @JvmStatic
        fun isSuccess(code: Int) = code == INIT_OK_SYNC.code || code == INIT_OK_ASYNC.code
    }
    fun isSuccess() = isSuccess(code)

    override fun toString(): String {
        // super.toString() is the enum name, giving e.g. "INIT_OK_SYNC(code=1008610,
        // message=...)".
        return "${super.toString()}(code=$code, message=$message)"
    }
}
