/*
 * Renders the answer sheet in an Android activity as a vertical list of collapsible sections and a
 * grid keyboard of answer choices; each section's cells hold a question label and its answer. Taps
 * on cells and keys are forwarded to the event listener, and the screen changes only through view
 * methods such as fillAnswer, showKeyboard and setCurrentItem. fillAnswer and updateSectionStatus
 * both work on the adapter's section list. They keep the section being worked on expanded and open
 * the next one once all its cells are filled. The submit menu item stays hidden until
 * createOptionsMenu has run and showSubmitButton is called.
 */
package com.solvilix.biz.exam.training.training.thiz.answersheet.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.Model;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.exam.training.R;
import com.solvilix.biz.exam.training.common.cview.AnswerSectionView;
import com.solvilix.biz.exam.training.common.data.PartMetaData;
import com.solvilix.biz.exam.training.common.helper.ConfirmDialog;
import com.solvilix.biz.exam.training.training.thiz.analysis.activity.ExamAnalysisWebViewListener;
import com.solvilix.biz.exam.training.training.thiz.answersheet.adapter.AnswerSheetAdapter;
import com.solvilix.biz.exam.training.training.thiz.answersheet.adapter.ItemClickListener;
import com.solvilix.biz.exam.training.training.thiz.answersheet.adapter.KeyboardAdapter;
import com.solvilix.biz.exam.training.training.thiz.answersheet.presenter.AnswerSheetEventListener;
import com.solvilix.biz.web.WebPageIntentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnswerSheetViewImpl extends SBMvpView<AnswerSheetEventListener>
    implements AnswerSheetView {

  private TextView introView;
  private TextView errorHintView;
  private RecyclerView sectionListView;
  private AnswerSheetAdapter sectionAdapter;
  private RecyclerView keyboardView;
  private KeyboardAdapter keyboardAdapter;
  private View bottomShadowView;

  /**
   * Kept so that fillAnswer can ask which section row is the last fully visible one.
   */
  private LinearLayoutManager sectionLayoutManager;

  public AnswerSheetViewImpl(Activity activity) {
    super(activity);

    introView = (TextView) activity.findViewById(R.id.answer_sheet_intro);
    errorHintView = (TextView) activity.findViewById(R.id.answer_sheet_error_hint);
    sectionListView = (RecyclerView) activity.findViewById(R.id.answer_sheet_container);
    sectionLayoutManager = new LinearLayoutManager(getActivity());
    sectionListView.setLayoutManager(sectionLayoutManager);


    sectionAdapter = new AnswerSheetAdapter(getActivity());
    sectionAdapter.setListener(new ItemClickListener() {
      @Override public void onItemClick(int position) {
      }

      // Receives a tapped cell as a section index plus a question index within that section, and
      // passes both on unchanged.
      @Override public void onItemClick(int sectionPosition, int position) {
        // When getEventListener() returns null, the click is dropped.
        if (getEventListener() != null) {
          getEventListener().onQuestionSelected(sectionPosition, position);
        }
      }
    });
    sectionListView.setAdapter(sectionAdapter);

    bottomShadowView = activity.findViewById(R.id.answer_sheet_bottom_shadow);
    keyboardView = (RecyclerView) activity.findViewById(R.id.answer_sheet_key_board);
    // Nested scrolling is turned off for the keyboard grid, so it does not take part in its
    // parent's scrolling.
    keyboardView.setNestedScrollingEnabled(false);
    keyboardAdapter = new KeyboardAdapter(getActivity());
    keyboardAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        // The key's text is read back from the adapter by position. A null item produces no event;
        // otherwise both the position and the text go to onAnswerChanged.
        String choice = (String) keyboardAdapter.getItem(position);
        if (choice != null) {
          if (getEventListener() != null) {
            getEventListener().onAnswerChanged(position, choice);
          }
        }
      }
    });
    // The grid starts with four columns; showKeyboard resets the span count to suit each set of
    // keys.
    keyboardView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
    keyboardView.setAdapter(keyboardAdapter);
  }

  @Override protected int getIndicatorViewId() {
    return R.id.answer_sheet_indicator_wrapper;
  }

  /**
   * Copies each part into an adapter section item, turning every slot into a cell with its label
   * and current answer. The first section starts expanded, and an empty parts list yields an empty
   * item list with nothing expanded.
   */
  @Override public void showSections(List<AnswerSheetPart> parts) {
    List<AnswerSheetAdapter.SectionItem> sectionItems = new ArrayList<>();
    for (AnswerSheetPart part : parts) {
      AnswerSheetAdapter.SectionItem sectionItem = new AnswerSheetAdapter.SectionItem();
      List<AnswerSectionView.CellContent> questions = new ArrayList<>();
      for (AnswerSlot slot : part.sections) {
        questions.add(new AnswerSectionView.CellContent(slot.label, slot.answer));
      }
      sectionItem.questions = questions;
      sectionItem.title = part.title;
      sectionItems.add(sectionItem);
    }
    if (!sectionItems.isEmpty()) {
      sectionItems.get(0).expanded = true;
    }
    sectionAdapter.setData(sectionItems);
  }

  @Override public void showKeyboard(List<String> tags) {
    // The keyboard and its shadow are made visible the first time keys are shown; later calls
    // leave their visibility as it is.
    if (keyboardView.getVisibility() != View.VISIBLE) {
      keyboardView.setVisibility(View.VISIBLE);
      bottomShadowView.setVisibility(View.VISIBLE);
    }
    // Five or more keys are laid out in two rows
    int col = tags.size() < 5 ? tags.size() : (int) Math.ceil(tags.size() / 2f);
    final RecyclerView.LayoutManager layoutManager = keyboardView.getLayoutManager();
    // The span count changes only when the layout manager is a grid and the count differs. For
    // example, 3 keys give 3 columns in one row, 6 keys give ceil(3.0) = 3 columns, and 7 keys
    // give ceil(3.5) = 4 columns, with 3 keys in the second row.
    if (layoutManager instanceof GridLayoutManager) {
      GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
      if (gridLayoutManager.getSpanCount() != col) {
        gridLayoutManager.setSpanCount(col);
      }
    }
    keyboardAdapter.setData(tags);
    // The layout request is posted to run after the current pass, so the grid is laid out again
    // with the new span count and key data.
    keyboardView.post(new Runnable() {
      @Override public void run() {
        layoutManager.requestLayout();
      }
    });
  }

  /**
   * An index out of range, either for the section list or for that section's questions, leaves the
   * screen unchanged.
   */
  @Override public void fillAnswer(int sectionIndex, int questionIndex, String answer) {
    List<AnswerSheetAdapter.SectionItem> items = sectionAdapter.getData();
    if (sectionIndex >= 0 && sectionIndex < items.size()) {
      AnswerSheetAdapter.SectionItem section = items.get(sectionIndex);
      if (questionIndex >= 0 && questionIndex < section.questions.size()) {
        // Expansion is updated before the answer is stored. For that reason updateSectionStatus
        // treats the cell at questionIndex as filled, even though it still holds the old answer.
        updateSectionStatus(items, sectionIndex, questionIndex);
        section.questions.get(questionIndex).answer = answer;
        sectionAdapter.notifyDataSetChanged();
        // The section counts as complete only when none of its cells has an empty or null answer
        // after this update.
        boolean isNeedExpand = true;
        for (AnswerSectionView.CellContent content : section.questions) {
          if (TextUtils.isEmpty(content.answer)) {
            isNeedExpand = false;
            break;
          }
        }
        if (isNeedExpand) {
          // When the next section exists and lies beyond the last fully visible row, the list
          // smooth-scrolls to it. E.g. completing section 1 while only rows 0 and 1 are fully
          // visible scrolls to row 2; completing the last section never scrolls.
          if (sectionIndex + 1 > sectionLayoutManager.findLastCompletelyVisibleItemPosition() && sectionIndex + 1 < items.size()) {
            sectionListView.smoothScrollToPosition(sectionIndex + 1);
          }
        }
      }
    }
  }

  /**
   * Collapses every section, then keeps the given one expanded while any of its other cells is
   * still empty. Otherwise it opens the following section, wrapping around: finishing section 2 of
   * 3 expands section 0. The list must not be empty, because its size is the divisor.
   */
  private void updateSectionStatus(List<AnswerSheetAdapter.SectionItem> items, int sectionPosition, int questionPosition) {
    AnswerSheetAdapter.SectionItem section = items.get(sectionPosition);
    for (AnswerSheetAdapter.SectionItem item : items) {
      item.expanded = false;
    }
    boolean unFinish = false;
    for (int i = 0; i < section.questions.size(); i++) {
      if (TextUtils.isEmpty(section.questions.get(i).answer) && i != questionPosition) {
        unFinish = true;
        break;
      }
    }
    section.expanded = unFinish;
    if (!unFinish) {
      items.get((sectionPosition + 1) % items.size()).expanded = true;
    }
  }

  /**
   * Only section rows currently attached to the list are checked. The row whose bound position
   * equals currentItem gets setCurrentCellError(true) and the others get false; rows scrolled off
   * screen are not touched.
   */
  @Override public void setCurrentItem(int currentItem) {
    for (int i = 0; i < sectionListView.getChildCount(); i++) {
      View child = sectionListView.getChildAt(i);
      RecyclerView.ViewHolder holder = sectionListView.getChildViewHolder(child);
      if (holder != null && holder instanceof AnswerSheetAdapter.SectionViewHolder) {
        AnswerSheetAdapter.SectionViewHolder sectionViewHolder = (AnswerSheetAdapter.SectionViewHolder) holder;
        sectionViewHolder.sectionView.setCurrentCellError(sectionViewHolder.getBoundPosition() == currentItem);
      }
    }
  }

  @Override public void confirmSubmit(int unCompleteSections) {
    // The count is formatted with Locale.US, so the digits do not depend on the device locale.
    // Only the positive button forwards onSubmitRequested; the negative one does nothing here.
    new ConfirmDialog(
        getActivity(),
        String.format(Locale.US, "你填写了%d个 section 的答案确定提交吗？", unCompleteSections),
        "确定", "取消",
        new ConfirmDialog.ConfirmDialogListener() {
          @Override
          public void onPositiveClick(DialogInterface dialog, int which) {
            if (getEventListener() != null) {
              getEventListener().onSubmitRequested();
            }
          }

          @Override
          public void onNegativeClick(DialogInterface dialog, int which) {
          }
        }
    ).show();
  }

  /**
   * Builds a web page intent whose URL carries the part's exam id, part id and part type. The
   * whole metadata is passed as JSON under key_part_metadata.
   */
  @Override public void openAnalysis(PartMetaData metaData) {
    Intent intent = new WebPageIntentBuilder(getActivity())
        .setUrl(
            String.format(Locale.US, "https://www.learning.example/web/assistant/exams/%s/examParts/%s/part-page?part_type=%d",
                metaData.examId, metaData.partId, metaData.partType))
        .setLayout(R.layout.biz_exam_training_activity_reading_analysis)
        .setHandler(ExamAnalysisWebViewListener.class)
        .putExtra("key_part_metadata", Model.toJson(metaData))
        .build();
    // The answer sheet activity is finished right after launching the analysis page, so going back
    // from the analysis does not return to it.
    getActivity().startActivity(intent);
    getActivity().finish();
  }

  /**
   * Null until createOptionsMenu has run, so showSubmitButton does nothing before then.
   */
  private MenuItem submitItem;

  @Override public void showSubmitButton() {
    if (submitItem != null) {
      submitItem.setVisible(true);
    }
  }

  /**
   * Inflates the answer sheet menu and hides the submit item until showSubmitButton reveals it.
   */
  public boolean createOptionsMenu(Menu menu) {
    getActivity().getMenuInflater().inflate(R.menu.biz_exam_training_actionbar_answer_sheet, menu);
    submitItem = menu.findItem(R.id.submit);
    submitItem.setVisible(false);
    return true;
  }
}
