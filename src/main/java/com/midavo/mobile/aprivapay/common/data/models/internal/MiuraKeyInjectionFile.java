/*
 * Carries one file as a name plus Base64 content. fromFile reads a local file into that form, and
 * saveToDirectory decodes it and writes it under a target directory, refusing names that resolve
 * outside it.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MiuraKeyInjectionFile extends GsonObjectInterface {
    @SerializedName("Filename")
    @Expose
    private String mFileName;

    @SerializedName("FileContent")
    @Expose
    private String mContent;

    public static MiuraKeyInjectionFile fromFile(File aFile) throws IOException {
        MiuraKeyInjectionFile mkif = new MiuraKeyInjectionFile();
        // The stream is opened before the try, so a missing file throws before anything needs
        // closing.
        InputStream isFile = new FileInputStream(aFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            // copy to byte array
            byte[] buffer = new byte[8192]; // Adjust if you want
            int bytesRead;
            while ((bytesRead = isFile.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }

            byte[] input_file = baos.toByteArray();

            mkif.mFileName = aFile.getName();
            mkif.mContent = new String(Base64.encode(input_file,Base64.DEFAULT));
        } finally {
            isFile.close();
            baos.close();
        }

        return mkif;
    }

    public File saveToDirectory(File aDirectory) throws IOException {
        byte[] fileAsBytes = Base64.decode(mContent.getBytes(), Base64.DEFAULT);
        // A null file name makes this File constructor throw NullPointerException.
        File filePath = new File(aDirectory, this.mFileName);
        // Canonical paths resolve .. and links: in directory /data/keys, the name ../x.bin becomes
        // /data/x.bin, which fails the check and throws.
        if (!isInsideDirectory(new File(aDirectory, "."), filePath)) {
            throw new IOException("File name resolves outside of target directory: " + this.mFileName);
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            os.write(fileAsBytes);
        } finally {
            if (os != null) {
                os.close();
            }
        }
        return filePath;
    }

    private static boolean isInsideDirectory(File aDirectory, File aFile) throws IOException {
        String base = aDirectory.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/keys2/f from passing as inside
        // /data/keys, and the length test rejects a name that resolves to the directory itself.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = aFile.getCanonicalPath();
        return target.startsWith(base) && target.length() > base.length();
    }
}
