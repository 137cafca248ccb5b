/*
 * Shows a titled grid of answer cells built from a list of CellContent, laid out row by row in a
 * TableLayout with columnCount cells per row. setCells copies the items and rebuilds the table;
 * after that, a cell's list index and its table position are converted with index = row *
 * columnCount + column, which every lookup relies on. One cell is tracked as selected: taps and
 * focusNextEmptyCell select it and report it to the listener. setCurrentCell and setCellText write
 * an answer into both the cell text and its CellContent, then may move on to the next cell. Cell
 * layout, column count, spacing and auto-advance come from XML attributes.
 */
package com.solvilix.biz.exam.training.common.cview;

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

import com.solvilix.biz.exam.training.Resources2;

import java.util.ArrayList;
import java.util.List;

public class AnswerSectionView extends FrameLayout implements View.OnClickListener {

    private TableLayout tableLayout;
    private TextView titleView;
    /**
     * Selected cell's edit view; null until a cell is tapped or selected programmatically, and
     * reset to null by setCells.
     */
    private AnswerEditView currentCell;

    private int cellLayoutId = Resources2.Layout2.biz_exam_training_item_section_table_cell;
    private int cellSpacing = 0;
    /**
     * A columnCount of 0 read from XML makes setCells, getCellEditView and setCellText return
     * early.
     */
    private int columnCount = 3;

    // 当填空完后，是否自动跳到下面的空。默认为 true
    private boolean autoNext = true;
    /**
     * Holds the same CellContent objects the caller passed to setCells, so answers written here
     * are visible through the caller's references.
     */
    private List<CellContent> cells = new ArrayList<>();
    private OnCellSelectedListener callback;

    public AnswerSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public AnswerSectionView(Context context) {
        this(context, null);
    }

    public AnswerSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(Resources2.Layout2.biz_exam_training_item_section, this, false);
        titleView = (TextView) root.findViewById(Resources2.Ids.exam_item_section_title);
        tableLayout = (TableLayout) root.findViewById(Resources2.Ids.exam_item_section_table);
        addView(root, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Attributes are read only when inflated from XML; the TypedArray is recycled in finally
        // even if a read throws.
        if (attributeSet != null) {
            TypedArray array = null;
            try {
                array = context.obtainStyledAttributes(attributeSet,
                        Resources2.Styleables.biz_exam_training_AnswerSectionView,
                        defStyleAttr, 0);
                columnCount = array.getInteger(
                        Resources2.Styleables.biz_exam_training_AnswerSectionView_biz_exam_training_columnsNum,
                        columnCount);
                cellLayoutId = array.getResourceId(
                        Resources2.Styleables.biz_exam_training_AnswerSectionView_biz_exam_training_tableCellLayoutId,
                        cellLayoutId);
                cellSpacing = (int) array.getDimension(
                        Resources2.Styleables.biz_exam_training_AnswerSectionView_biz_exam_training_space, 0);

                autoNext = array.getBoolean(
                        Resources2.Styleables.biz_exam_training_AnswerSectionView_biz_exam_training_autoNext, true);

            } finally {
                if (array != null) {
                    array.recycle();
                }
            }
        }
    }

    public void setCells(List<CellContent> cells) {
        // With zero columns the existing cells and table stay as they are, and rebuildTable never
        // divides by zero.
        if (columnCount == 0) {
            return;
        }
        this.cells.clear();
        this.cells.addAll(cells);
        this.currentCell = null;
        rebuildTable();
    }

