package com.solvilix.biz.elevator.task.listen.contract;

import android.view.View;

import com.solvilix.biz.elevator.task.listen.view.model.ListenConfig;
import com.solvilix.tools.mvp.Marker;

import java.util.List;

/**
 * View side of the listen task. Popups, menus and dialogs are positioned by an anchor view plus x
 * and y values passed by the caller.
 */
public interface ListenView extends Marker {

    String getTitle();

    /**
     * 显示进度
     */
    void showProgress(int progress);

    void showError(int type, String title, String msg);

    void showTooltip(View view, String text);

    void showPopup(View anchor, String text, int x, int y);

    void showMenu(View anchor, String title, boolean checked, int x, int y);

    void showItems(List<ListenConfig> items);

    void setSelected(int position);

    void showDialog(View owner, String title, int x, int y);
}
