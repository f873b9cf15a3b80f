/*
 * Wraps one shared Gson instance, set up to give untyped JSON numbers their narrowest Kotlin type,
 * with extensions that serialize any value and convert it to a target type, logging and returning
 * null when parsing fails.
 */
@file:JvmName("Gsons")

package com.dalmeto.sdk.util.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.util.SdkUtil
import java.lang.reflect.Type

private val defaultGsonBuilder = GsonBuilder()
        .setObjectToNumberStrategy {
            val string = it.nextString()
            // The first type that parses wins: "12" gives Int, "12345678901" gives Long, "1.5"
            // gives Double.
            string.toIntOrNull()?:string.toLongOrNull()?:string.toBigIntegerOrNull()?:string.toDoubleOrNull()?:string.toBigDecimalOrNull()
        }

private val gson = defaultGsonBuilder.create()

/**
 * 获取基于共享[Gson]实例的新[GsonBuilder]
 */
val newBuilder get() = gson.newBuilder()

val Any?.json
    get() = gson.toJson(this)

fun <T> Any?.convert(type: Type):T?{
    val json = when(this){
        is String -> this
        else -> this.json
    }

    return when(type){
        // A String target returns the JSON text unparsed, so a String receiver comes back
        // unchanged.
        String::class.java -> json as T
        else -> try {
            gson.fromJson(json, type)
        }catch (e:Throwable){
            SdkUtil.w(e)
            null
        }
    }
}

fun <T:Any> Any?.convert(type: Class<T>):T?{
    val json = when(this){
        is String -> this
        else -> this.json
    }

    return when(type){
        String::class.java -> json as T
        else -> try {
            gson.fromJson(json, type)
        }catch (e:Throwable){
            SdkUtil.w(e)
            null
        }
    }
}

@Suppress("UNCHECKED_CAST")
@Throws
inline fun <reified T> Any?.convert():T?{
    // The anonymous TypeToken keeps the full generic type, such as a List of some element type,
    // which the Class overload cannot express.
    return convert(object: TypeToken<T>() {}.type)
}
