/*
 * Builds "data:<type>;base64,<payload>" strings from bytes, text, files or streams, and reads the
 * payload back into bytes or text.
 */
package pririnex.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import pririnex.graphics.Toolkit;
import pririnex.io.FileUtils;

public class DataURLUtils
{
    static String base64Mask = "base64,";

    public static String toString(byte[] data, String type)
    {
        StringBuffer buffer = new StringBuffer("data:");
        // The payload is encoded by Android's Base64 with NO_PADDING, so it carries no trailing
        // '=' characters.
        buffer.append(type).append(";base64,").append(new String(Base64.encode(data, Base64.NO_PADDING)));
        return buffer.toString();
    }

    public static String toString(String data, String type)
    {
        // Text becomes bytes in the platform default charset, as it also does in fromString.
        return toString(data.getBytes(), type);
    }

    public static String toString(File file, String type) throws UnsupportedEncodingException, FileNotFoundException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Reads the whole source into memory before encoding.
        FileUtils.copyFile(new FileInputStream(file), bytes);
        return toString(bytes.toByteArray(), type);
    }

    public static String toString(InputStream ips, String type) throws UnsupportedEncodingException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        FileUtils.copyFile(ips, bytes);
        return toString(bytes.toByteArray(), type);
    }

    public static byte[] toBytes(String src)
    {
        int pos = src.indexOf(base64Mask);

        // Without the marker, the whole string is decoded; e.g. in "data:text/plain;base64,aGk"
        // the marker starts at 16, so decoding starts at 23.
        pos = pos == -1 ? 0 : pos + base64Mask.length();
        src = src.substring(pos);
        try
        {
            // Any failure is printed and null is returned.
            return Toolkit.base64Decode((src.getBytes()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;

    }

    public static String fromString(String src)
    {
        return new String(toBytes(src));
    }
}
