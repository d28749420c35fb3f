/*
 * Static helpers for files on disk: temp files in the app cache directory, whole-stream and
 * whole-file reads into memory, byte copies, AES decryption of one file into another, and
 * recursive deletion. Each writer first calls mkdirsForFile on the destination, which gets the
 * parent directory from getParentPath, so a missing folder is created before the output stream
 * opens. Failures are printed and returned as null or false rather than thrown, so callers must
 * check the result. decryptFile reads the source through readBytes and passes the bytes to
 * AESUtil.
 */
package me.belnovo.zhibo.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import me.belnovo.zhibo.utils.encrypt.AESUtil;

public class FileUtils {

    /**
     * The name uses the prefix FileUtils plus the extension of fileName, so a.jpg gives the suffix
     * .jpg, and a name without an extension gives an empty suffix. The file lives in the app cache
     * directory and is marked for deletion when the VM exits. Returns null if the file cannot be
     * created.
     */
    public static File createTempFile(String fileName) {
        String extension = null;
        if (fileName != null) {
            extension = getFileExtension(fileName);
        }
        File file = null;
        try {
            file = File.createTempFile("FileUtils", extension == null ? "" : extension, AppUtils.getCacheDir());
            file.deleteOnExit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies the stream in chunks of bufferSize until read returns 0 or less, then closes it, so
     * the caller must not use inputStream afterwards. A null charset falls back to the platform
     * default. Any exception, including one from a bad bufferSize, gives null.
     */
    public static String readString(int bufferSize, InputStream inputStream, Charset charset) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte buf[] = new byte[bufferSize];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                baos.write(buf, 0, len);
            }
            baos.close();
            inputStream.close();
            return charset != null ? new String(baos.toByteArray(), charset) : new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readString(InputStream inputStream) {
        return readString(1024, inputStream, Charset.defaultCharset());
    }

    /**
     * Overwrites dst with the whole of in and returns true. in is read to its end but left open,
     * so the caller still owns it and must close it.
     */
    public static boolean copyStreamToFile(InputStream in, String dst) {
        try {
            File dstFile = new File(dst);
            // The result is not checked here: if the directory cannot be made, opening the output
            // throws and the method returns false.
            mkdirsForFile(dstFile.getAbsolutePath());
            FileOutputStream out = new FileOutputStream(dstFile, false);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = in.read(bytes)) > 0) {
                out.write(bytes, 0, len);
            }
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies src over dst 1 KB at a time. A missing source or any I/O error gives false.
     */
    public static boolean copyFile(String src, String dst) {

        try {
            File srcFile = new File(src);
            File dstFile = new File(dst);
            mkdirsForFile(dstFile.getAbsolutePath());
            FileInputStream in = new FileInputStream(srcFile);
            FileOutputStream out = new FileOutputStream(dstFile, false);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = in.read(bytes)) > 0) {
                out.write(bytes, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the whole encrypted file into memory, decrypts it with key and writes the plain bytes
     * over dst. Returns false when the source cannot be read, when AESUtil returns null, or on any
     * exception.
     */
    public static boolean decryptFile(String src, String dst, String key) {
        try {
            File dstFile = new File(dst);
            mkdirsForFile(dstFile.getAbsolutePath());
            byte[] data = readBytes(src);
            if (data == null) {
                Logger2.log("源文件文件流为空：" + src);
                return false;
            } else {
                byte[] result = AESUtil.decryptionByte(key, data);
                if (result == null) {
                    Logger2.log("源文件解密失败：" + src);
                    return false;
                }
                FileOutputStream out = new FileOutputStream(dstFile, false);
                out.write(result);
                out.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取文件扩展名,包括.
     */
    public static String getFileExtension(String fileName) {
        // Takes the text from the last dot onward, so photo.tar.gz gives .gz. A name that ends in
        // a dot or has no dot gives null. fileName must not be null.
        String extension = null;
        if (!fileName.endsWith(".")) {
            int index = fileName.lastIndexOf(".");
            if (-1 != index) {
                extension = fileName.substring(index);
            }
        }
        return extension;
    }

    /**
     * Returns true when there is nothing to delete, that is an empty path or nothing at the path.
     * For a directory, children are removed depth-first and their results are ignored, so the
     * final delete succeeds only if every child is gone. A path that is neither a file nor a
     * directory gives false.
     */
    public static boolean deleteRecursively(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File childFile : files) {
                        if (childFile.isFile()) {
                            childFile.delete();
                        } else if (childFile.isDirectory()) {
                            deleteRecursively(childFile.getAbsolutePath());
                        }
                    }
                }
                return file.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * Reads the whole file into memory. Null means the file could not be opened or read.
     */
    public static byte[] readBytes(String filePath) {
        try {
            File file = new File(filePath);
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes with the platform charset. Returns null when the file is missing or readString
     * fails.
     */
    public static String readFileToString(String filePath) {
        String mJsonResponse = null;
        try {
            FileInputStream fis = new FileInputStream(new File(filePath));
            mJsonResponse = readString(1024, fis, Charset.defaultCharset());
            return mJsonResponse;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return mJsonResponse;
    }

    /**
     * 创建文件对应的目录
     *
     * @param filePath 文件所在路径
     */
    public static boolean mkdirsForFile(String filePath) {
        // For example, /sdcard/app/a.png creates /sdcard/app. Returns true when the directory
        // already exists or was created. Returns false when it could not be made or when the path
        // has no parent part, as with a.png or /a.png, which both give an empty parent.
        String dir = getParentPath(filePath);
        if (!TextUtils.isEmpty(dir)) {
            File dirFile = new File(dir);
            if (!(dirFile.exists() && dirFile.isDirectory())) {
                return dirFile.mkdirs();
            }
            return true;
        }
        return false;
    }

    /**
     * 获取文件的父级目录
     *
     * @param filePath 文件的路径
     */
    public static String getParentPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Cuts at the last separator, so /x/y/z.txt gives /x/y. A path without a separator
            // gives an empty string, and null or empty input is returned unchanged.
            int index = filePath.lastIndexOf(File.separator);

            if (index == -1) {
                filePath = "";
            } else {
                filePath = filePath.substring(0, index);
            }

        }

        return filePath;
    }
}
