/* Plain stand-in of the video player SDK's native library (libSmartPlayer): empty. The app's game screens load it
 * with System.loadLibrary("SmartPlayer"); the Java stand-in com.daniulive.smartplayer.SmartPlayerJniV2 does the work.
 * res.sh builds it into target/native for this machine's architecture. */
