package com.alsatia.mobile.words.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for UserDictListInfo, through its package-private Parcel constructor, which reads
 * fields in writeToParcel order.
 */
final class UserDictListInfoCreator implements
        Parcelable.Creator {

    @Override
    public final UserDictListInfo createFromParcel(Parcel parcel) {
        return new UserDictListInfo(parcel);
    }

    @Override
    public final UserDictListInfo[] newArray(int i) {
        return new UserDictListInfo[i];
    }
}
