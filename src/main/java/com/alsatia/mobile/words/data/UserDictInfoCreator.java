package com.alsatia.mobile.words.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for UserDictInfo. The byte argument only selects the package-private constructor.
 */
final class UserDictInfoCreator implements
		Parcelable.Creator {

	@Override
	public final UserDictInfo createFromParcel(Parcel parcel) {
		return new UserDictInfo(parcel, (byte) 0);
	}

	@Override
	public final UserDictInfo[] newArray(int i) {
		return new UserDictInfo[i];
	}
}
