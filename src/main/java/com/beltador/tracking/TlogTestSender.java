/*
 * Forwards a finished log line to the test endpoint along with the test token, but only when a
 * token is configured; the empty subscribe starts the call and ignores its result.
 */
package com.beltador.tracking;

import android.text.TextUtils;

import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.TlogApi;

public class TlogTestSender {
    public static void sendTestTlog(String result){

        if (!TextUtils.isEmpty(DALREMEX.getInstance().getTlogTestToken())){
            TlogApi tlogApi = RetrofitClient.create(TlogApi.class);
            tlogApi.sendTestTlog(DALREMEX.getInstance().getTlogTestUrl(),result,DALREMEX.getInstance().getTlogTestToken())
                    .subscribe();
        }

    }
}
