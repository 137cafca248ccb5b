package com.solvilix.biz.elevator.task.listen.contract;

import android.view.View;

import com.solvilix.biz.elevator.task.listen.view.model.ListenConfig;
import com.solvilix.tools.mvp.Marker;

import java.util.List;

/**
 * View side of the listen task. The note calls carry the note's id and the index of its question
 * in the current group.
 */
public interface ListenView extends Marker {

    String getTitle();

    /**
     * 显示进度
     */
    void showProgress(int questionIndex);

    void showError(int questionIndex, String noteId, String noteContent);

    void showTooltip(View view, String text);

    void showPopup(View anchor, String noteId, int questionIndex, int subPosition);

    void showMenu(View anchor, String noteId, boolean checked, int questionIndex, int voteType);

    void showItems(List<ListenConfig> items);

    void setSelected(int questionIndex);

    void showDialog(View owner, String noteId, int questionIndex, int subPosition);
}
