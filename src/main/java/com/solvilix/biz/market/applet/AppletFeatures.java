/*
 * Keeps per-user applet state in shared preferences through SpUtils, for each of the codes roots,
 * collins, affixes and oxford. Each code has an integer status key and a boolean disabled key.
 * Every key is a fixed prefix followed by UserStore.getUserId, so values saved under one user id
 * are not read back under another. saveAllStatuses takes a server list of applets and routes each
 * one to its code's saver, and the getters read values back with default 0 for status and false
 * for disabled. isValidState and describeStatus are pure helpers over the same integer states,
 * which callers use to decide whether to notify and what text to show.
 */
package com.solvilix.biz.market.applet;

import android.content.Context;
import android.text.TextUtils;

import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.util.SpUtils;

import java.util.List;

/**
 *  该类保存插件的一些内部状态
 *
 */
public class AppletFeatures {

    /**
     * Returns at once on a null context or list. Applets whose codeName matches none of the four
     * codes are skipped. Each match overwrites the stored status, so if a code appears twice in
     * the list, the later entry wins.
     */
    public static void saveAllStatuses(Context context, List<Applet> applets) {
        if (context == null || applets == null) {
            return;
        }
        for (Applet applet : applets) {
            switch (applet.codeName) {
                case "roots":
                    saveRootsStatus(context, applet.state);
                    break;
                case "collins":
                    saveCollinsStatus(context, applet.state);
                    break;
                case "affixes":
                    saveAffixesStatus(context, applet.state);
                    break;
                case "oxford":
                    saveOxfordStatus(context, applet.state);
                default:
                    break;
            }
        }
    }

    /**
     * A null context writes nothing; otherwise the status goes under the current user's oxford
     * key.
     */
    private static void saveOxfordStatus(Context context, int state) {
        if(context != null) {
            SpUtils.putInt(context, getInternalKeyOxfordStatus(context), state);
        }
    }

    /**
     * The key is the prefix plus whatever UserStore returns as the user id, so it changes when
     * that id changes.
     */
    private static String getInternalKeyOxfordStatus(Context context) {
        return "applet_status_internal_oxford" + UserStore.getUserId(context);
    }

    /**
     * Same pattern as the other savers: with a null context nothing is written.
     */
    public static void saveRootsStatus(Context context, int state) {
        if (context != null) {
            SpUtils.putInt(context, getInternalKeyRootsStatus(context), state);
        }
    }

    public static void saveCollinsStatus(Context context, int state) {
        if (context != null) {
            SpUtils.putInt(context, getInternalKeyCollinsStatus(context), state);
        }
    }

    public static void saveAffixesStatus(Context context, int state) {
        if (context != null) {
            SpUtils.putInt(context, getInternalKeyAffixesStatus(context), state);
        }
    }

    /**
     * Dispatches on code to the matching getter. An unrecognised code returns -1, which differs
     * from the 0 that the getters give for a status never saved. code must not be null, because a
     * switch on a null String throws NullPointerException.
     */
    public static int getStatusByCode(Context context, String code) {
        int status = -1;
        switch (code) {
            case "roots":
                status = getRootsStatus(context);
                break;
            case "collins":
                status = getCollinsStatus(context);
                break;
            case "affixes":
                status = getAffixesStatus(context);
                break;
            case "oxford":
                status = getOxfordStatus(context);
                break;
            default:
                break;
        }
        return status;
    }

    public static int getOxfordStatus(Context context) {
        // Defaults to 0 when nothing has been saved for this user.
        return SpUtils.getInt(context, getInternalKeyOxfordStatus(context), 0);
    }

    public static boolean isOxfordEnabled(Context context) {
        int state = getOxfordStatus(context);
        // Only states 1 and 2 count as enabled. A stored 0, 3 or 4, or any other value, reads as
        // not enabled; the same rule is used for every code below.
        return state == 2 || state == 1;
    }

    public static int getCollinsStatus(Context context) {
        return SpUtils.getInt(context, getInternalKeyCollinsStatus(context), 0);
    }

    public static boolean isCollinsEnabled(Context context) {
        int state = getCollinsStatus(context);
        return state == 2 || state == 1;
    }

    public static int getRootsStatus(Context context) {
        return SpUtils.getInt(context, getInternalKeyRootsStatus(context), 0);
    }

    public static boolean isRootsEnabled(Context context) {
        int state = getRootsStatus(context);
        return state == 2 || state == 1;
    }

    public static int getAffixesStatus(Context context) {
        return SpUtils.getInt(context, getInternalKeyAffixesStatus(context), 0);
    }

