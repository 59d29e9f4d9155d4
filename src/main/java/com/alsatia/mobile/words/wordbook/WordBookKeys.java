package com.alsatia.mobile.words.wordbook;

/**
 * 共用 Key值
 *  
 */
public final class WordBookKeys {
	/** 用户ID Key */
	static public String userIdKey = "userID";
	/** 词表排序 Key */
	static public String wordListSortKey = "wordListSort";
	/** 分阶段复习Index Key */
	static public String stageItemIndexKey = "stageItemIndex";
	/** 分期复习的Date Key */
	static public String stageItemDateKey = "stageItemDate";
	/** 单元ID Key */
	static public String unitListIdKey = "unitListID";
	/** 学习阶段ID Key */
	static public String unitPhaseIdKey = "unitPhaseID";
	/** 单元是否完成学习 Key */
	static public String unitCompletedKey = "unitIsCompleted";
	/** 单词Index Key */
	static public String wordItemIndexKey = "wordItemIndex";
	/** 单词类型 Key */
	static public String wordItemProtoKey = "wordItemProto";
	/** 书签 - 词表末尾 Key */
	static public String bookmarkEndKey = "boomarkEnd";
	
	/** sd卡上的Voice Path */
	static public String voicesDirPath = "/AlsaTia/Voices";
	/** sd卡上的书签 Path */
	static public String bookmarkDirPath = "/AlsaTia/Bookmark";
	/** sd卡上的数据库 Path */
	static public String dbDirPath = "/AlsaTia/DB";
	/** sd卡上的基本数据 Path */
	static public String basicDirPath = "/AlsaTia/Basic";
	/** sd卡上的信息 Path */
	static public String infoDirPath = "/AlsaTia/Info";
	/** 单元的uid Key */
	static public String unitUidKey = "unit_uid";
}
