/*
 * Decodes a fixed-layout reader version record into trimmed text fields and a list of fifteen
 * kernel name/version pairs, with value equality, a matching hash and a JSON string form. The
 * constructor walks the array with a running offset and reads 64-, 32- or 10-byte slices in a set
 * order. It parses only when at least 1064 bytes are present; shorter input leaves every field
 * null. equals, hashCode and toString all read the same twelve fields, so a field added to the
 * layout must be added to all three.
 */
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderVersionInfoExt implements Serializable {
    private static final String TAG = ReaderVersionInfoExt.class.getSimpleName();

    /**
     * The public way to build an instance; the private constructor does all the parsing.
     */
    public static ReaderVersionInfoExt newInstance(byte[] readerVersionInfoExtData) {
        return new ReaderVersionInfoExt(readerVersionInfoExtData);
    }

    private String contactReaderApplication;
    private String contactlessReaderApplication;

    private String hardwareNameL1;
    private String hardwareVersionL1;
    private String softwareNameL1;
    private String softwareVersionL1;
    private String softwareNameL2;
    private String softwareVersionL2;

    private List<KernelVersionInfo> kernelInfo;
    private String pedVersion;
    private String hardwareType;
    private String deviceType;

    private ReaderVersionInfoExt(byte[] readerVersionInfoExtData) {
        // 1064 is the exact size of the layout: the eight header fields take 350 bytes, fifteen
        // kernel entries of 32 + 10 bytes take 630, and the PED version, hardware type and device
        // type take 84, so 350 + 630 + 84 = 1064; bytes after that are ignored.
        if (readerVersionInfoExtData.length >= 1064) {
            // An exception part way through is logged and swallowed, so the fields read before it
            // stay set and the rest stay null.
            try {
                int index = 0;

                contactReaderApplication
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 64).trim();
                index += 64;

                contactlessReaderApplication
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 64).trim();
                index += 64;

                hardwareNameL1
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 64).trim();
                index += 64;

                hardwareVersionL1
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 10).trim();
                index += 10;

                softwareNameL1
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 64).trim();
                index += 64;

                softwareVersionL1
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 10).trim();
                index += 10;

                softwareNameL2
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 64).trim();
                index += 64;

                softwareVersionL2
                        = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 10).trim();
                index += 10;

                // Kernel entries start at offset 350, and entry p covers offsets 350 + 42 × (p −
                // 1) through 41 bytes later, so entry 15 ends at byte 979 and the PED version
                // starts at 980.
                kernelInfo = new ArrayList<>();

                // Kernel numbers run from 1 to 15 and are passed to KernelVersionInfo.newInstance
                // with each name/version pair.
                for (int p = 1; p < 16; p++) {
                    String kernelName = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 32).trim();
                    index += 32;

                    String kernelVersion = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 10).trim();
                    index += 10;

                    KernelVersionInfo kernelVersionInfo = KernelVersionInfo.newInstance(p, kernelName, kernelVersion);
                    kernelInfo.add(kernelVersionInfo);
                }

                pedVersion = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 10).trim();
                // The PED version is the only field also run through
                // StringUtils.replaceNonASCIICharacters.
                pedVersion = StringUtils.replaceNonASCIICharacters(pedVersion);
                index += 10;

                hardwareType = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 64).trim();
                index += 64;

                deviceType = ByteUtils.byteArray2StringFromIndexWithLength(readerVersionInfoExtData, index, 10).trim();
            } catch (Exception ex) {
                LogUtils.write(TAG, ex);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because the class is final, the exact-class test accepts the same non-null arguments an
        // instanceof check would.
        if ((obj == null) || (obj.getClass() != ReaderVersionInfoExt.class)) {
            return false;
        }

        ReaderVersionInfoExt other = (ReaderVersionInfoExt) obj;

        // Compares all twelve fields through their getters. Null fields are compared null-safely.
        return !((fieldEquals(getContactReaderApplication(), other.getContactReaderApplication()) == false)
                || (fieldEquals(getContactlessReaderApplication(), other.getContactlessReaderApplication()) == false)
                || (fieldEquals(getHardwareNameL1(), other.getHardwareNameL1()) == false)
                || (fieldEquals(getHardwareVersionL1(), other.getHardwareVersionL1()) == false)
                || (fieldEquals(getSoftwareNameL1(), other.getSoftwareNameL1()) == false)
                || (fieldEquals(getSoftwareVersionL1(), other.getSoftwareVersionL1()) == false)
                || (fieldEquals(getSoftwareNameL2(), other.getSoftwareNameL2()) == false)
                || (fieldEquals(getSoftwareVersionL2(), other.getSoftwareVersionL2()) == false)
                || (fieldEquals(getKernelInfo(), other.getKernelInfo()) == false)
                || (fieldEquals(getPedVersion(), other.getPedVersion()) == false)
                || (fieldEquals(getHardwareType(), other.getHardwareType()) == false)
                || (fieldEquals(getDeviceType(), other.getDeviceType()) == false));
    }

    /**
     * Two nulls count as equal and a null never equals a non-null value; kernel lists compare
     * through List.equals, element by element and in order.
     */
    private static boolean fieldEquals(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    public String getContactReaderApplication() {
        return contactReaderApplication;
    }

    public String getContactlessReaderApplication() {
        return contactlessReaderApplication;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getHardwareNameL1() {
        return hardwareNameL1;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getHardwareVersionL1() {
        return hardwareVersionL1;
    }

    public List<KernelVersionInfo> getKernelInfo() {
        return kernelInfo;
    }

    public String getPedVersion() {
        return pedVersion;
    }

    public String getSoftwareNameL1() {
        return softwareNameL1;
    }

    public String getSoftwareNameL2() {
        return softwareNameL2;
    }

    public String getSoftwareVersionL1() {
        return softwareVersionL1;
    }

    public String getSoftwareVersionL2() {
        return softwareVersionL2;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve fields that equals checks with a multiplier of 31, a null field
        // adding 0, so equal objects get equal hashes.
        int hash = 1;
        hash = 31 * hash + (null == contactReaderApplication ? 0 : contactReaderApplication.hashCode());
        hash = 31 * hash + (null == contactlessReaderApplication ? 0 : contactlessReaderApplication.hashCode());
        hash = 31 * hash + (null == hardwareNameL1 ? 0 : hardwareNameL1.hashCode());
        hash = 31 * hash + (null == hardwareVersionL1 ? 0 : hardwareVersionL1.hashCode());
        hash = 31 * hash + (null == softwareNameL1 ? 0 : softwareNameL1.hashCode());
        hash = 31 * hash + (null == softwareVersionL1 ? 0 : softwareVersionL1.hashCode());
        hash = 31 * hash + (null == softwareNameL2 ? 0 : softwareNameL2.hashCode());
        hash = 31 * hash + (null == softwareVersionL2 ? 0 : softwareVersionL2.hashCode());
        hash = 31 * hash + (null == kernelInfo ? 0 : kernelInfo.hashCode());
        hash = 31 * hash + (null == pedVersion ? 0 : pedVersion.hashCode());
        hash = 31 * hash + (null == hardwareType ? 0 : hardwareType.hashCode());
        hash = 31 * hash + (null == deviceType ? 0 : deviceType.hashCode());

        return hash;
    }

    @Override
    public String toString() {
        // org.json drops a key when put is given null, so fields left null by a short or failed
        // parse are missing from the output rather than written as null.
        JSONObject object = new JSONObject();
        try {
            object.put("contact_reader_application", getContactReaderApplication());
            object.put("contactless_reader_application", getContactlessReaderApplication());
            object.put("l1_hardware_name", getHardwareNameL1());
            object.put("l1_hardware_version", getHardwareVersionL1());
            object.put("l1_software_name", getSoftwareNameL1());
            object.put("l1_software_version", getSoftwareVersionL1());
            object.put("l2_software_name", getSoftwareNameL2());
            object.put("l2_software_version", getSoftwareVersionL2());
            JSONArray jsonArray = new JSONArray();
            // A null kernel list is replaced by an empty one, so kernel_info comes out as an empty
            // array instead of being left out.
            for (KernelVersionInfo kernelVersionInfo : (getKernelInfo() != null ? getKernelInfo() : new ArrayList<KernelVersionInfo>())) {
                // Each entry's toString must be JSON object text; otherwise the JSONException is
                // caught below, and kernel_info and every key after it are missing from the
                // result.
                jsonArray.put(new JSONObject(kernelVersionInfo.toString()));
            }
            object.put("kernel_info", jsonArray);
            object.put("ped_version", getPedVersion());
            object.put("hardware_type", getHardwareType());
            object.put("device_type", getDeviceType());
        } catch (JSONException e) {
            LogUtils.write(TAG, e);
        }
        return object.toString();
    }
}
