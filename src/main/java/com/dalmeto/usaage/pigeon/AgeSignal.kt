/*
 * Age signal result from the server; integer and string fields are exposed as Boolean and Date.
 */
package com.dalmeto.usaage.pigeon

import com.google.gson.annotations.SerializedName
import com.beltador.gamelib.model.bean.result.BaseResult
import java.util.Date

internal class AgeSignal : BaseResult() {

    var userStatus: Int? = null
    @SerializedName("canPlay")
    private var _canPlay: Int? = null
    @SerializedName("mostRecentApprovalDate")
    private var _mostRecentApprovalDate: String? = null
    var ageLower: Int? = null
    var ageUpper: Int? = null
    var installId: String? = null

     /**
      * Only a stored 1 reads as true; null or any other number reads as false.
      */
     var canPlay: Boolean
        get() = _canPlay == 1
        set(value) {_canPlay = if (value) 1 else 0}
     /**
      * Reading parses with DATE_FORMAT; writing stores the formatted string, or null for a null
      * date.
      */
     var mostRecentApprovalDate: Date?
        get() = _mostRecentApprovalDate.toDate()
        set(value) {_mostRecentApprovalDate = value.toString()}

}
