/*
 * Converts raw bytes to Base64 text and back, writing into arrays the caller supplies. encode
 * walks the input three bytes at a time and writes four alphabet characters per group. It pads a
 * short final group with '=' and fills any spare room in dst with spaces. decode walks the input
 * four characters at a time and writes three bytes per group, through a 256-entry lookup table
 * built on each call. Both methods rely on the caller to size the arrays, and no lengths are
 * checked.
 */
package com.galdarel.ss.service;

public class Base64Encode {

    /*
     * Base64 编码
     */
    public byte[] encode(byte[] src, int src_len, byte[] dst, int dst_len)
    {
        // k is the write position in dst and ends as the count of Base64 characters written. i is
        // the read position in src and keeps its value after the loop, so the tail branches can
        // read the leftover bytes.
        int k = 0;
        int i = 0;
        // Index n of this alphabet is the character for the 6-bit value n, so value 0 maps to 'A'
        // and 63 maps to '/'.
        String base64Map = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        byte[] base64_map = base64Map.getBytes();
        // Runs over whole 3-byte groups only. For src_len 7 it stops at i = 6 and leaves one byte
        // for the tail branch. dst must hold 4 bytes per started group, which is 12 in that case.
        for(i=0; i<(src_len-src_len%3); i+=3)
        {
            // The masks clear the bits that Java's arithmetic shift copies in from negative bytes,
            // so each index stays within 0..63. Worked example for "Man" (0x4D 0x61 0x6E): 0x4D>>2
            // is 19, which gives 'T'.
            dst[k++] = base64_map[(src[i]>>2)&0x3F];
            // The low 2 bits of the first byte become the top of the second 6-bit value.
            // (0x4D<<4)&0x30 is 16, plus (0x61>>4)&0x0F is 6, giving 22, which is 'W'.
            dst[k++] = base64_map[((src[i]<<4)&0x30) + ((src[i+1]>>4)&0x0F)];
            // Takes the low 4 bits of the second byte and the top 2 bits of the third.
            // (0x61<<2)&0x3C is 4, plus (0x6E>>6)&0x03 is 1, giving 5, which is 'F'.
            dst[k++] = base64_map[((src[i+1]<<2)&0x3C) + ((src[i+2]>>6)&0x03)];
            // Takes the low 6 bits of the third byte. 0x6E&0x3F is 46, which is 'u', so "Man"
            // encodes as "TWFu".
            dst[k++] = base64_map[src[i+2]&0x3F];
        }
        // One leftover byte yields two characters from its 8 bits, the second filled out with four
        // zero bits, then two '=' signs. When src_len is a multiple of 3, neither branch runs.
        if((src_len%3) == 1)
        {
            dst[k++] = base64_map[(src[i]>>2)&0x3F];
            dst[k++] = base64_map[((src[i]<<4)&0x30)];
            // 0x3D is the ASCII code of '='.
            dst[k++] = 0x3D;
            dst[k++] = 0x3D;
        }
        else if((src_len%3) == 2)
        {
            // Two leftover bytes give 16 bits, which fill three characters with two zero bits at
            // the end, followed by one '='.
            dst[k++] = base64_map[(src[i]>>2)&0x3F];
            dst[k++] = base64_map[((src[i]<<4)&0x30) + ((src[i+1]>>4)&0x0F)];
            dst[k++] = base64_map[((src[i+1]<<2)&0x3C)];
            dst[k++] = 0x3D;
        }
        // Every position from k up to dst_len is overwritten with a space, so a larger buffer
        // yields fixed-width output. If dst_len is at most k, nothing is written.
        for(i=k; i<dst_len; i++)
        {
            dst[i] = ' ';
        }
        // Returns the same array that was passed in as dst.
        return dst;
    }

