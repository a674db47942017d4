/*
 * Holds an image file as a Base64 string together with an identifier, for JSON exchange. The
 * constructor reads the whole file at once, and computeMd5 hashes the decoded bytes.
 * saveToDirectory writes those bytes back to a file named after that hash, so images with the same
 * content map to one file.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InventoryImage {
    @Expose
    @SerializedName("UniqueIdentifier")
    private String mUid;
    @Expose
    @SerializedName("Image")
    private String mImage = "";

    public InventoryImage(String aId, File aImage) {
        mUid = aId;
        mImage = encodeFileToBase64(aImage);
    }

    /**
     * Copies the whole file into memory in 8192-byte reads, then encodes it with Base64.DEFAULT,
     * which breaks the output into lines. The input stream is closed even when a read fails.
     */
    private String encodeFileToBase64(File aImage) {
        try {
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            InputStream istream = null;
            try {
                byte[] buffer = new byte[8192]; // Adjust if you want
                int bytesRead;
                istream = new FileInputStream(aImage);
                while ((bytesRead = istream.read(buffer)) != -1) {
                    ostream.write(buffer, 0, bytesRead);
                }
            } finally {
                if (istream != null) {
                    istream.close();
                }
            }

            byte[] input_file = ostream.toByteArray();
            return Base64.encodeToString(input_file, Base64.DEFAULT);
        } catch (IOException e) {
            // I/O errors propagate unchanged without a checked declaration
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception leave without a throws clause. The
     * RuntimeException return type exists only so callers can write throw sneakyThrow(e); the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    public String computeMd5() {
        String base64ToBeDecoded = mImage;
        byte[] data = Base64.decode(base64ToBeDecoded, Base64.DEFAULT);

        byte[] hash = null;
        try {
            // Returns null if the platform has no MD5; saveToDirectory then writes nothing.
            hash = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two uppercase hex digits, with negative bytes taken as unsigned: 10
        // gives 0A and -1 gives FF, so the result is 32 characters long.
        for (byte aHash : hash) {
            hex.append(String.format("%02X", aHash));
        }

        return hex.toString();
    }

    public void saveToDirectory(File aSaveDir) throws IOException {

        byte[] fileAsBytes = Base64.decode(mImage.getBytes(), Base64.DEFAULT);
        String md5 = computeMd5();
        if (md5 == null) {
            return;
        }

        OutputStream os = null;
        try {
            // An existing file with the same name is overwritten, since FileOutputStream truncates
            // it.
            File filePath = new File(aSaveDir, md5+".jpg");
            if (!filePath.exists()) {
                filePath.createNewFile();
            }
            os = new BufferedOutputStream(new FileOutputStream(filePath));
            os.write(fileAsBytes);
            os.flush();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    // Potential file write error, not much we can do about this.
                }
            }
        }

    }
}
