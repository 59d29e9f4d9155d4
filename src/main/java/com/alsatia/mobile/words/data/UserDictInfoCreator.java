/*
 * Lets Android rebuild UserDictInfo objects from a Parcel and allocate typed arrays of them;
 * UserDictInfo exposes an instance as CREATOR.
 */
package com.alsatia.mobile.words.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for UserDictInfo, through its package-private Parcel constructor.
 */
final class UserDictInfoCreator implements
		Parcelable.Creator {

	@Override
	public final UserDictInfo createFromParcel(Parcel parcel) {
		return new UserDictInfo(parcel);
	}

	@Override
	public final UserDictInfo[] newArray(int i) {
		return new UserDictInfo[i];
	}
}