    /*
     * Base64 解码
     */
    void decode(byte[] src, int src_len, byte[] dst)
    {
        int k = 0;
        int i = 0;
        // Maps a byte value to its 6-bit value. Entries never assigned keep Java's default 0, so
        // 'A' (65) maps to 0 and '=' (61) decodes as zero bits.
        byte[] base64_decode_map = new byte[256];
        // Entries set to -1 mark bytes outside the alphabet. decode never tests for -1, so those
        // bits go straight into the output byte.
        base64_decode_map[0] = -1;
        base64_decode_map[1] = -1;
        base64_decode_map[2] = -1;
        base64_decode_map[3] = -1;
        base64_decode_map[4] = -1;
        base64_decode_map[5] = -1;
        base64_decode_map[6] = -1;
        base64_decode_map[7] = -1;
        base64_decode_map[8] = -1;
        base64_decode_map[9] = -1;
        base64_decode_map[10] = -1;
        base64_decode_map[11] = -1;
        base64_decode_map[12] = -1;
        base64_decode_map[13] = -1;
        base64_decode_map[14] = -1;
        base64_decode_map[15] = -1;
        base64_decode_map[16] = -1;
        base64_decode_map[17] = -1;
        base64_decode_map[18] = -1;
        base64_decode_map[19] = -1;
        base64_decode_map[20] = -1;
        base64_decode_map[21] = -1;
        base64_decode_map[22] = -1;
        base64_decode_map[23] = -1;
        base64_decode_map[24] = -1;
        base64_decode_map[25] = -1;
        base64_decode_map[26] = -1;
        base64_decode_map[27] = -1;
        base64_decode_map[28] = -1;
        base64_decode_map[29] = -1;
        base64_decode_map[30] = -1;
        base64_decode_map[31] = -1;
        base64_decode_map[32] = -1;
        base64_decode_map[33] = -1;
        base64_decode_map[34] = -1;
        base64_decode_map[35] = -1;
        base64_decode_map[36] = -1;
        base64_decode_map[37] = -1;
        base64_decode_map[38] = -1;
        base64_decode_map[39] = -1;
        base64_decode_map[40] = -1;
        base64_decode_map[41] = -1;
        base64_decode_map[42] = -1;
        base64_decode_map[43] = 62;
        base64_decode_map[44] = -1;
        base64_decode_map[45] = -1;
        base64_decode_map[46] = -1;
        base64_decode_map[47] = 63;
        base64_decode_map[48] = 52;
        base64_decode_map[49] = 53;
        base64_decode_map[50] = 54;
        base64_decode_map[51] = 55;
        base64_decode_map[52] = 56;
        base64_decode_map[53] = 57;
        base64_decode_map[54] = 58;
        base64_decode_map[55] = 59;
        base64_decode_map[56] = 60;
        base64_decode_map[57] = 61;
        base64_decode_map[58] = -1;
        base64_decode_map[59] = -1;
        base64_decode_map[60] = -1;
        base64_decode_map[62] = -1;
        base64_decode_map[63] = -1;
        base64_decode_map[64] = -1;
        base64_decode_map[66] = 1;
        base64_decode_map[67] = 2;
        base64_decode_map[68] = 3;
        base64_decode_map[69] = 4;
        base64_decode_map[70] = 5;
        base64_decode_map[71] = 6;
        base64_decode_map[72] = 7;
        base64_decode_map[73] = 8;
        base64_decode_map[74] = 9;
        base64_decode_map[75] = 10;
        base64_decode_map[76] = 11;
        base64_decode_map[77] = 12;
        base64_decode_map[78] = 13;
        base64_decode_map[79] = 14;
        base64_decode_map[80] = 15;
        base64_decode_map[81] = 16;
        base64_decode_map[82] = 17;
        base64_decode_map[83] = 18;
        base64_decode_map[84] = 19;
        base64_decode_map[85] = 20;
        base64_decode_map[86] = 21;
        base64_decode_map[87] = 22;
        base64_decode_map[88] = 23;
        base64_decode_map[89] = 24;
        base64_decode_map[90] = 25;
        base64_decode_map[91] = -1;
        base64_decode_map[92] = -1;
        base64_decode_map[93] = -1;
        base64_decode_map[94] = -1;
        base64_decode_map[95] = -1;
        base64_decode_map[96] = -1;
        base64_decode_map[97] = 26;
        base64_decode_map[98] = 27;
        base64_decode_map[99] = 28;
        base64_decode_map[100] = 29;
        base64_decode_map[101] = 30;
        base64_decode_map[102] = 31;
        base64_decode_map[103] = 32;
        base64_decode_map[104] = 33;
        base64_decode_map[105] = 34;
        base64_decode_map[106] = 35;
        base64_decode_map[107] = 36;
        base64_decode_map[108] = 37;
        base64_decode_map[109] = 38;
        base64_decode_map[110] = 39;
        base64_decode_map[111] = 40;
        base64_decode_map[112] = 41;
        base64_decode_map[113] = 42;
        base64_decode_map[114] = 43;
        base64_decode_map[115] = 44;
        base64_decode_map[116] = 45;
        base64_decode_map[117] = 46;
        base64_decode_map[118] = 47;
        base64_decode_map[119] = 48;
        base64_decode_map[120] = 49;
        base64_decode_map[121] = 50;
        base64_decode_map[122] = 51;
        base64_decode_map[123] = -1;
        base64_decode_map[124] = -1;
        base64_decode_map[125] = -1;
        base64_decode_map[126] = -1;
        base64_decode_map[127] = -1;
        base64_decode_map[128] = -1;
        base64_decode_map[129] = -1;
        base64_decode_map[130] = -1;
        base64_decode_map[131] = -1;
        base64_decode_map[132] = -1;
        base64_decode_map[133] = -1;
        base64_decode_map[134] = -1;
        base64_decode_map[135] = -1;
        base64_decode_map[136] = -1;
        base64_decode_map[137] = -1;
        base64_decode_map[138] = -1;
        base64_decode_map[139] = -1;
        base64_decode_map[140] = -1;
        base64_decode_map[141] = -1;
        base64_decode_map[142] = -1;
        base64_decode_map[143] = -1;
        base64_decode_map[144] = -1;
        base64_decode_map[145] = -1;
        base64_decode_map[146] = -1;
        base64_decode_map[147] = -1;
        base64_decode_map[148] = -1;
        base64_decode_map[149] = -1;
        base64_decode_map[150] = -1;
        base64_decode_map[151] = -1;
        base64_decode_map[152] = -1;
        base64_decode_map[153] = -1;
        base64_decode_map[154] = -1;
        base64_decode_map[155] = -1;
        base64_decode_map[156] = -1;
        base64_decode_map[157] = -1;
        base64_decode_map[158] = -1;
        base64_decode_map[159] = -1;
        base64_decode_map[160] = -1;
        base64_decode_map[161] = -1;
        base64_decode_map[162] = -1;
        base64_decode_map[163] = -1;
        base64_decode_map[164] = -1;
        base64_decode_map[165] = -1;
        base64_decode_map[166] = -1;
        base64_decode_map[167] = -1;
        base64_decode_map[168] = -1;
        base64_decode_map[169] = -1;
        base64_decode_map[170] = -1;
        base64_decode_map[171] = -1;
        base64_decode_map[172] = -1;
        base64_decode_map[173] = -1;
        base64_decode_map[174] = -1;
        base64_decode_map[175] = -1;
        base64_decode_map[176] = -1;
        base64_decode_map[177] = -1;
        base64_decode_map[178] = -1;
        base64_decode_map[179] = -1;
        base64_decode_map[180] = -1;
        base64_decode_map[181] = -1;
        base64_decode_map[182] = -1;
        base64_decode_map[183] = -1;
        base64_decode_map[184] = -1;
        base64_decode_map[185] = -1;
        base64_decode_map[186] = -1;
        base64_decode_map[187] = -1;
        base64_decode_map[188] = -1;
        base64_decode_map[189] = -1;
        base64_decode_map[190] = -1;
        base64_decode_map[191] = -1;
        base64_decode_map[192] = -1;
        base64_decode_map[193] = -1;
        base64_decode_map[194] = -1;
        base64_decode_map[195] = -1;
        base64_decode_map[196] = -1;
        base64_decode_map[197] = -1;
        base64_decode_map[198] = -1;
        base64_decode_map[199] = -1;
        base64_decode_map[200] = -1;
        base64_decode_map[201] = -1;
        base64_decode_map[202] = -1;
        base64_decode_map[203] = -1;
        base64_decode_map[204] = -1;
        base64_decode_map[205] = -1;
        base64_decode_map[206] = -1;
        base64_decode_map[207] = -1;
        base64_decode_map[208] = -1;
        base64_decode_map[209] = -1;
        base64_decode_map[210] = -1;
        base64_decode_map[211] = -1;
        base64_decode_map[212] = -1;
        base64_decode_map[213] = -1;
        base64_decode_map[214] = -1;
        base64_decode_map[215] = -1;
        base64_decode_map[216] = -1;
        base64_decode_map[217] = -1;
        base64_decode_map[218] = -1;
        base64_decode_map[219] = -1;
        base64_decode_map[220] = -1;
        base64_decode_map[221] = -1;
        base64_decode_map[222] = -1;
        base64_decode_map[223] = -1;
        base64_decode_map[224] = -1;
        base64_decode_map[225] = -1;
        base64_decode_map[226] = -1;
        base64_decode_map[227] = -1;
        base64_decode_map[228] = -1;
        base64_decode_map[229] = -1;
        base64_decode_map[230] = -1;
        base64_decode_map[231] = -1;
        base64_decode_map[232] = -1;
        base64_decode_map[233] = -1;
        base64_decode_map[234] = -1;
        base64_decode_map[235] = -1;
        base64_decode_map[236] = -1;
        base64_decode_map[237] = -1;
        base64_decode_map[238] = -1;
        base64_decode_map[239] = -1;
        base64_decode_map[240] = -1;
        base64_decode_map[241] = -1;
        base64_decode_map[242] = -1;
        base64_decode_map[243] = -1;
        base64_decode_map[244] = -1;
        base64_decode_map[245] = -1;
        base64_decode_map[246] = -1;
        base64_decode_map[247] = -1;
        base64_decode_map[248] = -1;
        base64_decode_map[249] = -1;
        base64_decode_map[250] = -1;
        base64_decode_map[251] = -1;
        base64_decode_map[252] = -1;
        base64_decode_map[253] = -1;
        base64_decode_map[254] = -1;
        base64_decode_map[255] = -1;
        // src_len must be a multiple of 4, because each pass reads src[i] through src[i+3], and
        // dst needs 3 bytes per group. Every src byte must be 0..127, because a larger byte is
        // negative in Java and would index the table below 0.
        for(i=0; i<src_len; i+=4)
        {
            // Combines all 6 bits of the first character, shifted up 2, with the top 2 bits of the
            // second. Decoding "TWFu" gives (19<<2)|(22>>4) = 76|1 = 77, which is 'M'.
            dst[k++] = (byte)((base64_decode_map[src[i]]<<2) | (base64_decode_map[src[i+1]]>>4));
            // The cast to byte drops every bit above the lowest 8. (22<<4) is 352, whose low 8
            // bits are 96, and OR (5>>2)=1 gives 97, which is 'a'.
            dst[k++] = (byte)((base64_decode_map[src[i+1]]<<4) | (base64_decode_map[src[i+2]]>>2));
            // Puts the low 2 bits of the third character over all 6 bits of the fourth. (5<<6) is
            // 320, whose low 8 bits are 64, and OR 46 gives 110, which is 'n'. A trailing '='
            // contributes 0, so a padded group still writes three bytes.
            dst[k++] = (byte)((base64_decode_map[src[i+2]]<<6) | (base64_decode_map[src[i+3]]));
        }
    }

}
