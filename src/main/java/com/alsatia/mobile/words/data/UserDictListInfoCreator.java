package com.alsatia.mobile.words.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for UserDictListInfo. The byte argument only selects the package-private constructor,
 * which reads fields in writeToParcel order.
 */
final class UserDictListInfoCreator implements
        Parcelable.Creator {

    @Override
    public final UserDictListInfo createFromParcel(Parcel parcel) {
        return new UserDictListInfo(parcel, (byte) 0);
    }

    @Override
    public final UserDictListInfo[] newArray(int i) {
        return new UserDictListInfo[i];
    }
}