    private void rebuildTable() {
        tableLayout.removeAllViews();
        // Rows are rounded up: 7 cells in 3 columns give ceil(2.33) = 3 rows, the last holding one
        // cell.
        int rowCount = (int) Math.ceil(cells.size() * 1.0 / columnCount);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            addRow(rowIndex);
        }
    }

    private void addRow(int rowIndex) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TableRow row = new TableRow(context);
        for (int i = 0; i < columnCount; i++) {
            // Row-major index: with 3 columns, row 2 column 1 is cell 7. The break ends a short
            // last row.
            int index = rowIndex * columnCount + i;
            if (index >= cells.size()) {
                break;
            }
            CellContent content = cells.get(index);
            // Width 0 and weight 1 against a weight sum of columnCount keep every cell one column
            // wide, so a partial last row does not stretch its cells.
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    0, LayoutParams.WRAP_CONTENT, 1);
            View cell = inflater.inflate(cellLayoutId, row, false);
            AnswerEditView editText = (AnswerEditView) cell.findViewById(
                    Resources2.Ids.biz_exam_training_section_table_cell_edit_text);
            if (editText != null) {
                editText.setOnClickListener(this);
            }
            bindCell(cell, content);
            row.addView(cell, params);
        }
        row.setWeightSum(columnCount);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The spacing is a top margin on every row, including the first.
        params.topMargin = cellSpacing;
        tableLayout.addView(row, params);
    }

    /**
     * Receives the section view itself, not the tapped cell, plus the cell's list index.
     */
    public interface OnCellSelectedListener {
        void onCellSelected(View view, int index);
    }

    private void bindCell(View view, CellContent content) {
        TextView labelView = (TextView) view.findViewById(
                Resources2.Ids.biz_exam_training_section_table_cell_label);
        if (labelView != null) {
            labelView.setText(content.label);
        }

        AnswerEditView editText = (AnswerEditView) view.findViewById(
                Resources2.Ids.biz_exam_training_section_table_cell_edit_text);
        if (editText != null) {
            editText.setText(content.answer);
        }
    }

    /**
     * Returns false when there is no target cell, leaving the current selection unchanged.
     */
    public boolean focusNextEmptyCell() {
        AnswerEditView nextEmptyCell = findNextEmptyCell();
        if (nextEmptyCell != null) {
            selectCell(nextEmptyCell);
            return true;
        }
        return false;
    }

    // 优先返回当前格的下一格，否则返回第一个空格
    private AnswerEditView findNextEmptyCell() {
        AnswerEditView view = null;
        // With a selected cell that is not the last, the following cell is returned whether or not
        // it is empty; selecting cell 2 of 5 returns cell 3 even if it holds an answer. Only from
        // the last cell, or with no selection, does the scan look for the first CellContent with
        // an empty answer, which may be the current cell.
        if (currentCell != null) {
            int index = indexOfCell(currentCell);
            if (index + 1 < cells.size()) {
                view = getCellEditView(index + 1);
                return view;
            }
        }

        for (int i = 0; i < cells.size(); i++) {
            CellContent cellContent = cells.get(i);
            if (TextUtils.isEmpty(cellContent.answer)) {
                view = getCellEditView(i);
                break;
            }
        }
        return view;
    }

    /**
     * Maps an index back into the table: with 3 columns, index 5 is row 1, column 2. The row and
     * cell lookups are unchecked, so the index must lie inside the built table.
     */
    private AnswerEditView getCellEditView(int index) {
        if (columnCount == 0) {
            return null;
        }
        int row = index / columnCount;
        int column = index % columnCount;
        ViewGroup rowView = (ViewGroup) tableLayout.getChildAt(row);
        View cellView = rowView.getChildAt(column);
        return (AnswerEditView) cellView.findViewById(
                Resources2.Ids.biz_exam_training_section_table_cell_edit_text);
    }

    /**
     * Inverse of getCellEditView: it finds the cell's root inside its TableRow, then combines the
     * row and column positions.
     */
    private int indexOfCell(AnswerEditView editText) {
        View cellView = findCellRoot(editText);
        ViewGroup rowView = (ViewGroup) cellView.getParent();

        int row = tableLayout.indexOfChild(rowView);
        int column = rowView.indexOfChild(cellView);
        return row * columnCount + column;
    }

    // 向上查找直接位于 TableRow 中的单元格根视图
    private View findCellRoot(View view) {
        // The walk begins at the edit view's parent and climbs until the next ancestor is a
        // TableRow.
        View parent = (View) view.getParent();
        while (!(parent.getParent() instanceof TableRow)) {
            parent = (View) parent.getParent();
        }
        return parent;
    }

    public void setTitle(String text) {
        this.titleView.setText(text);
    }

    public void setCellText(int index, String answer) {
        if (columnCount == 0) {
            return;
        }
        int row = index / columnCount;
        int column = index % columnCount;
        // Indexes beyond the built rows, or past the end of a short last row, are ignored.
        if (row >= tableLayout.getChildCount()) {
            return;
        }
        ViewGroup rowView = (ViewGroup) tableLayout.getChildAt(row);
        if (column >= rowView.getChildCount()) {
            return;
        }
        View cellView = rowView.getChildAt(column);
        // The answer is stored in the CellContent before rebinding, so the cell text and the list
        // stay in step.
        CellContent content = cells.get(index);
        content.answer = answer;
        bindCell(cellView, content);
        AnswerEditView editView = (AnswerEditView) cellView.findViewById(
                Resources2.Ids.biz_exam_training_section_table_cell_edit_text);
        if (editView != null) {
            // An empty answer marks the cell as an error and turns its cursor back on; a filled
            // one clears both.
            editView.setError(TextUtils.isEmpty(content.answer));
            editView.setCursorEnabled(TextUtils.isEmpty(content.answer));
        }

        // Auto-advance selects the cell chosen by findNextEmptyCell, which also notifies the
        // listener.
        if (autoNext) {
            focusNextEmptyCell();
        }
    }

    /**
     * 要使用此方法，必须先选中一个单元格（点击或调用 focusNextEmptyCell 方法）。
     * 否则无效。
     */
    public void setCurrentCell(String answer) {
        if (currentCell != null) {
            // Converts the selected cell back to its index, so setCellText updates the content,
            // the state and auto-advance the same way as for any index.
            int index = indexOfCell(currentCell);
            setCellText(index, answer);
        }
    }

    /**
     * Returns the live internal list, not a copy; changing it changes what later lookups see
     * without rebuilding the table.
     */
    public List<CellContent> getCellsContent() {
        return this.cells;
    }

    @Override
    public void onClick(View view) {
        selectCell(view);
        // 点击的时候清空: the presenter drops the tapped question's answer, so a filled cell and its
        // CellContent are emptied too. A click then leaves the cursor on; programmatic selection
        // shows it only on empty cells.
        if (!TextUtils.isEmpty(currentCell.getText())) {
            currentCell.setText("");
            cells.get(indexOfCell(currentCell)).answer = "";
        }
        currentCell.setCursorEnabled(true);
        currentCell.setError(false);
    }

    private void selectCell(View view) {
        // The previous cell loses its cursor and selection only when a different cell is chosen;
        // choosing the same cell again keeps its state and re-runs the updates below.
        if (currentCell != view) {
            if (currentCell != null) {
                currentCell.setCursorEnabled(false);
                currentCell.setSelected(false);
            }
        }
        currentCell = (AnswerEditView) view;
        // Programmatic selection shows the cursor only on an empty cell and always clears its
        // error mark.
        currentCell.setCursorEnabled(TextUtils.isEmpty(currentCell.getText()));
        currentCell.setError(false);
        currentCell.setSelected(true);
        if (callback != null) {
            // The listener fires on every selection, including a repeated selection of the same
            // cell.
            callback.onCellSelected(this, indexOfCell(currentCell));
        }
    }

    public void setCallback(OnCellSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Checks the displayed text rather than CellContent, so only cells that look empty are marked
     * or unmarked; filled cells keep their current error state.
     */
    public void markEmptyCells(boolean error) {
        for (int i = 0; i < cells.size(); i++) {
            AnswerEditView cellEditView = getCellEditView(i);

            if (cellEditView != null && TextUtils.isEmpty(cellEditView.getText())) {
                cellEditView.setError(error);
            }
        }
    }

    public void setCurrentCellError(boolean error) {
        // Passing true turns the selected cell's cursor and selected state on, and false turns
        // both off; nothing changes when no cell is selected or its cursor flag already equals the
        // argument.
        if (currentCell != null && currentCell.isCursorEnabled() != error) {
            currentCell.setCursorEnabled(error);
            currentCell.setSelected(error);
        }
    }

    /**
     * Label and answer pair; setCellText and onClick overwrite answer in place.
     */
    public static class CellContent {
        public String label;
        public String answer;

        public CellContent() {
        }

        public CellContent(String label, String answer) {
            this.label = label;
            this.answer = answer;
        }
    }
}
