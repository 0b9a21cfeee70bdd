/*
 * Encodes and decodes Base64-style text using the 64-entry encodingTable in place of the standard
 * alphabet. One extra helper decodes with the standard Android Base64 codec instead. encode splits
 * input into 3-byte groups, maps each 6-bit piece through encodingTable and pads a short final
 * group with '='. The two decode overloads reverse this: decodingByte maps each character back to
 * its index by searching encodingTable, and the last 4-character group is handled apart from the
 * loop so padding is honoured. decodingTable, filled in the static block with the standard
 * alphabet, serves only isValidBase64Byte, which decides which bytes the byte-array decode keeps.
 */
package com.drarorel.android.cnkimoble.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CustomBase64 {

    /*
     * encodingTable is a static table used in encoding passes
     */
    private static final byte encodingTable[] =
            {      
/*0	*/(byte) 'L', (byte) 'Z', (byte) 'p', (byte) '8',
/*1	*/(byte) 'y', (byte) 'Q', (byte) '0', (byte) '+',
/*2	*/(byte) 'E', (byte) '5', (byte) '7', (byte) 'T',
/*3	*/(byte) '1', (byte) 'c', (byte) 'i', (byte) 'A',
/*4	*/(byte) 'r', (byte) 'h', (byte) 'Y', (byte) 'S',
/*5	*/(byte) 'k', (byte) 'G', (byte) 'j', (byte) 'K',
/*6	*/(byte) '9', (byte) '4', (byte) 'P', (byte) 's',
/*7	*/(byte) 'b', (byte) 'n', (byte) '/', (byte) 'u',
/*8	*/(byte) 'd', (byte) 'e', (byte) 'R', (byte) 'x',
/*9	*/(byte) 'o', (byte) '6', (byte) 't', (byte) 'f',
/*10	*/(byte) '3', (byte) 'U', (byte) 'C', (byte) 'X',
/*11	*/(byte) 'H', (byte) 'z', (byte) 'N', (byte) 'l',
/*12	*/(byte) 'v', (byte) 'M', (byte) 'I', (byte) 'B',
/*13	*/(byte) 'O', (byte) 'q', (byte) 'a', (byte) 'V',
/*14	*/(byte) 'g', (byte) 'J', (byte) 'w', (byte) '2',
/*15	*/(byte) 'm', (byte) 'W', (byte) 'F', (byte) 'D'
    };

    // Mapping table from Base64 characters to 6-bit nibbles
    private static final byte decodingTable[] = new byte[128];

    static {
        // Fill decoding table with invalid characters
        for (int i = 0; i < 128; i++) {
            // -1 marks characters outside the alphabet; isValidBase64Byte treats any entry still
            // at -1 as invalid.
            decodingTable[i] = -1;
        }

        // Upper case letters
        for (int i = 'A'; i <= 'Z'; i++) {
            // Standard order: A–Z map to 0–25, a–z to 26–51, digits to 52–61, '+' to 62 and '/' to
            // 63. Only validity is read from this table; the values used for decoding come from
            // decodingByte.
            decodingTable[i] = (byte) (i - 'A');
        }
        // Lower case letters
        for (int i = 'a'; i <= 'z'; i++) {
            decodingTable[i] = (byte) (i - 'a' + 26);
        }
        // Digits
        for (int i = '0'; i <= '9'; i++) {
            decodingTable[i] = (byte) (i - '0' + 52);
        }
        decodingTable['+'] = 62;
        decodingTable['/'] = 63;
    }


    /*
      * Takes three bytes of input and encode it as 4 chars
      * To determine encoding, it calculates all groups of 6-bit segments
      * it takes
      */
    public static byte[] encode(byte[] buffer) {
        byte[] continuedData = null;
        byte[] tempContainer = null;

        // Output is 4 bytes per started group of 3. Six input bytes give 8, and 4 input bytes also
        // give ((4/3)+1)*4 = 8, with the last group padded.
        if (buffer.length % 3 == 0)
            tempContainer = new byte[(buffer.length * 4) / 3];
        else
            tempContainer = new byte[((buffer.length / 3) + 1) * 4];

        // Counts the bytes covered by whole 3-byte groups. For 4 input bytes this is 3, leaving
        // one byte for the padded case below.
        int last4Bytes = buffer.length - (buffer.length % 3);
        int j = 0;
        // j advances 4 for every 3 bytes consumed, so after the loop it points at the first free
        // slot for the padded group.
        for (int i = 0; i < last4Bytes; i += 3, j += 4) {
            int bit24 = buffer[i] & 0xff;
            int bit16 = buffer[i + 1] & 0xff;
            int bit8 = buffer[i + 2] & 0xff;
            // Each line takes one 6-bit slice of the 24 bits. Example: bytes 0x4D 0x61 0x6E give
            // slices 19, 22, 5 and 46, used as indexes into encodingTable. The & 0xff above keeps
            // negative bytes from sign-extending into these slices.
            tempContainer[j] = encodingTable[(bit24 >>> 2) & 63];//value A
            tempContainer[j + 1] = encodingTable[((bit24 << 4) | (bit16 >>> 4)) & 63];//value B
            tempContainer[j + 2] = encodingTable[((bit16 << 2) | (bit8 >>> 6)) & 63];//value C
            tempContainer[j + 3] = encodingTable[bit8 & 63];//value D
        }

        //special cases
        //One byte left over: pad the last group with two '='
        if (buffer.length % 3 == 1) {
            // One leftover byte yields two slices: its top 6 bits, and its low 2 bits shifted up
            // past four zero bits. Two '=' then fill the group.
            int bit24 = buffer[buffer.length - 1] & 0xff;
            tempContainer[j] = encodingTable[(bit24 >>> 2) & 63];
            tempContainer[j + 1] = encodingTable[(bit24 << 4) & 63];
            tempContainer[j + 2] = '=';
            tempContainer[j + 3] = '=';
        }

        //Two bytes left over: pad the last group with one '='
        if (buffer.length % 3 == 2) {
            // Two leftover bytes make 16 bits, giving three slices (the last ending in two zero
            // bits) and one '='.
            int bit24 = buffer[buffer.length - 2] & 0xff;
            int bit16 = buffer[buffer.length - 1] & 0xff;
            tempContainer[j] = encodingTable[(bit24 >>> 2) & 63];
            tempContainer[j + 1] = encodingTable[((bit24 << 4) | (bit16 >>> 4)) & 63];
            tempContainer[j + 2] = encodingTable[(bit16 << 2) & 63];
            tempContainer[j + 3] = '=';
        }

        continuedData = tempContainer;

        return continuedData;
    }


    // 使用标准base64码表解码为UTF-8字符串
    public static String base64DecodeToString(String str) {
        // If the UTF-8 conversion throws, this initial value is returned.
        // android.util.Base64.decode throws IllegalArgumentException for malformed input, and that
        // exception is not caught here.
        String dstr = "";
        try {
            //base64解码
            byte[] data = android.util.Base64.decode(str, Base64.NO_WRAP);
            //转换为UTF-8字符串
            dstr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dstr;
    }

    /*
     * 使用自定义码表解码为UTF-8字符串
     */
    public static String decodeToString(String json){
        // Uses the encodingTable-based decode, not the standard codec, so it reverses only output
        // made by encode. The preconditions of decode(String) apply.
        byte[] rst = decode(json);
        try {
            String basestr = new String(rst, "UTF-8");
            return basestr;

        } catch (UnsupportedEncodingException e) {			
            e.printStackTrace();
        }
        return "";
    }


    private static byte decodingByte(byte value) {
        // Linear search over the 64 entries; the matching index is the 6-bit value. A byte not in
        // the table gives -1.
        for (int i = 0; i < encodingTable.length; i++) {
            if (encodingTable[i] == value) {
                return (byte) i;
            }
        }

        return -1;
    }

    // Decode the base 64 encoded byte data
    public static byte[] decode(byte buffer[]) {
        // Drops every byte outside the standard alphabet and '=' first, so line breaks or spaces
        // in the input do not shift the groups.
        byte[] tempBytes = discardNonBase64Bytes(buffer);
        byte[] continueData = null;
        // Padding decides the output size: with "==" the last group yields 1 byte, with one '=' it
        // yields 2, otherwise 3. Example: 8 kept bytes ending in "==" give ((8/4)-1)*3+1 = 4
        // bytes. At least two bytes must remain after filtering, or this index is out of range.
        if ((char) tempBytes[tempBytes.length - 2] == '=') {
            continueData = new byte[((tempBytes.length / 4) - 1) * 3 + 1];
        } else if ((char) tempBytes[tempBytes.length - 1] == '=') {
            continueData = new byte[((tempBytes.length / 4) - 1) * 3 + 2];
        } else {
            continueData = new byte[(tempBytes.length / 4) * 3];
        }

        int j = 0;

        // The last group is handled separately below
        for (int i = 0; i < tempBytes.length - 4; i += 4) {
            byte a = decodingByte(tempBytes[i]);//value n
            byte b = decodingByte(tempBytes[i + 1]);//value n + 1
            byte c = decodingByte(tempBytes[i + 2]);//value n + 2
            byte d = decodingByte(tempBytes[i + 3]);//value n + 3

            // Reverses encode. a's 6 bits plus b's top 2 form the first byte, b's low 4 plus c's
            // top 4 form the second, and c's low 2 plus d form the third. The (byte) casts drop
            // the bits shifted above bit 7.
            continueData[j] = (byte) ((a << 2) | (b >> 4));
            continueData[j + 1] = (byte) ((b << 4) | (c >> 2));
            continueData[j + 2] = (byte) ((c << 6) | d);

            j += 3;
        }

        //special cases:
        if ((char) tempBytes[tempBytes.length - 2] == '=') {
            byte a = decodingByte(tempBytes[tempBytes.length - 4]);
            byte b = decodingByte(tempBytes[tempBytes.length - 3]);
            continueData[continueData.length - 1] = (byte) ((a << 2) | (b >> 4));
        } else if ((char) tempBytes[tempBytes.length - 1] == '=') {
            byte a = decodingByte(tempBytes[tempBytes.length - 4]);
            byte b = decodingByte(tempBytes[tempBytes.length - 3]);
            byte c = decodingByte(tempBytes[tempBytes.length - 2]);

            continueData[continueData.length - 2] = (byte) ((a << 2) | (b >> 4));
            continueData[continueData.length - 1] = (byte) ((b << 4) | (c >> 2));
        } else {
            byte a = decodingByte(tempBytes[tempBytes.length - 4]);
            byte b = decodingByte(tempBytes[tempBytes.length - 3]);
            byte c = decodingByte(tempBytes[tempBytes.length - 2]);
            byte d = decodingByte(tempBytes[tempBytes.length - 1]);

            continueData[continueData.length - 3] = (byte) ((a << 2) | (b >> 4));
            continueData[continueData.length - 2] = (byte) ((b << 4) | (c >> 2));
            continueData[continueData.length - 1] = (byte) ((c << 6) | d);
        }
        return continueData;
    }

    // Decode data from the string to a byte array
    public static byte[] decode(String encodedString) {
        byte[] continueData = null;
        // Unlike the byte-array overload, this strips nothing. The string must contain only
        // alphabet characters and '=' and be a multiple of 4 long, or the groups misalign. Each
        // char is cast to byte, so only its low 8 bits are looked up.
        if (encodedString.charAt(encodedString.length() - 2) == '=') {
            continueData = new byte[((encodedString.length() / 4) - 1) * 3 + 1];
        } else if (encodedString.charAt(encodedString.length() - 1) == '=') {
            continueData = new byte[((encodedString.length() / 4) - 1) * 3 + 2];
        } else {
            continueData = new byte[(encodedString.length() / 4) * 3];
        }

        int j = 0;

        // The last group is handled separately below
        for (int i = 0; i < encodedString.length() - 4; i += 4) {
            byte a = decodingByte((byte) encodedString.charAt(i));//value n
            byte b = decodingByte((byte) encodedString.charAt(i + 1));//value n + 1
            byte c = decodingByte((byte) encodedString.charAt(i + 2));//value n + 2
            byte d = decodingByte((byte) encodedString.charAt(i + 3));//value n + 3

            continueData[j] = (byte) ((a << 2) | (b >> 4));
            continueData[j + 1] = (byte) ((b << 4) | (c >> 2));
            continueData[j + 2] = (byte) ((c << 6) | d);

            j += 3;
        }

        //special cases:
        if (encodedString.charAt(encodedString.length() - 2) == '=') {
            byte a = decodingByte((byte) encodedString.charAt(encodedString.length() - 4));
            byte b = decodingByte((byte) encodedString.charAt(encodedString.length() - 3));
            continueData[continueData.length - 1] = (byte) ((a << 2) | (b >> 4));
        } else if (encodedString.charAt(encodedString.length() - 1) == '=') {
            byte a = decodingByte((byte) encodedString.charAt(encodedString.length() - 4));
            byte b = decodingByte((byte) encodedString.charAt(encodedString.length() - 3));
            byte c = decodingByte((byte) encodedString.charAt(encodedString.length() - 2));

            continueData[continueData.length - 2] = (byte) ((a << 2) | (b >> 4));
            continueData[continueData.length - 1] = (byte) ((b << 4) | (c >> 2));
        } else {
            byte a = decodingByte((byte) encodedString.charAt(encodedString.length() - 4));
            byte b = decodingByte((byte) encodedString.charAt(encodedString.length() - 3));
            byte c = decodingByte((byte) encodedString.charAt(encodedString.length() - 2));
            byte d = decodingByte((byte) encodedString.charAt(encodedString.length() - 1));

            continueData[continueData.length - 3] = (byte) ((a << 2) | (b >> 4));
            continueData[continueData.length - 2] = (byte) ((b << 4) | (c >> 2));
            continueData[continueData.length - 1] = (byte) ((c << 6) | d);
        }
        return continueData;
    }


    /* Removes all invalid base64 characters from the source, and makes the
     * necessary shifting and copying of the valid characters in the byte
     * array buffer
     */
    private static byte[] discardNonBase64Bytes(byte[] source) {
        // Starts with a worst-case buffer the size of the source, then copies the kept prefix into
        // an array of exact size.
        byte[] tempScrub = new byte[source.length];

        int scrubSize = 0;
        for (int i = 0; i < source.length; i++) {
            if (isValidBase64Byte(source[i])) {
                tempScrub[scrubSize++] = source[i];
            }
        }

        byte[] scrubData = new byte[scrubSize];
        System.arraycopy(tempScrub, 0, scrubData, 0, scrubSize);

        return scrubData;
    }

    /* Same as the method above, for strings
     */
    private static String discardNonBase64Chars(String source) {
        StringBuffer scrubWriter = new StringBuffer();

        int strLength = source.length();

        for (int i = 0; i < strLength; i++)
            if (isValidBase64Byte((byte) source.charAt(i)))
                scrubWriter.append(source.charAt(i));

        return scrubWriter.toString();
    }

    /*
     * Checks for all chars outside the normal base 64 charset and '='
     */
    private static boolean isValidBase64Byte(byte b) {
        // '=' passes even though it has no table entry, so padding survives filtering. Negative
        // bytes, that is non-ASCII values, are rejected before they could index the 128-entry
        // table.
        if (b == '=')
            return true;
        else if ((b < 0) || (b >= 128))
            return false;
        else // This is slightly faster than checking the character in a
            // loop, especially given the size of the loop
            if (decodingTable[b] == -1)
                return false;

        return true;
    }

}
