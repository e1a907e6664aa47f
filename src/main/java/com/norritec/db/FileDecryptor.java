/*
 * Reverses a byte-level transform on a file: decryptFile checks a two-byte signature in the first
 * chunk read, uses two header bytes to skip a prefix and pick a starting key position, then runs
 * every chunk through cipherBytes and writes the result. cipherBytes, reset and setOffset share
 * the mutable keyIndex, mode and counter fields, so the output for each byte depends on every byte
 * transformed since the last reset. Because of that shared state, interleaving two files on one
 * instance would mix their cipher positions.
 */
package com.norritec.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class FileDecryptor {
    //cipher key table (32 bytes)
    final byte[] keyTable = new byte[32];
    /**
     * Only the first two entries are used, compared against the first two bytes of the input.
     */
    final byte[] header = {0x4d, 0x5a, 0x40, 0x02, 0x41, 0x77, 0x00, 0x77, 0x00, 0x2e, 0x00, 0x62, 0x00, 0x61, 0x00, 0x69, 0x00, 0x64, 0x00, 0x75, 0x00, 0x79, 0x00, 0x75, 0x00, 0x6e, 0x00, 0x70, 0x00, 0x61, 0x00, 0x6e};
    /**
     * mode selects the operation for the next byte, keyIndex selects the key byte and wraps at 32,
     * and counter counts bytes transformed since reset.
     */
    int mode, keyIndex;
    long counter;

    public FileDecryptor() {
        reset();
    }

    /**
     * Each byte is combined with keyTable[keyIndex] by subtraction, addition or XOR in turn. From
     * a reset, bytes 1 to 8 use subtract, add, XOR, subtract, add, XOR, subtract, add, and byte 9
     * subtracts again because mode is forced back to 0 every eighth byte. Since 32 is a multiple
     * of 8, the combined key and mode pattern repeats every 32 bytes.
     */
    public byte[] cipherBytes(byte[] b) {
        byte[] out;
        int i;

        out = new byte[b.length];

        for (i = 0; i < b.length; i++) {
            byte v = b[i];
            if (mode == 0) v -= keyTable[keyIndex];
            else if (mode == 1) v += keyTable[keyIndex];
            else if (mode == 2) v ^= keyTable[keyIndex];

            out[i] = v;
            keyIndex++;
            mode++;
            counter++;
            mode %= 3;

            // This check runs after the increment and the modulo, so the forced reset applies to
            // the byte after each eighth one.
            if ((counter % 8) == 0) mode = 0;
            keyIndex %= 32;

        }
        return out;
    }

    //copy from inputfile to outputfile. Output file decrypted.
    public int decryptFile(String inputFile, String outputFile) {
        boolean ret_err;
        byte[] buffer = new byte[1024];
        byte data_len;

        int read_count;
        long fsize;


        // Clears state left by a previous call so this file starts at key position 0 and mode 0.
        reset();
        ret_err = false;
        fsize = 0;
        try {
            File infp = new File(inputFile);
            FileInputStream inputstream = new FileInputStream(infp);

            File outfp = new File(outputFile);
            outfp.createNewFile();
            FileOutputStream outputstream = new FileOutputStream(outfp);

            while ((read_count = inputstream.read(buffer)) > 0) {
                if (fsize == 0) {
                    //检查签名
                    if (read_count > 4 && buffer[0] == header[0] && buffer[1] == header[1]) {
                        // The read_count > 4 test keeps buffer[2] and buffer[3] in range, and a
                        // mismatch returns -1 after the output file has already been created.
                        // buffer[2] is the count of bytes to skip after the 4-byte header and
                        // buffer[3] picks the key block; e.g. data_len 10 means data starts at
                        // index 14, and read_count - 14 bytes are written.
                        data_len = buffer[2];
                        setOffset(buffer[3]);
                        byte[] arr = new byte[read_count - 4 - data_len];
                        arr = Arrays.copyOfRange(buffer, 4 + data_len, read_count);           //复制始点4+data_len, 长度=总长 - 4- data_len
                        byte[] boutput = cipherBytes(arr);
                        outputstream.write(boutput, 0, arr.length);
                    } else {
                        ret_err = true;
                        break;
                    }
                } else {
                    // Continues from the cipher state left by the previous chunk; only read_count
                    // of the transformed bytes are written.
                    byte[] arr = cipherBytes(buffer);
                    outputstream.write(arr, 0, read_count);
                }
                // fsize only tells the first chunk apart from later ones.
                fsize += read_count;
            }
            inputstream.close();
            outputstream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
        if (ret_err) return -1;
        else return 0;
    }

    public void reset() {
        keyIndex = 0;
        mode = 0;
        counter = 0;
    }

    /**
     * Maps the offset to one of four 8-byte key blocks, e.g. 1 gives 8 and 6 gives 16. mode and
     * counter are untouched, so this is called after reset.
     */
    public void setOffset(int offset) {
        offset %= 4;
        keyIndex = offset * 8;
    }
}
