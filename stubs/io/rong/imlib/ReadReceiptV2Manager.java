// Stand-in for the native IM library's read receipt manager: only its group read receipt versions.
package io.rong.imlib;

public class ReadReceiptV2Manager {
    public enum GroupReadReceiptVersion {
        UNKNOWN(-1),
        GROUP_READ_RECEIPT_V1(0),
        GROUP_READ_RECEIPT_V2(1),
        GROUP_READ_RECEIPT_V4(3),
        GROUP_READ_RECEIPT_V5(4);

        private final int value;

        GroupReadReceiptVersion(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
