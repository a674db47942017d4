/*
 * Static helpers that write and read values on an Android Parcel so that null survives the round
 * trip. Most nullable types go out as a presence byte, 1 for a value or 0 for null, followed by
 * the value only when present. A Parcel has no field names, so each read method must be called in
 * the same order, and for the same type, as its matching write. ints and floats go out raw, enums
 * as their name with "" for null, BigDecimal as its string, and CurrencyUnit and Money through
 * Java serialization.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

public class ParcelHelper {
    public static void writeSerializable(Parcel out, java.io.Serializable v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeSerializable(v);
        }
    }

    public static void writeString(Parcel out, String v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeString(v);
        }
    }

    public static void writeTypedList(Parcel out, List v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeTypedList(v);
        }
    }

    public static void writeParcelable(Parcel out, Parcelable v, int flag) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeParcelable(v, flag);
        }
    }

    /**
     * Writes v into a pooled Parcel from Parcel.obtain and rewinds it to position 0 so the caller
     * can read it straight back; releasing it with recycle is left to the caller.
     */
    public static Parcel marshall(Parcelable v) {
        Parcel p = Parcel.obtain();
        v.writeToParcel(p, 0);
        p.setDataPosition(0);
        return p;
    }

    /*
     * Date read/write
     */
    public static Date readDate(Parcel in) {
        Date v;
        if (in.readByte() == 1) {
            v = new Date(in.readLong());
        } else {
            v = null;
        }
        return v;
    }

    public static void writeDate(Parcel out, Date v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeLong(v.getTime());
        }
    }

    /**
     * No presence byte here, since writeEnum sends "" for null and "" reads back as null. Any
     * other string must be an exact constant name of clz, or Enum.valueOf throws
     * IllegalArgumentException.
     */
    public static Enum readEnum(Parcel in, Class clz) {
        String str = in.readString();
        return (str.equals("")) ? null : Enum.valueOf(clz, str);
    }

    public static void writeEnum(Parcel out, Enum v) {
        if (v == null) {
            out.writeString("");
        } else
            out.writeString(v.name());
    }

    public static float readFloat(Parcel in) {
        return in.readFloat();
    }

    public static void writeFloat(Parcel out, float v) {
        out.writeFloat(v);
    }

    public static int readInt(Parcel in) {
        return in.readInt();
    }

    public static void writeInt(Parcel out, int v) {
        out.writeInt(v);
    }

    /**
     * The conditional yields an Integer, so a 0 presence byte gives null without reading an int.
     */
    public static Integer readInteger(Parcel in) {
        return (in.readByte() == 1) ? in.readInt() : null;
    }

    public static void writeInteger(Parcel out, Integer v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeInt(v);
        }
    }

    /**
     * Elements are read with ParcelHelper's class loader, which must be able to load each
     * element's class, such as NotificationInfo for NotificationConfig.
     */
    public static List readArrayList(Parcel in) {
        List v;
        if (in.readByte() == 1) {
            v = new ArrayList();
            in.readList(v, ParcelHelper.class.getClassLoader());
        } else {
            v = null;
        }
        return v;
    }

    public static void writeList(Parcel out, List v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeList(v);
        }
    }

    public static Serializable readSerializable(Parcel in) {
        return (in.readByte() == 1) ? in.readSerializable() : null;
    }

    public static Parcelable readParcelable(Parcel in, ClassLoader loader) {
        return (in.readByte() == 1) ? in.readParcelable(loader) : null;
    }

    public static String readString(Parcel in) {
        return (in.readByte() == 1) ? in.readString() : null;
    }

    public static List readTypedList(Parcel in, Parcelable.Creator creator) {
        List v;
        if (in.readByte() == 1) {
            v = new ArrayList();
            in.readTypedList(v, creator);
        } else {
            v = null;
        }
        return v;
    }

    /**
     * Both null and "" give null; otherwise the string from writeBigDecimal is parsed back. For
     * example, 12.50 returns with its scale of 2, and a value printed as 1E+3 parses back as well.
     */
    public static BigDecimal readBigDecimal(Parcel in) {
        String v = readString(in);
        if (v != null && v.length() > 0) {
            return new BigDecimal(v);
        }
        return null;
    }

    public static void writeBigDecimal(Parcel out, BigDecimal v) {
        writeString(out, (v != null) ? v.toString() : null);
    }

    public static CurrencyUnit readCurrencyUnit(Parcel in) {
        return (CurrencyUnit) readSerializable(in);
    }

    public static void writeCurrencyUnit(Parcel out, CurrencyUnit v) {
        writeSerializable(out, v);
    }

    public static Money readMoney(Parcel in) {
        return (Money) readSerializable(in);
    }

    public static void writeMoney(Parcel out, Money v) {
        writeSerializable(out, v);
    }

    /**
     * Reads two bytes: the presence byte, then 1 or 0, and any nonzero value byte reads as true.
     */
    public static Boolean readBoolean(Parcel in) {
        return (in.readByte() == 1) ? (in.readByte() != 0) : null;
    }

    public static void writeBoolean(Parcel out, Boolean v) {
        if (v == null)
            out.writeByte((byte) 0);
        else {
            out.writeByte((byte) 1);
            out.writeByte((byte) (v ? 1 : 0));
        }
    }
}
