// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (not served by any registry); no engine runs here, so messages go nowhere.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
    }
}
