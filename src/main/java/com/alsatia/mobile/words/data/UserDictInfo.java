/*
 * Describes a user's dictionary, parsed from JSON and passed between Android components as a
 * Parcelable. parse requires Row_ID, DictType and CurrStatus, defaults the rest, and attaches the
 * optional P2Cycle study cycle and the Lists entries. Only the scalar fields travel through the
 * Parcel, so the Parcel constructor must read them in the exact order writeToParcel writes them,
 * and cycle and lists come back null after unparcelling.
 */
package com.alsatia.mobile.words.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户词典信息
 * 
 */
public class UserDictInfo implements Parcelable {

	private static final String TAG = UserDictInfo.class.getSimpleName();

	public String rowId;
	public String userId;
	public int schemaVer;
	public int currStatus;
	/**
	 * 是否为当前词典
	 */
	public int isCurrDict;
	public int dictType;
	public int routineCount;
	public String ownerType;
	public String memo;
	/**
	 * 时间戳
	 */
	public long timestamp;

	public StudyCycle cycle;
	public ArrayList lists;

	/**
	 * Android rebuilds instances through this; its createFromParcel calls the package-private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new UserDictInfoCreator();

	public UserDictInfo() {
		lists = null;
		cycle = null;
		routineCount = 0;
		// parse never reads a timestamp, so parsed objects keep this 0 until some caller assigns
		// one.
		timestamp = 0;
	}

	UserDictInfo(Parcel parcel) {
		userId = parcel.readString();
		rowId = parcel.readString();
		dictType = parcel.readInt();
		schemaVer = parcel.readInt();
		currStatus = parcel.readInt();
		isCurrDict = parcel.readInt();
		routineCount = parcel.readInt();
		timestamp = parcel.readLong();
		ownerType = parcel.readString();
		memo = parcel.readString();
	}

	public static UserDictInfo parse(JSONObject jobj) {

		UserDictInfo item = null;

		try {
			if (jobj != null) {
				item = new UserDictInfo();

				item.rowId = jobj.getString("Row_ID");
				item.dictType = jobj.getInt("DictType");
				item.currStatus = jobj.getInt("CurrStatus");
				item.userId = jobj.optString("UserID");
				item.schemaVer = jobj.optInt("SchemaVer");
				item.isCurrDict = jobj.optInt("IsCurrDict");
				item.routineCount = jobj.optInt("RoutineCount");

				// When P2Cycle is missing, cycle stays null, and DictFamiliarity then treats the
				// cycle as having zero parts.
				JSONObject jobjCycle = jobj.optJSONObject("P2Cycle");
				if (jobjCycle != null) {
					item.cycle = StudyCycle.parse(jobjCycle);
				}

				JSONArray jarrDictList = jobj.optJSONArray("Lists");
				if (jarrDictList != null) {
					ArrayList list = new ArrayList();
					for (int i = 0; i < jarrDictList.length(); i++) {
						// A list entry that fails to parse is added as null rather than skipped,
						// so list size matches the JSON array length.
						UserDictListInfo child = UserDictListInfo.parse(jarrDictList.getJSONObject(i));
						list.add(child);
					}
					item.lists = list;
				}

				item.ownerType = jobj.optString("OwnerType");
				item.memo = jobj.optString("Memo");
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
		parcel.writeString(userId);
		parcel.writeString(rowId);
		parcel.writeInt(dictType);
		parcel.writeInt(schemaVer);
		parcel.writeInt(currStatus);
		parcel.writeInt(isCurrDict);
		parcel.writeInt(routineCount);
		parcel.writeLong(timestamp);
		parcel.writeString(ownerType);
		parcel.writeString(memo);
	}

}
