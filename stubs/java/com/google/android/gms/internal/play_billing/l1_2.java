// Stand-in for the protobuf ByteString inside Play Billing (obfuscated name): immutable bytes.
package com.google.android.gms.internal.play_billing;

public class l1_2 {
    private final byte[] bytes;

    public l1_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** byteAt */
    public byte h(int index) {
        return bytes[index];
    }

    /** size */
    public int j() {
        return bytes.length;
    }
}
