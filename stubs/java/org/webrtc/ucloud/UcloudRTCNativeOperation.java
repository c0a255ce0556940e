// Stand-in for the SDK's native-operation interface in its WebRTC build (no native code here).
package org.webrtc.ucloud;

public class UcloudRTCNativeOperation {
}
