// Stand-in for the LitePal ORM's org.litepal.LitePal (not served by the registry used here); nothing in this tree uses its database.
package org.litepal;

import android.content.Context;

public class LitePal {

    public static void initialize(Context context) {
    }
}
