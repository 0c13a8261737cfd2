/*
 * Converts between bytes and a text form of four characters per three bytes, using a 65-character
 * table built when the class loads. It also stores such text as int arrays offset by 232.
 * encode(byte[]) and decode(String) are the core pair, and the String, Object and int[] overloads
 * all route through them. Text becomes bytes by UTF-8 on the encode side and by the platform
 * charset on the decode side.
 */
package pririnex.utils;

import java.io.UnsupportedEncodingException;

public class Base65
{
    /**
     * Each character's position in this string is its 6-bit value; encode only ever writes
     * positions 0-63 as data.
     */
    private final static String CODES;
    static
    {
        StringBuffer buffer = new StringBuffer();
        // Each entry minus 232 is one table character; encodeToNumbers adds the same offset and
        // decode(int[]) removes it.
        int cs[] = { 298, 330, 300, 301, 302, 303, 305, 306, 307, 308, 309, 310, 312, 284, 313, 304, 314, 315, 316, 317, 318, 319, 320, 321,
                322, 329, 331, 332, 333, 297, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344, 345, 346, 347, 348, 349, 299, 350, 351, 352,
                353, 354, 280, 281, 282, 283, 311, 285, 286, 287, 288, 289, 275, 279, 293 };

        for (int i = 0; i < cs.length; i++)
        {
            buffer.append((char) (cs[i] - 232));
        }
        CODES = buffer.toString();

    }

    public static String decodeStr(String code)
    {
        return new String(decode(code));
    }

    public static byte[] decode(String code)
    {
        if (code.length() % 4 != 0)
            throw new IllegalArgumentException("Invalid base64 input");
        // Output size is three bytes per four characters, less one for each character from the
        // first '=' onward; e.g. 8 characters with '=' at index 6 give 6 - 2 = 4 bytes.
        byte[] decoded = new byte[((code.length() * 3) / 4) - (code.indexOf('=') > 0 ? (code.length() - code.indexOf('=')) : 0)];
        char[] inChars = code.toCharArray();
        int j = 0;
        int b[] = new int[4];
        for (int i = 0; i < inChars.length; i += 4)
        {
            // This could be made faster (but more complicated) by precomputing these index locations.
            b[0] = CODES.indexOf(inChars[i]);
            b[1] = CODES.indexOf(inChars[i + 1]);
            b[2] = CODES.indexOf(inChars[i + 2]);
            b[3] = CODES.indexOf(inChars[i + 3]);
            // Each group packs four 6-bit values into up to three bytes; the cast to byte drops
            // any bits shifted above the low eight.
            decoded[j++] = (byte) ((b[0] << 2) | (b[1] >> 4));
            // A value of 64 or more in the third or fourth place ends the group early, so a group
            // with one trailing pad yields two bytes and a group with two pads yields one.
            if (b[2] < 64)
            {
                decoded[j++] = (byte) ((b[1] << 4) | (b[2] >> 2));
                if (b[3] < 64)
                {
                    decoded[j++] = (byte) ((b[2] << 6) | b[3]);
                }
            }
        }

        return decoded;
    }

    public static String encode(byte[] decoded)
    {
        StringBuilder sb = new StringBuilder(((decoded.length * 4) / 3));
        for (int i = 0; i < decoded.length;)
        {
            // Splits each run of 3 bytes into four 6-bit values; e.g. byte 0x4D gives 0x4C >> 2 =
            // 19 first and leaves (0x4D & 3) << 4 = 16 as the top of the next value.
            int b0 = (decoded[i] & 0xFC) >> 2;
            sb.append( CODES.charAt(b0));
            int b = (decoded[i] & 0x03) << 4;
            i++;
            if (i < decoded.length)
            {
                b0 = b | (decoded[i] & 0xF0) >> 4;
                sb.append(CODES.charAt(b0));
                b = (decoded[i] & 0x0F) << 2;
                i++;
                if (i < decoded.length)
                {
                    b0 = b | (decoded[i] & 0xC0) >> 6;
                    sb.append(CODES.charAt(b0));
                    b0 = decoded[i] & 0x3F;
                    sb.append(CODES.charAt(b0));
                    i++;
                }
                else
                {
                    // With two bytes left, the third value holds the last four bits shifted up by
                    // two, then one '=' pads the group to four characters.
                    sb.append(CODES.charAt(b));
                    sb.append('=');
                }
            }
            else
            {
                // With one byte left, its low two bits form the second value and "==" fills the
                // group.
                sb.append(CODES.charAt(b));
                sb.append("==");
            }
        }
        return sb.toString();
    }

    public static String encodeToNumbers(String name, String code)
    {
        // Returns Java source text: a comment line holding the raw input, then an int array
        // constant named name.toUpperCase() + "_CODE" holding each encoded character plus 232,
        // which decode(int[]) turns back into the text.
        String codeIn = encode(code);

        StringBuffer buffer = new StringBuffer("\n\n//原文 ");
        buffer.append(name).append(" =").append(code).append("\npublic final static int[] ");
        buffer.append(name.toUpperCase()).append("_CODE = new int[]{");
        for (int i = 0; i < codeIn.length(); i++)
        {
            buffer.append(((int) codeIn.charAt(i) + 232));
            buffer.append(",");
        }
        // Drops the comma after the last element.
        buffer.deleteCharAt(buffer.length() - 1);
        buffer.append("};\n\n");

        return buffer.toString();
    }

    public static String decode(int num[])
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < num.length; i++)
        {
            buffer.append((char) (num[i] - 232));
        }
        return new String(decode(buffer.toString()));
    }

    public static String encode(Object data)
    {
        return encode(data.toString());
    }

    public static String encode(String data)
    {
        try
        {
            // Null is returned only when UTF-8 is reported as unsupported.
            return new String(encode(data.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
