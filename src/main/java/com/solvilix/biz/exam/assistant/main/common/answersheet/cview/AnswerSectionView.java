/*
 * A titled grid of answer cells: a list of AnswerCell models is laid out as TableRows of
 * columnsNum cells, each inflated from cellLayoutId and bound to its label and answer. Clicking a
 * cell's AnswerEditView makes it currentCell, clears its answer and reports its flat index to the
 * CellSelectListener. fillCell and setCurrentCell write an answer into both the model and the view
 * and, when autoNext is on, move the selection on through moveToNextCell. The model list and the
 * table's children share one index scheme, row * columnsNum + column, which setCells keeps aligned
 * by rebuilding the whole table. Styled attributes may override the column count, the cell layout,
 * the row spacing and autoNext.
 */
package com.solvilix.biz.exam.assistant.main.common.answersheet.cview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvilix.biz.exam.assistant.ExamResources;

import java.util.ArrayList;
import java.util.List;

public class AnswerSectionView extends FrameLayout implements View.OnClickListener {

    private TextView title;
    private TableLayout table;
    // 每行cell 个数
    private int columnsNum = 3;
    /**
     * Cells whose layout lacks the edit-text id get no click listener and show no answer text.
     */
    private int cellLayoutId = ExamResources.Layout2.biz_exam_item_section_table_cell;
    /**
     * Pixel top margin given to every row, the first row included.
     */
    private int space = 0;
    private boolean autoNext = true;

    /**
     * Holds references to the caller's AnswerCell objects, so fillCell and onClick change those
     * same objects, and getCellsContent returns this live list.
     */
    private List<AnswerCell> cells = new ArrayList<AnswerCell>();
    /**
     * Null after setCells until a cell is clicked or moved to; every selection method checks or
     * replaces it.
     */
    private AnswerEditView currentCell;
    private CellSelectListener callback;

    public AnswerSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public AnswerSectionView(Context context) {
        this(context, null);
    }

