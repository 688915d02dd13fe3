/*
 * Holds an int beside the CRC32 of its decimal text, so a change to the field that bypassed
 * setValue is caught on the next write. Each constructor and each accepted setValue refresh the
 * checksum, while getValue returns the field without checking it.
 */
package com.lormedex.classiclordol.util;

import java.util.zip.CRC32;

public final class CheckedInt {
	
    int value;

    long checksum;

    public CheckedInt() {
        this.value = 0;
        String s = this.value + "";
        byte[] vBytes = s.getBytes();
        CRC32 crc32 = new CRC32();
        crc32.update(vBytes);
        this.checksum = crc32.getValue();
    }

    public CheckedInt(int i) {
        this.value = i;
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

    public final int getValue() {

        return this.value;
    }

    public final void setValue(int i) {

        // The old value is checked, not the new one: for value 42, the CRC of the text "42" must
        // still equal the stored checksum before i replaces it.
        String s = this.value + "";
        boolean flag = this.checksum != computeCrc(s);

        if (flag) {
            // tampered value: crash deliberately
            String aa = null;
            aa.equals("crash");
        } else {
            this.value = i;
            s = this.value + "";
            byte[] vBytes = s.getBytes();
            CRC32 crc32 = new CRC32();
            crc32.update(vBytes);
            this.checksum = crc32.getValue();
        }

    }
}
