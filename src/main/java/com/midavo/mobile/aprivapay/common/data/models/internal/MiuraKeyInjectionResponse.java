/*
 * Holds a billing id and the key files from a response. saveFiles creates the directory, writes
 * each file in list order and returns the saved File objects, or an empty list when Files is
 * absent.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MiuraKeyInjectionResponse {

    @SerializedName("BillingId")
    @Expose
    private String mBillingId;

    @SerializedName("Files")
    @Expose
    private ArrayList<MiuraKeyInjectionFile> mFiles;

    private List fileList;

    public String getBillingId() {
        return mBillingId;
    }

    public List saveFiles(File saveDirectory) throws IOException {
        List storedFiles = new ArrayList();
        saveDirectory.mkdirs();
        if (mFiles != null) {
            // The first failing file throws and stops the loop; files written before it stay on
            // disk.
            for (MiuraKeyInjectionFile file : mFiles) {
                File savedFile = file.saveToDirectory(saveDirectory);
                storedFiles.add(savedFile);
            }
        }
        return storedFiles;
    }

    public List getFileList() {
        return fileList;
    }

    public void setFileList(List fileList) {
        // Copies the argument, so later changes to it are not seen here; a null argument throws
        // NullPointerException.
        this.fileList = new ArrayList<>();
        this.fileList.addAll(fileList);
    }
}