    public AnswerSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The content is inflated without attaching, then added with MATCH_PARENT in both
        // directions.
        View content = LayoutInflater.from(context)
                .inflate(ExamResources.Layout2.biz_exam_item_section, this, false);
        title = (TextView) content.findViewById(ExamResources.Id.exam_item_section_title);
        table = (TableLayout) content.findViewById(ExamResources.Id.exam_item_section_table);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (attrs != null) {
            TypedArray array = null;
            try {
                array = context.obtainStyledAttributes(
                        attrs,
                        ExamResources.Styleable.biz_exam_AnswerSectionView,
                        defStyleAttr,
                        0);
                // Column count and cell layout fall back to the field initialisers; space and
                // autoNext fall back to 0 and true.
                columnsNum = array.getInteger(ExamResources.Styleable.biz_exam_AnswerSectionView_biz_exam_columnsNum,
                        columnsNum);
                cellLayoutId = array.getResourceId(ExamResources.Styleable.biz_exam_AnswerSectionView_biz_exam_tableCellLayoutId,
                        cellLayoutId);
                // getDimension returns pixels as a float; the fraction is dropped.
                space = (int) array.getDimension(ExamResources.Styleable.biz_exam_AnswerSectionView_biz_exam_space,
                        0);
                autoNext = array.getBoolean(ExamResources.Styleable.biz_exam_AnswerSectionView_biz_exam_autoNext,
                        true);
            } finally {
                // The TypedArray is recycled even when a read throws.
                if (array != null) {
                    array.recycle();
                }
            }
        }
    }

    public void setCells(List<AnswerCell> cells) {
        // The row and column math divides by columnsNum, so a count of 0 ignores the call and
        // keeps the previous cells.
        if (columnsNum == 0) {
            return;
        }
        this.cells.clear();
        this.cells.addAll(cells);
        // The old cell views are about to be discarded, so the selection is dropped.
        currentCell = null;
        rebuildTable();
    }

    private void rebuildTable() {
        table.removeAllViews();

        // For example, 7 cells in 3 columns gives ceil(7 / 3.0) = 3 rows, and the last row holds a
        // single cell.
        int rowNum = (int) Math.ceil(cells.size() * 1.0 / columnsNum);
        for (int i = 0; i < rowNum; i++) {
            addRow(i);
        }
    }

    private void addRow(int rowNum) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        TableRow tableRow = new TableRow(context);
        for (int i = 0; i < columnsNum; i++) {
            int position = rowNum * columnsNum + i;
            // Ends the last row early when the cells run out.
            if (position >= cells.size()) {
                break;
            }

            AnswerCell data = cells.get(position);
            // A width of 0 with weight 1 makes every cell share the row equally.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.f);
            View cellView = inflater.inflate(cellLayoutId, tableRow, false);

            AnswerEditView editText = (AnswerEditView) cellView.findViewById(ExamResources.Id.biz_exam_section_table_cell_edit_text);
            if (editText != null) {
                editText.setOnClickListener(this);
            }

            bindCell(cellView, data);

            tableRow.addView(cellView, params);
        }
        // The weight sum is set to columnsNum, so a short last row keeps full-row widths: with 3
        // columns, a lone cell takes one third.
        tableRow.setWeightSum(columnsNum);

        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = space;
        table.addView(tableRow, rowParams);
    }

    /**
     * Binding skips a label or edit view that the cell layout does not contain.
     */
    private void bindCell(View cellView, AnswerCell data) {
        TextView label = (TextView) cellView.findViewById(ExamResources.Id.biz_exam_section_table_cell_label);
        if (label != null) {
            label.setText(data.label);
        }
        AnswerEditView editText = (AnswerEditView) cellView.findViewById(ExamResources.Id.biz_exam_section_table_cell_edit_text);
        if (editText != null) {
            editText.setText(data.answer);
        }
    }

    /**
     * Returns true only when a cell was found and selected.
     */
    public boolean moveToNextCell() {
        boolean modified = false;

        AnswerEditView nextCell = findNextEmptyCell();
        if (nextCell != null) {
            selectCell(nextCell);
            modified = true;
        }

        return modified;
    }

    /**
     * If a cell is selected and not last, returns the next index even when it already has an
     * answer; otherwise returns the first cell with an empty model answer. For example, with 5
     * cells, current index 2 gives 3, and current index 4 falls through to the scan from 0.
     */
    private AnswerEditView findNextEmptyCell() {
        AnswerEditView nextCell = null;
        // 已有选中的cell，优先选它的下一个cell
        if (currentCell != null) {
            int index = indexOfCell(currentCell);
            if (index + 1 < cells.size()) {
                nextCell = cellEditAt(index + 1);
                return nextCell;
            }
        }

        // 否则选第一个没有答案的cell，都有答案则返回 null
        for (int i = 0; i < cells.size(); i++) {
            if (TextUtils.isEmpty(cells.get(i).answer)) {
                nextCell = cellEditAt(i);
                break;
            }
        }

        return nextCell;
    }

    /**
     * Maps a flat index to its edit view; for example, index 7 in 3 columns gives row 2, column 1.
     */
    private AnswerEditView cellEditAt(int index) {
        if (columnsNum == 0) {
            return null;
        }

        int row = index / columnsNum;
        int column = index % columnsNum;

        ViewGroup rowView = (ViewGroup) table.getChildAt(row);
        View cellView = rowView.getChildAt(column);

        return (AnswerEditView) cellView.findViewById(ExamResources.Id.biz_exam_section_table_cell_edit_text);
    }

    /**
     * Climbs to the cell root inside its TableRow, then adds its position in the row to rowIndex *
     * columnsNum.
     */
    private int indexOfCell(AnswerEditView editText) {
        View cellView = findRowView(editText);

        ViewGroup rowView = (ViewGroup) cellView.getParent();

        int rowIndex = table.indexOfChild(rowView);
        return rowIndex * columnsNum + rowView.indexOfChild(cellView);
    }

    /**
     * Returns the ancestor whose parent is a TableRow, which is the cell root inflated in addRow.
     * The search starts at the given view's parent.
     */
    private View findRowView(View cellView) {
        View view = cellView;
        while (true) {
            view = (View) view.getParent();
            if (view.getParent() instanceof TableRow) {
                break;
            }
        }
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Out-of-range rows or columns are ignored; otherwise the answer goes into the model first and
     * bindCell then copies it to the view.
     */
    public void fillCell(int index, String title) {
        if (columnsNum == 0) {
            return;
        }

        int row = index / columnsNum;
        int column = index % columnsNum;

        if (row < table.getChildCount()) {
            ViewGroup rowView = (ViewGroup) table.getChildAt(row);
            if (column < rowView.getChildCount()) {
                View cellView = rowView.getChildAt(column);

                AnswerCell data = cells.get(index);
                data.answer = title;
                bindCell(cellView, data);

                AnswerEditView editText = (AnswerEditView) cellView.findViewById(ExamResources.Id.biz_exam_section_table_cell_edit_text);
                if (editText != null) {
                    // An empty answer turns both error and marked on; a non-empty one turns both
                    // off.
                    editText.setError(TextUtils.isEmpty(data.answer));
                    editText.setMarked(TextUtils.isEmpty(data.answer));
                }

                // Advancing goes to index + 1 when a cell is selected, otherwise to the first
                // empty cell.
                if (autoNext) {
                    moveToNextCell();
                }
            }
        }
    }

    // 填写当前的cell
    public void setCurrentCell(String title) {
        // Does nothing until a cell has been selected.
        if (currentCell == null) {
            return;
        }
        int index = indexOfCell(currentCell);
        fillCell(index, title);
    }

    public List<AnswerCell> getCellsContent() {
        return cells;
    }

    @Override
    public void onClick(View view) {
        // Selecting first makes currentCell the clicked view before it is cleared.
        selectCell(view);

        // 点击的时候清空，方便他重新填写
        if (!TextUtils.isEmpty(currentCell.getText())) {
            currentCell.setText("");
            // modal数据也要清空
            cells.get(indexOfCell(currentCell)).answer = "";
        }
        // After the clear the cell is empty, so it is marked, and error is turned off.
        currentCell.setMarked(true);// 主动点击，应该不是error了
        currentCell.setError(false);
    }

    private void selectCell(View view) {
        // The previous cell is unmarked and deselected unless the same cell is picked again.
        if (currentCell != view && currentCell != null) {
            currentCell.setMarked(false);
            currentCell.setSelected(false);
        }

        currentCell = (AnswerEditView) view;
        // Only an empty cell is marked, so selecting a filled cell shows no line.
        currentCell.setMarked(TextUtils.isEmpty(currentCell.getText()));// 选中标记一下为空的
        currentCell.setError(false);
        currentCell.setSelected(true);

        if (callback != null) {
            // The listener receives the flat index, the same one used by fillCell.
            callback.onCellSelected(this, indexOfCell(currentCell));
        }

    }

    public void setCallback(CellSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Emptiness is read from the view text, not the model, and filled cells are left as they are;
     * passing false clears the error only on empty cells.
     */
    public void markEmptyCells(boolean error) {
        for (int i = 0; i < cells.size(); i++) {
            AnswerEditView editText = cellEditAt(i);
            if (editText != null && TextUtils.isEmpty(editText.getText())) {
                editText.setError(error);
            }
        }
    }

    public void setCurrentCellMarked(boolean marked) {
        if (currentCell == null) {
            return;
        }

        // Marked and selected change together, and only when marked differs; if marked already
        // matches, the selected state is left alone.
        if (currentCell.isMarked() != marked) {
            currentCell.setMarked(marked);
            currentCell.setSelected(marked);
        }
    }

    /**
     * Mutable model of one cell: the label shown beside it and the answer text, which may be null
     * or empty.
     */
    public static class AnswerCell {

        public String label;
        public String answer;

        public AnswerCell() {
        }

        public AnswerCell(String label, String answer) {
            this.label = label;
            this.answer = answer;
        }
    }

    /**
     * The section view itself is passed as the first argument, so one listener can serve several
     * sections.
     */
    public interface CellSelectListener {
        void onCellSelected(View sectionView, int cellIndex);
    }
}
