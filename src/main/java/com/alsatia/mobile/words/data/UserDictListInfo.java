/*
 * Holds one list entry of a user's dictionary, parsed from JSON and carried through a Parcel.
 * parse requires ListID, RoutineIdx, IsCompleted and DMark, takes UID as optional (0 if absent)
 * and never sets remark. The boolean completed is parcelled as an int, 1 for true and 0 for false,
 * and the Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.alsatia.mobile.words.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户词典列表信息
 * 
 */
public class UserDictListInfo implements Parcelable {

	public int uid;
	public int listId;
	public int routineIdx;
	public boolean completed;
	public String mark;
	public String remark;

	public static final Parcelable.Creator CREATOR = new UserDictListInfoCreator();

	public UserDictListInfo() {
	}

	UserDictListInfo(Parcel parcel) {
		uid = parcel.readInt();
		listId = parcel.readInt();
		routineIdx = parcel.readInt();
		completed = parcel.readInt() == 1;
		mark = parcel.readString();
		remark = parcel.readString();
	}

	public static UserDictListInfo parse(JSONObject jobj) {

		UserDictListInfo item = null;

		try {
			if (jobj != null) {
				item = new UserDictListInfo();
				item.listId = jobj.getInt("ListID");
				item.routineIdx = jobj.getInt("RoutineIdx");
				item.completed = jobj.getBoolean("IsCompleted");
				item.mark = jobj.getString("DMark");
				item.uid = jobj.optInt("UID");
				return item;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(uid);
		parcel.writeInt(listId);
		parcel.writeInt(routineIdx);
		parcel.writeInt(completed ? 1 : 0);
		parcel.writeString(mark);
		parcel.writeString(remark);
	}

}
