/*
 * Fetches a card reader's encryption keys from the gateway and confirms their installation,
 * converting base64 maps to files and back around synchronous Retrofit calls. requestKeys writes
 * the reader's provisions into a fresh folder under workDirectory and sends them with the device's
 * make and model. It returns the saved key files as base64 together with a billing id, which
 * ackKeys then reports back once the keys are installed. Both calls block the calling thread and
 * turn any non-2xx reply into an IOException.
 */
package com.midavo.mobile;

import android.util.Base64;

import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionFile;
import com.midavo.mobile.aprivapay.common.data.models.internal.MiuraKeyInjectionResponse;
import com.midavo.mobile.aprivapay.common.data.network.dtos.gson.MiuraKeyInjectionRequest;
import com.midavo.mobile.aprivapay.common.data.network.services.retrofithelper1.MiuraKeyInjectionService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The gateway calls a card reader needs: the encryption keys for a reader's key injection, and
 * the acknowledgement that they were installed.
 */
public class PaymentManager {

    /** The key files the gateway returned (file name to base64 content) and the billing id. */
    public static class KeyRequestResult {
        private final Map<String, String> files;
        private final String billingId;

        public KeyRequestResult(Map<String, String> files, String billingId) {
            this.files = files;
            this.billingId = billingId;
        }

        public Map<String, String> getFiles() { return files; }

        public String getBillingId() { return billingId; }
    }

    /** Supplies the Authorization header of the signed-in user. */
    public interface AuthorizationProvider {
        String getAuthorization() throws IOException;
    }

    private final MiuraKeyInjectionService service;
    private final AuthorizationProvider authorization;
    private final File workDirectory;

    public PaymentManager(MiuraKeyInjectionService service, AuthorizationProvider authorization, File workDirectory) {
        this.service = service;
        this.authorization = authorization;
        this.workDirectory = workDirectory;
    }

    /**
     * Sends the reader's provisioning files (file name to base64 content) and returns the key
     * files to install.
     */
    public KeyRequestResult requestKeys(KeyRequestDevice device, Map<String, String> base64Provisions) throws IOException {
        // A random UUID folder keeps repeated or parallel requests from sharing files, and the
        // finally block removes it whatever the outcome.
        File dir = new File(workDirectory, UUID.randomUUID().toString());
        try {
            File out = new File(dir, "provisions");
            out.mkdirs();
            ArrayList<MiuraKeyInjectionFile> files = new ArrayList<>();
            for (Map.Entry<String, String> entry : base64Provisions.entrySet()) {
                // Only the last name part of each key is used, so a key such as a/b.bin is written
                // as provisions/b.bin.
                File f = new File(out, new File(entry.getKey()).getName());
                try (FileOutputStream os = new FileOutputStream(f)) {
                    os.write(Base64.decode(entry.getValue(), Base64.DEFAULT));
                }
                files.add(MiuraKeyInjectionFile.fromFile(f));
            }
            MiuraKeyInjectionRequest request = new MiuraKeyInjectionRequest(device.getMake(), device.getModel(), files);
            retrofit2.Response<MiuraKeyInjectionResponse> response =
                    service.initializeHardware(authorization.getAuthorization(), request).execute();
            MiuraKeyInjectionResponse body = response.body();
            // A 2xx reply without a body also counts as a failure, and the message carries the
            // HTTP code, for example "HTTP 401".
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Key request failed with HTTP " + response.code());
            }
            List saved = body.saveFiles(new File(dir, "keys"));
            Map<String, String> result = new HashMap<>();
            // Reads each saved key file back and re-encodes it with Base64.DEFAULT, which breaks
            // long output into lines; the result is a HashMap keyed by file name, so it keeps no
            // save order.
            for (Object o : saved) {
                File f = (File) o;
                byte[] bytes;
                try (FileInputStream is = new FileInputStream(f)) {
                    bytes = is.readAllBytes();
                }
                result.put(f.getName(), Base64.encodeToString(bytes, Base64.DEFAULT));
            }
            return new KeyRequestResult(result, body.getBillingId());
        } finally {
            deleteRecursively(dir);
        }
    }

    /** Tells the gateway the keys of billingId were installed. */
    public void ackKeys(String billingId) throws IOException {
        // The billing id is sent with the flag true, and a reply outside 2xx becomes an
        // IOException carrying its code.
        retrofit2.Response<Void> response =
                service.updateBillingConfiguration(authorization.getAuthorization(), billingId, true).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Key acknowledgement failed with HTTP " + response.code());
        }
    }

    /**
     * Deletes children first because a directory must be empty before it can be removed; listFiles
     * returns null for a plain file or a missing path, which ends the descent there.
     */
    private static void deleteRecursively(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) deleteRecursively(c);
        }
        f.delete();
    }
}
