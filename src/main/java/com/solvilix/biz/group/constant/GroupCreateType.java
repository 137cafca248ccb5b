/*
 * Three kinds of group creation, each shown by a label picked by ordinal; fromInt maps a position
 * back to a kind, defaulting to the public kind.
 */
package com.solvilix.biz.group.constant;

public enum GroupCreateType {
	CREATE_PUBLIC_GROUP,    //普通公开小组
	CREATE_PRIVATE_GROUP,    //普通私密小组
	CREATE_CLASS_GROUP;         //班级

	static private String[] mText={"创建公开小组","创建私密小组","创建班级"};

	@Override
	public String toString() {
		return mText[this.ordinal()];
	}

	public static GroupCreateType fromInt (int position) {
		// Positions outside 0 to 2, such as -1 or 3, give CREATE_PUBLIC_GROUP instead of throwing.
		if (position < 0 || position > 2)
			return CREATE_PUBLIC_GROUP;
		return values()[position];
	}
}
