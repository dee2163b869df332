// Stand-in for Hikvision's HatomPlayer play settings (video player SDK, not served); the code sets none.
package com.hikvision.hatomplayer;

public class PlayConfig {
}
