/*
 * Android implementation of the answer-sheet screen, built in the constructor from views in the
 * activity's layout. Sections appear in a vertical RecyclerView through SectionAnswerAdapter, and
 * cell selections there reach the event listener as onQuestionSelected. A grid keyboard of answer
 * options reports taps as onAnswerChanged. updateAnswer stores the answer in the adapter's
 * SectionItem models, decides which single section stays expanded and scrolls toward the next
 * section once the current one is complete. showSections, setErrorHintVisible, updateAnswer and
 * highlightIndex all read or change the adapter's data list.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.divider.DividerDecoration;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.exam.assistant.ExamResources;
import com.solvilix.biz.exam.assistant.main.common.analysis.activity.ExamAnalysisActivity;
import com.solvilix.biz.exam.assistant.main.common.answersheet.adapter.AnswerSelectionCallback;
import com.solvilix.biz.exam.assistant.main.common.answersheet.adapter.KeyboardAnswerAdapter;
import com.solvilix.biz.exam.assistant.main.common.answersheet.adapter.SectionAnswerAdapter;
import com.solvilix.biz.exam.assistant.main.common.answersheet.cview.AnswerSectionView;
import com.solvilix.biz.exam.assistant.main.common.answersheet.presenter.AnswerSheetEventListener;
import com.solvilix.biz.exam.assistant.main.common.selection.ExamMetadata;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetViewImpl extends SBMvpView<AnswerSheetEventListener> implements AnswerSheetView {

    private TextView intro;
    private TextView errorHint;

    private RecyclerView sectionRecycler;
    private SectionAnswerAdapter sectionAdapter;
    private LinearLayoutManager layoutManager;

    private View bottomShadow;
    private RecyclerView keyboardRecycler;
    private KeyboardAnswerAdapter keyboardAdapter;

    public AnswerSheetViewImpl(Activity activity) {
        super(activity);

        intro = (TextView) activity.findViewById(ExamResources.Id.answer_sheet_intro);
        errorHint = (TextView) activity.findViewById(ExamResources.Id.answer_sheet_error_hint);

        sectionRecycler = (RecyclerView) activity.findViewById(ExamResources.Id.answer_sheet_container);
        layoutManager = new LinearLayoutManager(getActivity());
        sectionRecycler.setLayoutManager(layoutManager);
        sectionRecycler.addItemDecoration(new DividerDecoration(getActivity()));
        sectionAdapter = new SectionAnswerAdapter(getActivity());
        sectionAdapter.setListener(new AnswerSelectionCallback() {
            // Section clicks trigger nothing; only answer selections reach the listener.
            @Override
            public void onItemClick(int position) {
                // 选中了哪个 section
            }

            @Override
            public void onAnswerSelected(int sectionPosition, int answerPosition) {
                // Events arriving before a listener is attached are dropped.
                if (getEventListener() != null) {
                    getEventListener().onQuestionSelected(sectionPosition, answerPosition);
                }
            }
        });
        sectionRecycler.setAdapter(sectionAdapter);

        bottomShadow = activity.findViewById(ExamResources.Id.answer_sheet_bottom_shadow);
        keyboardRecycler = (RecyclerView) activity.findViewById(ExamResources.Id.answer_sheet_key_board);
        keyboardRecycler.setNestedScrollingEnabled(false);
        keyboardAdapter = new KeyboardAnswerAdapter(getActivity());
        keyboardAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Keyboard items are option strings; both the tapped position and its text are
                // passed on.
                String optionItem = (String) keyboardAdapter.getItem(position);
                if (optionItem != null && getEventListener() != null) {
                    getEventListener().onAnswerChanged(position, optionItem);
                }
            }
        });
        // The 4 columns are only a starting value; showKeyboard resets the span count to fit the
        // options.
        keyboardRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        keyboardRecycler.setAdapter(keyboardAdapter);
    }

    @Override
    protected int getIndicatorViewId() {
        return ExamResources.Id.answer_sheet_indicator_wrapper;
    }

    @Override
    public void showSections(List<SectionData> sections) {
        // Each SectionData becomes an adapter item, and each cell's content becomes its label.
        List<SectionAnswerAdapter.SectionItem> sItems = new ArrayList<SectionAnswerAdapter.SectionItem>();
        for (SectionData section : sections) {
            SectionAnswerAdapter.SectionItem sItem = new SectionAnswerAdapter.SectionItem();
            List<AnswerSectionView.AnswerCell> aCells = new ArrayList<AnswerSectionView.AnswerCell>();
            for (CellData cell : section.cells) {
                aCells.add(new AnswerSectionView.AnswerCell(cell.content, cell.answer));
            }
            sItem.items = aCells;
            sItem.title = section.title;
            sItems.add(sItem);
        }
        // Only the first section starts expanded; an empty list leaves nothing expanded.
        if (!sItems.isEmpty()) {
            sItems.get(0).expanded = true;
        }

        sectionAdapter.setData(sItems);
    }

    @Override
    public void setIntroVisible(boolean visible) {
        intro.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setErrorHintVisible(boolean visible) {
        // Showing the hint locks every section and hiding it unlocks them; notifyDataSetChanged
        // makes bound views pick up the flag.
        errorHint.setVisibility(visible ? View.VISIBLE : View.GONE);

        List<SectionAnswerAdapter.SectionItem> sections = sectionAdapter.getData();
        for (SectionAnswerAdapter.SectionItem section : sections) {
            section.locked = visible;
        }
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showKeyboard(List<String> options) {
        // The keyboard and its shadow appear on the first call and stay visible after that.
        if (keyboardRecycler.getVisibility() != View.VISIBLE) {
            keyboardRecycler.setVisibility(View.VISIBLE);
            bottomShadow.setVisibility(View.VISIBLE);
        }

        // 5 个及以上选项分两行显示
        int size = options.size();
        // Fewer than 5 options give one row with one column each; 5 or more give ceil(n / 2)
        // columns. For example, 5 options give 3 columns laid out as 3 + 2, and 8 give 4.
        if (size >= 5) {
            size = (int) Math.ceil(size / 2.f);
        }
        RecyclerView.LayoutManager currentManager = keyboardRecycler.getLayoutManager();
        if (currentManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) currentManager;
            // The span count is only set when it changes.
            if (gridManager.getSpanCount() != size) {
                gridManager.setSpanCount(size);
            }
        }
        keyboardAdapter.setData(options);

        // The layout request runs later from the view's message queue, after the new span count
        // and data are in place.
        keyboardRecycler.post(new Runnable() {
            @Override
            public void run() {
                currentManager.requestLayout();
            }
        });
    }

    @Override
    public void updateAnswer(int sectionIndex, int sectionCellIndex, String content) {
        List<SectionAnswerAdapter.SectionItem> sections = sectionAdapter.getData();
        // Out-of-range section or cell indexes are ignored.
        if (sectionIndex < 0 || sectionIndex >= sections.size()) {
            return;
        }
        SectionAnswerAdapter.SectionItem section = sections.get(sectionIndex);
        if (sectionCellIndex < 0 || sectionCellIndex >= section.items.size()) {
            return;
        }
        // Runs before the answer is stored, but it skips the cell being filled, so that cell
        // counts as filled whatever its old value.
        updateNextCell(sections, sectionIndex, sectionCellIndex);

        // Changes the AnswerCell shared with the adapter; the full notify then rebinds every
        // section.
        section.items.get(sectionCellIndex).answer = content;
        sectionAdapter.notifyDataSetChanged();

        // 答题进度全完成也切换到下一个section
        boolean completed = true;
        for (AnswerSectionView.AnswerCell cell : section.items) {
            if (TextUtils.isEmpty(cell.answer)) {
                completed = false;
                break;
            }
        }

        // 下个section完全不可见，要滚动提示
        if (completed && sectionIndex + 1 > layoutManager.findLastCompletelyVisibleItemPosition() &&
                sectionIndex + 1 < sections.size()) {
            sectionRecycler.smoothScrollToPosition(sectionIndex + 1);
        }
    }

    /**
     * Collapses every section, then keeps this one expanded if any other cell in it is still
     * empty; otherwise it expands the next section instead.
     */
    private void updateNextCell(List<SectionAnswerAdapter.SectionItem> sections, int sectionIndex, int sectionCellIndex) {
        boolean keepExpanded = false;
        SectionAnswerAdapter.SectionItem section = sections.get(sectionIndex);

        // section 互斥切换
        for (SectionAnswerAdapter.SectionItem item : sections) {
            item.expanded = false;
        }
        // 除了当前cell 如果已经填满了，要切换section
        for (int i = 0; i < section.items.size(); i++) {
            if (TextUtils.isEmpty(section.items.get(i).answer) && i != sectionCellIndex) {
                keepExpanded = true;
                break;
            }
        }
        section.expanded = keepExpanded;
        if (!keepExpanded) {
            // Wraps around: with 4 sections, finishing index 3 expands index 0; with a single
            // section, that section is expanded again.
            int nextIndex = (sectionIndex + 1) % sections.size();
            sections.get(nextIndex).expanded = true;
        }
    }

    @Override
    public void openAnalysis(ExamMetadata examMetadata, String userExamPartId) {
        // The current activity finishes after starting the analysis screen, so Back does not
        // return to the sheet.
        Intent intent = ExamAnalysisActivity.newIntent(getActivity(), examMetadata, userExamPartId);
        getActivity().startActivity(intent);

        // 打开了分析解析页面。结束当前页面
        getActivity().finish();
    }

    @Override
    public void highlightIndex(int sectionPageIndex) {
        // Only attached children are visited; each bound section's current cell is marked when its
        // position equals the index and unmarked otherwise.
        for (int i = 0; i < sectionRecycler.getChildCount(); i++) {
            View child = sectionRecycler.getChildAt(i);
            RecyclerView.ViewHolder holder = sectionRecycler.getChildViewHolder(child);
            if (holder != null && holder instanceof SectionAnswerAdapter.SectionViewHolder) {
                SectionAnswerAdapter.SectionViewHolder viewHolder = (SectionAnswerAdapter.SectionViewHolder) holder;
                viewHolder.sectionView.setCurrentCellMarked(viewHolder.getBoundPosition() == sectionPageIndex);
            }
        }
    }
}
