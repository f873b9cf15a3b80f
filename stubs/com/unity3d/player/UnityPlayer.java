// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (not served by any registry); no engine runs here,
// so a message for a GameObject is printed, as GameActivity prints its answers, for the game host to read.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(message);
    }
}
