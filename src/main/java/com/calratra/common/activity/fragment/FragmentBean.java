/*
 * Serializable holder for a fragment class name, a title and a Bundle of arguments. Since Bundle
 * cannot go through Java serialization, writeObject and readObject add a byte array after the
 * default fields.
 */
package com.calratra.common.activity.fragment;

import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FragmentBean implements Serializable {
    private static final long serialVersionUID = -6812293880300279285L;
    private String fragmentClass;
    private String fragmentTitle;
    /**
     * Bundle is not Serializable: writeObject and readObject carry it as the bytes of a Parcel.
     */
    private transient Bundle datas;

    public String getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(String fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public String getFragmentTitle() {
        return fragmentTitle;
    }

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public Bundle getDatas() {
        return datas;
    }

    public void setDatas(Bundle datas) {
        this.datas = datas;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields must be written first and the byte array after them, the same order
        // readObject reads them back.
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        // writeBundle accepts a null Bundle, so a bean without datas still writes a byte array.
        parcel.writeBundle(datas);
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is reset to 0 before
        // reading the Bundle back.
        parcel.setDataPosition(0);
        // FragmentBean's class loader is given so that Parcelable values stored in the Bundle can
        // be rebuilt.
        datas = parcel.readBundle(FragmentBean.class.getClassLoader());
        parcel.recycle();
    }

}
