// Stand-in for FastBle's scan state (BLE device library, not served).
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