    public static boolean isAffixesEnabled(Context context) {
        int state = getAffixesStatus(context);
        return state == 2 || state == 1;
    }

    /**
     * Sets a per-user disabled flag that is separate from the integer status. The status key is
     * left as it is, and no method in this class sets the flag back to false.
     */
    public static void disableRoots(Context context) {
        if (context != null) {
            SpUtils.putBoolean(context, getInternalKeyRootsDisabled(context), true);
        }
    }

    public static void disableCollins(Context context) {
        if (context != null) {
            SpUtils.putBoolean(context, getInternalKeyCollinsDisabled(context), true);
        }
    }

    public static void disableAffixes(Context context) {
        if (context != null) {
            SpUtils.putBoolean(context, getInternalKeyAffixesDisabled(context), true);
        }
    }

    public static boolean isRootsDisabled(Context context) {
        return SpUtils.getBoolean(context, getInternalKeyRootsDisabled(context), false);
    }

    public static boolean isCollinsDisabled(Context context) {
        return SpUtils.getBoolean(context, getInternalKeyCollinsDisabled(context), false);
    }

    public static boolean isOxfordDisabled(Context context) {
        return SpUtils.getBoolean(context, getInternalKeyOxfordDisabled(context), false);
    }

    public static boolean isAffixesDisabled(Context context) {
        return SpUtils.getBoolean(context, getInternalKeyAffixesDisabled(context), false);
    }

    /**
     * Status and disabled keys use different prefixes, so the int value and the boolean value for
     * one code never share a preference entry.
     */
    private static String getInternalKeyRootsStatus(Context context) {
        return "applet_status_internal_roots" + UserStore.getUserId(context);
    }

    private static String getInternalKeyCollinsStatus(Context context) {
        return "applet_status_internal_collins" + UserStore.getUserId(context);
    }

    private static String getInternalKeyAffixesStatus(Context context) {
        return "applet_status_internal_affixes" + UserStore.getUserId(context);
    }

    private static String getInternalKeyRootsDisabled(Context context) {
        return "applet_disable_internal_roots" + UserStore.getUserId(context);
    }

    private static String getInternalKeyCollinsDisabled(Context context) {
        return "applet_disable_internal_collins" + UserStore.getUserId(context);
    }

    private static String getInternalKeyOxfordDisabled(Context context) {
        return "applet_disable_internal_oxford" + UserStore.getUserId(context);
    }

    private static String getInternalKeyAffixesDisabled(Context context) {
        return "applet_disable_internal_affixes" + UserStore.getUserId(context);
    }

    /**
     * 判断指定的功能状态状态转换是否合法
     */
    public static boolean isValidState(int oldState, int newState) {
        // Transitions are allowed only between the group 0, 3, 4 and the group 1, 2, in either
        // direction. For example, 0 to 1 is valid; 1 to 2 is not, because both states are in the
        // same group. Any unknown old state, such as 5, gives false.
        boolean valid = false;
        switch (oldState) {
            case 0:
            case 3:
            case 4: {
                if (newState == 1 || newState == 2) {
                    valid = true;
                }
                break;
            }
            case 1:
            case 2: {
                if (newState == 0 || newState == 4 || newState == 3) {
                    valid = true;
                }
                break;
            }
            default:
                break;
        }

        return valid;
    }

    /**
     * 将状态转为显示的文本
     * @param state 功能状态
     * @param code 功能代号
     * @param forCombinedApplet 是否是中英双解词典
     * @return 状态的文本描述
     */
    public static String describeStatus(int state, String code, boolean forCombinedApplet) {
        // Unknown states fall through to this empty string.
        String appletStatus = "";
        switch (state) {
            case 0:
                appletStatus = "未开启";
                break;
            case 1:
                // For the collins and oxford codes, states 1 and 2 show the same text, and only
                // forCombinedApplet chooses between the two forms. Other codes show trial text for
                // 1 and enabled text for 2.
                if (TextUtils.equals(code, "collins") || TextUtils.equals(code, "oxford")) {
                    appletStatus = forCombinedApplet ? "中英双解" : "英解";
                } else {
                    appletStatus = "试用中";
                }
                break;
            case 2:
                if (TextUtils.equals(code, "collins") || TextUtils.equals(code, "oxford")) {
                    appletStatus = forCombinedApplet ? "中英双解" : "英解";
                } else {
                    appletStatus = "已开启";
                }
                break;
            case 3:
                // State 3 shows the same text as 0, and state 4 the same as a non-dictionary code
                // in state 2.
                appletStatus = "未开启";
                break;
            case 4:
                appletStatus = "已开启";
                break;
            default:
                break;
        }
        return appletStatus;
    }
}
