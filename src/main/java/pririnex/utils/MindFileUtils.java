package pririnex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONObject;

// The mind project and sheet data are loaded from a text file:
// 1. the text file is an html file
// 2. the body is enclosed by a <script></script> tag
// 3. each data block is wrapped in comment markers built from its key
public class MindFileUtils
{

    public static JSONObject readKeyData(InputStream is, String key) throws Exception
    {
        return new JSONObject(readKeyString(is, key));
    }

    public static JSONObject readKeyData(BufferedReader reader, String key) throws Exception
    {
        return new JSONObject(readKeyString(reader, key));
    }

    public static JSONObject readProject(InputStream is) throws Exception
    {

        return readKeyData(is, "project");
    }

    public static JSONObject readProject(BufferedReader reader) throws Exception
    {

        return readKeyData(reader, "project");
    }

    public static JSONObject readSheet(BufferedReader reader, String sheetID) throws Exception
    {

        return readKeyData(reader, "sheet_" + sheetID);
    }

    public static JSONObject readSheet(InputStream is, String sheetID) throws Exception
    {

        return readKeyData(is, "sheet_" + sheetID);
    }

    /**
     * Marker lines must match exactly, with no extra spaces, and only the first matching block is
     * returned. The reader is left just after that block's end marker, so later calls on the same
     * reader see only what follows and blocks must be requested in file order.
     */
    public static String readKeyString(BufferedReader reader, String hkey) throws IOException
    {

        String endKey = "/*}" + hkey + "-*/";
        String startKey = "/*-" + hkey + "{*/";

        StringBuffer buff = new StringBuffer();
        boolean pkey = false;
        String line;
        while ((line = reader.readLine()) != null)
        {
            if (pkey)
            {
                if (endKey.equals(line))
                    return buff.toString();
                // A newline is inserted only once the buffer holds more than one character, so a
                // one-character first line such as "{" is joined directly to the next line.
                if (buff.length() > 1)
                    buff.append("\n");
                buff.append(line);
            }
            else
                pkey = startKey.equals(line);
        }
        // end of input reached before the end marker
        return null;
    }

    // 读取mindws格式的json节点(普通格式的文本文件也适用)，
    // 要读取的节点用hkey 包围 ，形式如下
    // /*-mindkey.json{*/
    // {
    //   "name":"hello"
    // }
    // /*}mindkey.json-*/
    public static String readKeyString(InputStream is, String hkey) throws IOException
    {
        return readKeyString(new BufferedReader(new InputStreamReader(is, "UTF-8")), hkey);
    }

    public static String readBody(InputStream is) throws IOException
    {
        return readBody(new BufferedReader(new InputStreamReader(is, "UTF-8")));
    }

    public static String readBody(BufferedReader reader) throws IOException
    {
        System.out.print("readBody ");
        StringBuffer buff = new StringBuffer();
        boolean pkey = false;
        String line;
        while ((line = reader.readLine()) != null)
        {
            System.out.println("readline " + line);
            if (pkey)
            {
                if (line.startsWith("</script>"))
                    break;
                if (buff.length() > 1)
                    buff.append("\n");
                buff.append(line);
            }
            else
            {
                // While pkey is false, each line is tested again, so all lines before the first
                // marker are skipped.
                pkey = line.startsWith("/*-");
                if (pkey)
                {
                    buff.append(line);
                    buff.append("\n");
                }
            }

        }
        return buff.toString();
    }

    public static void readBody(BufferedReader reader, OutputStream out) throws IOException
    {
        System.out.print("readBody out");
        boolean pkey = false;
        String line;
        while ((line = reader.readLine()) != null)
        {
            System.out.println("readline " + line);
            if (pkey)
            {
                if (line.startsWith("</script>"))
                    break;
                // Selects the same lines as readBody(BufferedReader), but writes each as
                // platform-charset bytes followed by "\n"; out is neither flushed nor closed here.
                out.write(line.getBytes());
                out.write("\n".getBytes());
            }
            else
            {
                pkey = line.startsWith("/*-");
                if (pkey)
                {
                    out.write(line.getBytes());
                    out.write("\n".getBytes());
                }
            }
        }
    }

}
