/*
 * View contract for the listening task screen, extending SBMvpViewContract with ListenView.
 * Through it the presenter side can show or hide loading, show an error, show list items with or
 * without a checkMore flag, show notes, and get the action view.
 */
package com.solvilix.biz.elevator.task.listen.view;

import android.view.View;

import com.solvilix.biz.common.mvp3.SBMvpViewContract;
import com.solvilix.biz.elevator.task.listen.contract.ListenView;
import com.solvilix.biz.elevator.task.listen.view.model.ListenBase;
import com.solvilix.biz.elevator.task.note.model.NoteModel;

import java.util.List;

public interface ListenTaskView extends SBMvpViewContract<ListenView> {

    View getActionView();

    void showLoading();

    void hideLoading();

    void showError();

    void showItems(List<ListenBase> items);

    void showItemsAndCheckMore(List<ListenBase> items, boolean checkMore);

    void showNotes(List<NoteModel> notes);
}
