package com.dalmeto.sdk.core.service

/**
 * Each listener kind comes both as a Kotlin function type and as a named interface, so Java
 * callers can pass the interfaces without implementing Kotlin function types.
 */
interface InitService : XService {

    /**
     * getSdkVersion
     *
     */
    val version: String

    /**
     * Get SDK server configuration
     *
     */
    val configMap: Map<String, Any>

    /**
     * Get SDK server configuration
     *
     */
    val configText: String

    /**
     * Get router params
     *
     */
    val routerParams: Map<String, @JvmSuppressWildcards Any>

    /**
     * onInitialized listener.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     *
     * @param onInit onInit
     */
    fun onInitSticky(onInit: (config: Map<String, Any>) -> Unit)

    /**
     * onInitialized listener.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     *
     * @param listener listener
     */
    fun onInitSticky(listener: OnInitListener)

    /**
     * onAsyncInitialized listener in kotlin coroutine.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     *
     * @param onInit onInit suspend function
     */
    fun onAsyncInit(onInit: suspend (config: Map<String, Any>) -> Unit)

    /**
     * onAsyncInitialized listener.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     *
     * @param listener listener
     */
    fun onAsyncInit(listener: AsyncInitListener)

    /**
     * onAsyncInitialized for callback listener.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     *
     * @param listener listener
     */
    fun onAsyncInit(listener: AsyncInit4CallbackListener)

    /**
     * callback
     *
     */
    interface AsyncInitCallback {
        /**
         * success
         *
         * @param data data
         */
        fun onSuccess(data: Any?)

        /**
         * error
         *
         * @param tr error message
         */
        fun onError(tr: Throwable)
    }

    /**
     * onAsyncInitialized listener for callback.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     */
    fun interface AsyncInit4CallbackListener {
        /**
         * Completion is reported through callback's onSuccess or onError, not by returning. This
         * suits callers that can't write suspend functions.
         */
        fun onAsyncInit4Callback(config: Map<String, Any>, callback: AsyncInitCallback)
    }

    /**
     * AsyncInitialized listener in kotlin suspend.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     */
    interface AsyncInitListener {
        /**
         * Because this is a suspend function, it can only be implemented and invoked within
         * coroutines. Java code should use AsyncInit4CallbackListener instead.
         */
        suspend fun onAsyncInit(config: Map<String, Any>)
    }

    /**
     * Initialized listener.<br></br>
     * As long as the initialization of the process has been initialized, the data will be directly receive
     */
    fun interface OnInitListener {
        /**
         * As a fun interface it accepts lambdas from Kotlin and Java alike, mirroring the
         * function-type overload of onInitSticky.
         */
        fun onInit(config: Map<String, Any>)
    }
}
