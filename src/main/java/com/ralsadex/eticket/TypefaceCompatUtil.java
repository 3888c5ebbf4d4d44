package com.ralsadex.eticket;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TypefaceCompatUtil {

    /**
     * Accepts null. An IOException from close is swallowed; other exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Returns null when no temp file can be made, or when the copy or the mapping fails.
     */
    public static ByteBuffer loadFontFromResource(Context context, Resources resources, int id) {
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return mapFile(tmpFile);
        } finally {
            // The file is deleted even on success. The mapping was taken before and stays readable
            // after the path is unlinked.
            tmpFile.delete();
        }
    }

    /**
     * Copies the provided {@link Resources} {@code id} to {@code file}.
     *
     * @param file file to store the temporary resource into for mapping
     * @param res  resources to copy the font resource from
     * @param id   resources ID of the font to put into the temporary file
     * @return true if {@link Resources} {@code id} could be copied to {@code file}, false if not
     */
    public static boolean copyResourceToFile(File file, Resources res, int id) {
        InputStream is = null;
        // openRawResource is outside any catch, so an unknown id throws
        // Resources.NotFoundException to the caller.
        try {
            is = res.openRawResource(id);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Copies the provided {@link InputStream} {@code is} to {@code file}.
     *
     * @param file file to store the temporary resource into for mapping
     * @param is   stream of the font to put into the temporary file
     * @return true if {@code is} could be copied to {@code file}, false if not
     */
    public static boolean copyStreamToFile(File file, InputStream is) {
        // Disk writes are allowed on this thread only for the copy; the old policy is restored in
        // finally, on failure too.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // false truncates any existing content rather than appending.
            os = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            // After a failure the file may hold a partial copy.
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(os);
            StrictMode.setThreadPolicy(old);
        }
    }

    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names look like ".font1234-5678-0". Process and thread ids keep concurrent callers
        // apart, and createNewFile only succeeds for a name that did not exist yet.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Check it up to 100 times for different file names.
        final int maxAttempts = 100;
        for (int i = 0; i < maxAttempts; i++) {
            // file named ".font[pid]-[tid]-[attempt]"
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    // Return this file
                    return file;
                }
            } catch (IOException e) {
                // Ignore, continue
            }
        }
        // Could not create a file
        return null;
    }

    public static ByteBuffer mapFontUri(Context context, CancellationSignal cancellationSignal, Uri uri) {
        try (ParcelFileDescriptor parcelFileDescriptor =
                     context.getContentResolver().openFileDescriptor(uri, "r", cancellationSignal)) {
            // A null descriptor is handled like an I/O failure.
            if (parcelFileDescriptor == null) {
                return null;
            }

            try (FileInputStream fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                // The mapping stays valid after the stream and the descriptor are closed by the
                // try blocks.
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static ByteBuffer mapFile(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel channel = fis.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            return null;
        }
    }
}
