// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (not served by any registry).
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
