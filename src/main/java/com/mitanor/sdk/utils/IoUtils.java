/*
 * Stream helpers that move bytes between files, streams and strings, plus one unrelated time
 * helper. The copy(InputStream, OutputStream) overload is the hub: the other copy, readString and
 * writeString overloads wrap their file or string in a stream and pass it on. That overload closes
 * both streams once the copy ends, so callers must not reuse them. copy0 does the buffered
 * transfer and closes nothing.
 */
package com.mitanor.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Description:IO工具类
 */
public class IoUtils {
    /**
     * A null argument is ignored, and a closing error is printed and swallowed, so this can run in
     * finally blocks without hiding an earlier exception.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long copy(File srcFile, OutputStream dest) throws IOException {
        return copy(new FileInputStream(srcFile), dest);
    }

    /**
     * If the destination file cannot be opened, src is closed before rethrowing, because the
     * closing copy below would never be reached.
     */
    public static long copy(InputStream src, File destFile) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(destFile);
        } catch (IOException e) {
            IoUtils.close(src);
            throw e;
        }
        return copy(src, out);
    }

    /**
     * 拷贝输入流到输出流，完成后关闭两个流
     *
     * @param in
     * @param out
     * @return 拷贝的字节数
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // The finally block closes both streams whether copy0 returns or throws.
        try {
            return copy0(in, out);
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }
    }

    /**
     * Reads in 4096-byte chunks until read returns -1 and writes only the n bytes actually filled.
     * For example, a 10000-byte source is written as 4096, 4096 and 1808 bytes and the method
     * returns 10000.
     */
    public static long copy0(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        output.flush();
        return count;
    }

    /**
     * 计算与当前时间相差的分钟数（去掉整天和整小时后剩余的部分）
     *
     * @param localTimer
     * @return
     */
    public static long getStandardDate(long localTimer) {
        long minute = 0;
        try {
            long timestamp = System.currentTimeMillis();

            // The absolute value makes a localTimer in the future count the same as one in the
            // past.
            long time = Math.abs((timestamp - localTimer) / 1000);

            // Whole days and hours are stripped and only the leftover minutes are returned: a gap
            // of 90061 seconds is 1 day, 1 hour, 1 minute and 1 second, so the result is 1.
            long day = time / (24 * 3600);
            long hour = (time - day * 24 * 3600) / 3600;
            minute = (time - day * 24 * 3600 - hour * 3600) / 60;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;

    }

    public static String readString(File srcFile) throws IOException {
        return readString(new FileInputStream(srcFile));
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // The bytes are decoded as UTF-8, and copy has already closed the input stream.
        return new String(out.toByteArray(), "UTF-8");
    }

    public static void writeString(String content, File destFile) throws IOException {
        copy(new ByteArrayInputStream(content.getBytes()), new FileOutputStream(destFile));
    }

    public static void writeString(String content, OutputStream out) throws IOException {
        copy(new ByteArrayInputStream(content.getBytes()), out);
    }

}
