/*
 * Keeps a long together with the CRC32 of its decimal string, taken in the platform default
 * charset. The pair is checked only when setValue runs, and every constructor and accepted write
 * store a fresh checksum.
 */
package com.lormedex.classiclordol.util;

import java.util.zip.CRC32;

public final class CheckedLong {

    long value;

    long checksum;

    public CheckedLong() {
        this.value = 0;
        String s = this.value + "";
        byte[] vBytes = s.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(vBytes);
        this.checksum = crc32.getValue();
    }

    public CheckedLong(long l) {
        this.value = l;
        String s = this.value + "";
        byte[] vBytes = s.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(vBytes);
        this.checksum = crc32.getValue();
    }

    private static long computeCrc(String str) {
        byte[] vBytes = str.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(vBytes);
        return crc32.getValue();
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long l) {
        // A mismatch means value and checksum were changed apart; for example, value -7 must still
        // hash from the two-character text "-7" to the stored sum.
        String s = this.value + "";
        boolean flag = this.checksum != computeCrc(s);

        if (flag) {
            // tampered value: crash deliberately
            String aa = null;
            aa.equals("crash");
        } else {
            // The checksum is recomputed only after the assignment, so it matches the value just
            // stored.
            this.value = l;
            s = this.value + "";
            byte[] vBytes = s.getBytes();
            CRC32 crc32 = new CRC32();
            crc32.update(vBytes);
            this.checksum = crc32.getValue();
        }

    }

}
