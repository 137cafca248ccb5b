// Stand-in for Tencent IM's classic API com.tencent.TIMElemType (imsdk 2.x/3.x; no registry serves that API).
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video
}
