/*
 * Resolves and applies the app's language: a replaceable strategy picks the app locale, the
 * Localization table maps persisted integer types to locales and back, and helpers write a locale
 * into a context's resources or wrap a context whose resources use one. Saving a locale stores its
 * type in XPref.languageType, which the default strategy reads back when XConfig.oversea is set. A
 * WebView is created and destroyed once on the main thread before any locale context is built.
 */
package com.dalmeto.sdk.util.i18n

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.LocaleList
import android.os.Looper
import android.webkit.WebView
import androidx.core.os.ConfigurationCompat
import com.dalmeto.sdk.util.application
import com.dalmeto.sdk.util.persis.XConfig
import com.dalmeto.sdk.util.persis.XPref
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * 国际化辅助类
 */
object I18n {
    var globalLocaleStrategy: () -> Locale = {
        if (XConfig.oversea) getLocale(XPref.languageType) else Locale.CHINA
    }

    /** 在主线程创建并销毁一个[WebView],只执行一次 */
    private val fixWebViewLocaleBugLazy by lazy {
        // Lazy, so this runs once; off the main thread, runBlocking holds the caller until the
        // main thread has created and destroyed the WebView.
        when (Looper.myLooper() == Looper.getMainLooper()) {
            true -> WebView(application).destroy()
            else -> runBlocking(Dispatchers.Main) { WebView(application).destroy() }
        }
    }

    private fun fixWebViewLocaleBug() = fixWebViewLocaleBugLazy

    /**
     * 根据locale参数创建需要的资源上下文
     */
    @JvmStatic
    @JvmOverloads
    fun createLocaleContext(context: Context, locale: Locale = getAppLocale()): Context {
        fixWebViewLocaleBug()
        return object : ContextWrapper(context) {
            // Built on the first getResources call: the wrapped context's configuration is copied
            // into a new configuration context, whose resources then get the locale.
            val mResources: Resources by lazy {
                val sourceResources = context.resources
                val newContext = context.createConfigurationContext(sourceResources.configuration)
                newContext.resources.updateConfiguration(
                    sourceResources.configuration,
                    sourceResources.displayMetrics
                )
                setContextLocale(newContext, locale)
                newContext.resources
            }

            override fun getResources(): Resources = mResources
        }
    }

    /** [Locale]国际化配置 */
    enum class Localization(val type:Int,private val _local: Locale?) {
        /**[Locale.US]*/     EN(1,Locale.US),
        /**[Locale.CHINA]*/  CN(2,Locale.CHINA),
        /**[Locale.TAIWAN]*/ TW(3,Locale.TAIWAN),
        /**[Locale.KOREA]*/  KOREA(4,Locale.KOREA),
        /**[Locale.JAPAN]*/  JAPAN(5,Locale.JAPAN),
        /**[Locale.forLanguageTag]*/ VN(6,Locale.forLanguageTag("vi-vn")),
        /**[Locale.GERMANY] */  GERMANY(7,Locale.GERMANY),
        /**[Locale.forLanguageTag]*/ FRENCH(8,Locale.forLanguageTag("fr-fr")),
        /**[Locale.forLanguageTag]*/ ThAI(9,Locale.forLanguageTag("th-th")),
        /**[Locale.forLanguageTag]*/ ES_LA(10,Locale.forLanguageTag("es-la")),
        /**[Locale.forLanguageTag]*/ PT_BR(11,Locale.forLanguageTag("pt-br")),
        /**[Locale.forLanguageTag]*/ IT_IT(12,Locale.forLanguageTag("it-it")),
        /**[Locale.forLanguageTag]*/ ID_ID(13,Locale.forLanguageTag("id-id")),
        /**
         * DEFAULT has no fixed locale, so its locale is whatever Locale.getDefault returns when
         * read.
         */
        DEFAULT(0, null)
        ;

        val locale: Locale get() = this._local ?: Locale.getDefault()
    }

    @JvmStatic
    val Locale.type:Int get(){
        // Variant and script are dropped; e.g. en_GB gives tag en-GB, no entry matches exactly
        // unless the device default is en-GB, so the language fallback finds EN and returns 1; an
        // unknown language gives -1.
        val toLanguageTag = Locale(language, country).toLanguageTag()
        return (Localization.values().firstOrNull {
            it.locale.toLanguageTag() == toLanguageTag
        }?: Localization.values().firstOrNull {
            it.locale.language == language
        })?.type ?:-1
    }

    /**
     * A null type is never supported, while 0 counts because of DEFAULT.
     */
    fun isLanguageTypeSupported(type: Int?) = Localization.values().any { it.type==type }

    @JvmStatic
    @Deprecated("getAppLocale instead")
    @Throws
    fun getLocale(context:Context):Locale{
        return getAppLocale()
    }

    @JvmStatic
    @Throws
    fun getAppLocale():Locale{
        return globalLocaleStrategy.invoke()
    }

    /** 根据[Localization.type]获取[Localization.locale] */
    @JvmStatic
    fun getLocale(type:Int): Locale {
        // Type 0 yields the device default through DEFAULT; a type with no entry falls back to the
        // system locale.
        return Localization.values()
            .firstOrNull { it.type == type }
            ?.locale
            ?: getSystemLocal()
    }

    /** 获取系统原始的locale */
    @JvmStatic
    fun getSystemLocal():Locale {
        // Reads the system Resources, so it reflects the device setting rather than any locale
        // applied to app contexts.
        val sysLocales = ConfigurationCompat.getLocales(android.content.res.Resources.getSystem().configuration)

        return when {
            !sysLocales.isEmpty -> sysLocales[0]!!
            else -> Locale.getDefault()
        }
    }

    @Deprecated("setAndSaveLocal instead")
    @JvmStatic
    fun setLocal(context: Context, locale: Locale) {
        setAndSaveLocal(context,locale)
    }

    /** 设置[setContextLocale] 并使[XPref.languageType]生效. */
    @JvmStatic
    fun setAndSaveLocal(context: Context, locale: Locale){
        // 将语言进行持久化，保证下次进来的时候语言是自己选择的
        XPref.languageType = locale.type
        // A locale with no matching entry has already been saved as type -1 at this point.
        setContextLocale(context,locale)
    }

    @JvmStatic
    fun setAndSaveLocal(context: Context, type:Int){
        setAndSaveLocal(context,getLocale(type))
    }


    /**
     * 设置[context] 系统Locale
     */
    @JvmStatic
    fun setContextLocale(context: Context, locale: Locale) {
        val resources = context.resources
        val dm = resources.displayMetrics
        // Mutates the resources' current configuration in place, then pushes it back with the
        // display metrics so later lookups on these resources use the locale.
        resources.configuration.apply {
            setLocale(locale)
            val locales = LocaleList(locale)
            setLocales(locales)
        }.also{
            context.createConfigurationContext(it)
            resources.updateConfiguration(it, dm)
        }
    }
    /**
     * 获取[context] 系统Locale
     */
    @JvmStatic
    fun getContextLocale(context: Context):Locale {
        val resources = context.resources
        val configuration = resources.configuration
        val locale: Locale = configuration.locales[0]
        return locale
    }

    /** @param country can be null or empty */
    @JvmStatic
    fun setLocal(context: Context, lang:String, country:String?) {
        // An empty or null country gives a language-only locale; e.g. ("pt", "") becomes pt, which
        // is saved as PT_BR's type 11 through the language fallback.
        setAndSaveLocal(context,
            country
                ?.takeIf { it.isNotEmpty() }
                ?.let { Locale(lang, it) }
                ?: Locale(lang)
        )
    }

}
