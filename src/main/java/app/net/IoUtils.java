/*
 * File and stream helpers: copying a stream through a buffer, reading a file whole into a string,
 * and writing bytes or UTF-8 text to a file, either replacing or appending it, with quiet closing
 * in finally blocks.
 */
package app.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class IoUtils
{
    /**
     * 1 MiB; copyStream allocates a fresh buffer of this size on each call.
     */
    public static int BUFFER_SIZE=1024*1024;

    public static String readFileToString(String filePath,String encoding) throws Exception
    {
        InputStream inStream =null;
        ByteArrayOutputStream outputStream =null;

        try
        {
            inStream = new BufferedInputStream( new FileInputStream(filePath));
            outputStream = new ByteArrayOutputStream();
            copyStream(inStream, outputStream);
            // The whole file is held in memory before decoding with the given encoding.
            return outputStream.toString(encoding);
        }
        finally
        {
            closeQuietly(inStream);
            closeQuietly(outputStream);
        }
    }

    public static void closeQuietly(Closeable c)
    {
        if(c!=null)
        {
            try
            {
                c.close();
            }
            catch(IOException e)
            {
            }
        }
    }

    /**
     * Copies until read returns -1 and leaves both streams open for the caller to close.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws Exception
    {
        byte[] buffer=new byte[BUFFER_SIZE];
        int readSize=0;
        while( (readSize=inputStream.read(buffer,0,BUFFER_SIZE))!=-1 )
        {
            outputStream.write(buffer,0,readSize);
        }

    }

    public static void writeString(String filePath,String content,boolean append) throws Exception
    {
        byte[] bytes = content.getBytes("utf-8");
        writeBytes(filePath, bytes,append);
    }

    public static void writeBytes(String filePath,byte[] data,boolean append) throws Exception
    {
        File f=new File(filePath);
        File parentFile=f.getParentFile();
        // Missing parent directories are created first so opening the file below can succeed.
        if(parentFile!=null && !parentFile.exists())
            parentFile.mkdirs();


        // RandomAccessFile in rw mode does not truncate, so the old file is deleted first;
        // otherwise a shorter write would leave stale trailing bytes.
        if(!append)
            f.delete();

        RandomAccessFile raf =null;
        try
        {
            raf = new RandomAccessFile(filePath, "rw");
            // Appending writes after the current end of the file.
            if(append)
                raf.seek(raf.length());

            raf.write(data);
        }
        finally
        {
            closeQuietly(raf);
        }
    }

}
