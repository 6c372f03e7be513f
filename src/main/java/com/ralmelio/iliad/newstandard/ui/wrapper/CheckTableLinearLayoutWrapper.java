/*
 * Renders a check table form field: a header of column titles and a list of rows whose cells are
 * text or multi-state check buttons, and returns the user's choices as JSON. The table structure
 * arrives as object JSON, through setValue or through the field definition's extra data, and is
 * parsed into checkTableEntity; initChidView then builds the header and attaches a
 * CheckTableListAdapter. Array JSON passed to setValue instead supplies earlier answers, which the
 * adapter uses in place of the defaults it would derive from the rows. On tablets, or in big-phone
 * mode, each row shows its buttons inline; on other phones only text cells show, and tapping a row
 * opens a full-screen dialog holding that row's buttons. Each button state change is written into
 * the per-row submitting entities and may open a confirm dialog or a ViewDialogFragment; getValue
 * serializes those entities.
 */
package com.ralmelio.iliad.newstandard.ui.wrapper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.CheckTableColumnEntity;
import com.ralmelio.iliad.newstandard.entity.CheckTableEntity;
import com.ralmelio.iliad.newstandard.entity.CheckTableRowItemEntity;
import com.ralmelio.iliad.newstandard.entity.CheckTableSettingEntity;
import com.ralmelio.iliad.newstandard.entity.CheckTableSubmittingEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.enums.ColumnRowType;
import com.ralmelio.iliad.newstandard.fragment.LinkListener;
import com.ralmelio.iliad.newstandard.fragment.ViewDialogFragment;
import com.ralmelio.iliad.newstandard.json.IJSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.Utils;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.ralmelio.iliad.newstandard.widget.ChecktableListView;
import com.ralmelio.iliad.newstandard.widget.MultimodeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 检查表的ViewWrapper类
 */
public class CheckTableLinearLayoutWrapper extends LinearLayout implements OnGeneratorActivityResult, ViewWrapper {
    /**
     * Becomes true once setFieldDefine finds a non-empty jsonStr in the field's extra data; while
     * it is true, setValue ignores object JSON, so the structure taken from the field definition
     * is never replaced by a value.
     */
    private boolean extraJsonStrNotNull = false;
    /**
     * When true, a phone uses the tablet layout: a full header, inline check buttons and no
     * row-click dialog. It is set only in setFieldDefine, from showMode "BigPhone".
     */
    private boolean showBigPhoneMode = false;          //pad展示大屏幕手机的展示方式
    /**
     * Parsed table structure (columns, rows, saveable). It must be set before initChidView or the
     * array branch of setValue runs, because both pass it to the adapter constructor.
     */
    private CheckTableEntity checkTableEntity;
    /**
     * Assigned only in initChidView; getValue and the array branch of setValue read it, so they
     * depend on initChidView having run first.
     */
    private ChecktableListView listView;
    /**
     * Answers parsed from array JSON in setValue. It stays null until then, and in that case the
     * adapter builds default answers that are kept only in the adapter's own field.
     */
    private List<CheckTableSubmittingEntity> submittingEntitys;
    /**
     * Wrappers that react to this one; the list is replaced as a whole by
     * synchronizeBeEffectorList and extended by addValueChangedListener.
     */
    private List<ViewWrapper> mBeEffectedList;
    /**
     * Kept so valueChanged can pass it to Utils.determineVisibilityByWrapper.
     */
    private FieldDefine mFieldDefine;

    public CheckTableLinearLayoutWrapper(Context context) {
        super(context);
        // Supplies the check_table_columns header and the check_table_row_list list that
        // initChidView looks up by id.
        inflate(context, R.layout.check_table_layout, this);
        mBeEffectedList = new ArrayList<>();
    }

    public CheckTableLinearLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.setKeyName(this, attrs);
        mBeEffectedList = new ArrayList<>();
    }

    @Override
    public void setValue(Object value) {
        // Array JSON carries saved answers; object JSON carries the table structure. Any other
        // value, including an empty string or a non-String, is ignored.
        if (value instanceof String) {
            String jsonStr = (String) value;
            if (!TextUtils.isEmpty(jsonStr)) {
                if (jsonStr.startsWith("[")) {
                    parseSubmitData(jsonStr);
                    // A fresh adapter receives the parsed answers, so it skips building defaults
                    // and the buttons start from these saved states; checkTableEntity and listView
                    // must already exist from an earlier structure load.
                    CheckTableListAdapter adapter = new CheckTableListAdapter(checkTableEntity, submittingEntitys);
                    listView.setAdapter(adapter);
                    // Row taps open the check-button dialog only in plain phone mode, because
                    // there the rows show no buttons.
                    if (!SystemUtil.isTablet(getContext()) && !showBigPhoneMode) {
                        listView.setOnItemClickListener(adapter);
                    }
                } else if (jsonStr.startsWith("{") && !extraJsonStrNotNull) {
                    parserJson(jsonStr);
                    initChidView();
                }
            }
        }
    }

    /**
     * 根据检查表结构initHead和View
     */
    private void initChidView() {
        if (checkTableEntity == null) {
            throw new RuntimeException("check table entity is null.");
        }
        // Header titles are made from the columns, leaving out ID columns: on tablet or in
        // big-phone mode every other column gets a title, while on phone only Text columns do,
        // matching the visible cells that newPhoneView creates.
        LinearLayout titleBar = findViewById(R.id.check_table_columns);
        // Read before the loop adds anything, so a repeated call, for example from
        // restoreInstanceState, does not add the tablet titles a second time.
        boolean headerBuilt = titleBar.getChildCount() > 0;
        int columnSize = this.checkTableEntity.columns.size();
        for (int i = 0; i < columnSize; i++) {
            CheckTableColumnEntity column = this.checkTableEntity.columns.get(i);
            if (column.type == ColumnRowType.ID) {
                continue;
            }
            if (SystemUtil.isTablet(getContext()) || showBigPhoneMode) {
                TextView t = generatorTextView(column, titleBar.getContext());
                t.setText(column.title);
                // On tablet or big-phone mode a header built by an earlier call is kept as is;
                // the list and adapter setup further down in this method still runs.
                if (headerBuilt) {
                    continue;
                }
                titleBar.addView(t);
            } else {
                if (column.type == ColumnRowType.Text) {
                    TextView t = generatorTextView(column, titleBar.getContext());
                    t.setText(column.title);
                    titleBar.addView(t);
                }
            }
        }
        this.listView = findViewById(R.id.check_table_row_list);
        // Each call makes a new adapter from the current answers field; when that field is null,
        // the new adapter builds fresh defaults from the rows again.
        CheckTableListAdapter adapter = new CheckTableListAdapter(checkTableEntity, submittingEntitys);
        listView.setAdapter(adapter);
        if (!SystemUtil.isTablet(getContext()) && !showBigPhoneMode) {
            listView.setOnItemClickListener(adapter);
        }
    }

    /**
     * 统一生成textview
     *
     * @param column 表格表头
     * @return TextView
     */
    private static TextView generatorTextView(CheckTableColumnEntity column, Context context) {
        // Width 0 plus the column weight makes the parent LinearLayout share its space by weight,
        // so header titles and row cells built from the same column line up; for example, weights
        // 1 and 2 give one third and two thirds of the row. CheckButton columns centre their
        // content, and all other columns get a 20-pixel left margin instead.
        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = column.weight;
        lp.width = 0;
        TextView tx = new TextView(context);
        if (column.type == ColumnRowType.CheckButton) {
            tx.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            lp.setMargins(20, 0, 0, 0);
        }
        tx.setLayoutParams(lp);
        return tx;
    }

    private void parserJson(String jsonStr) {
        Log.i(BaseApplication.TAG, "jsonStr-----" + jsonStr);
        IJSONParser parser = JSONParserFactory.getJSONParser();
        // Replaces any earlier structure; every caller runs initChidView right afterwards so the
        // views match it.
        checkTableEntity = parser.parseFromJSON(jsonStr, CheckTableEntity.class);
    }

    private void parseSubmitData(String jsonStr) {
        IJSONParser parser = JSONParserFactory.getJSONParser();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson can build a
        // list of CheckTableSubmittingEntity instead of plain maps.
        submittingEntitys = parser.parserFromJSON(jsonStr, new TypeToken<List<CheckTableSubmittingEntity>>() {
        });
    }

    @Override
    public String getValue() {
        // Needs initChidView to have set listView; the result is the adapter's answers, including
        // every edit made through the buttons.
        return ((CheckTableListAdapter) listView.getAdapter()).getDatas();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Only the structure is saved, not the answers; on restore the views are rebuilt from it
        // using whatever submittingEntitys holds at that time.
        String checkTableEntityKey = Utils.getKeyForSaveState(outState, "check_table_entity");
        outState.putParcelable(checkTableEntityKey, checkTableEntity);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String checkTableEntityKey = Utils.getKeyForRestoreState(inState, "check_table_entity");
        // The key is removed from the bundle after it is read, and the views are then rebuilt from
        // the restored structure.
        checkTableEntity = inState.getParcelable(checkTableEntityKey);
        inState.remove(checkTableEntityKey);
        initChidView();
    }

    @Override
    public void startActivityForResult(Bundle extras) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Binds each row (a list of cells) to a row view, holds one submitting entity per row, and
     * acts as both the row-click handler and the listener for every MultimodeButton it creates.
     */
    public class CheckTableListAdapter extends BaseItemAdapter<List<CheckTableRowItemEntity>> implements AdapterView.OnItemClickListener, MultimodeButton.OnStateChangeListener {

        /**
         * The same list that is handed to the superclass; row positions index both this list and
         * submittingEntitys.
         */
        private List<List<CheckTableRowItemEntity>> rows;
        private List<CheckTableColumnEntity> columns;
        /**
         * Copied from the entity; when true, extra data returned by the ViewDialogFragment is
         * stored on the cell's Data.
         */
        private boolean saveable = false;
        /**
         * Either the list the wrapper passed in or the defaults built by inntSubmittEntitys;
         * button changes write into it and getDatas serializes it.
         */
        List<CheckTableSubmittingEntity> submittingEntitys;
        /**
         * Holds the most recent phone dialog; each row tap replaces it with a new one.
         */
        private Dialog phoneCheckButtonDialog;

        public CheckTableListAdapter(CheckTableEntity entity, List<CheckTableSubmittingEntity> submittingEntitys) {
            super(entity.rows, R.layout.check_table_list_item);
            this.rows = entity.rows;
            this.columns = entity.columns;
            saveable = entity.saveable;
            this.submittingEntitys = submittingEntitys;
            // Must come after the field assignments above, because it reads rows and columns.
            inntSubmittEntitys();
        }

        public String getDatas() {

            // Called by the outer getValue to produce the field's value.
            return serializationData(submittingEntitys);
        }

        /**
         * 初始化提交的entity
         */
        private void inntSubmittEntitys() {
            // Defaults are built only when no saved answers were given; a supplied list is used
            // exactly as it is.
            if (submittingEntitys == null) {
                submittingEntitys = new ArrayList<>();
                // Each row gets one entity, and each cell gets one slot in datas at the same
                // index, so the (row, cell) Pair tag on a button leads straight to its Data.
                for (int i = 0; i < rows.size(); i++) {
                    CheckTableSubmittingEntity rowSubmittEntity = new CheckTableSubmittingEntity();
                    List<CheckTableSubmittingEntity.Data> datas = new ArrayList<>();
                    List<CheckTableRowItemEntity> row = rows.get(i);
                    for (int y = 0; y < row.size(); y++) {
                        CheckTableRowItemEntity checkTableRowEntity = row.get(y);
                        if (checkTableRowEntity != null) {

                            ColumnRowType columnAsRowType;
                            // A cell's own type overrides its column's type; when both are null
                            // the method throws.
                            if (checkTableRowEntity.type == null) {
                                columnAsRowType = columns.get(y).type;
                            } else {
                                columnAsRowType = checkTableRowEntity.type;
                            }
                            if (columnAsRowType == null) {
                                throw new RuntimeException("column and row type is null ");
                            }
                            // Example: the row [ID "7", Text "Pump", CheckButton "OK"] gives id
                            // "7" and datas [null, null, Data(name of column 2, value "OK")]. Only
                            // CheckButton cells get a Data, and an ID cell supplies the row id.
                            if (columnAsRowType == ColumnRowType.ID) {
                                rowSubmittEntity.id = checkTableRowEntity.data;
                                // Inserting at index y is the same as appending here, because y
                                // counts up from zero by one.
                                datas.add(y, null);
                            } else if (columnAsRowType == ColumnRowType.CheckButton) {
                                CheckTableSubmittingEntity.Data data = new CheckTableSubmittingEntity.Data();
                                data.name = columns.get(y).name;
                                data.value = checkTableRowEntity.data;
                                datas.add(y, data);
                            } else {
                                datas.add(y, null);
                            }
                        } else {
                            datas.add(y, null);
                        }
                    }
                    rowSubmittEntity.datas = datas;
                    submittingEntitys.add(i, rowSubmittEntity);
                }
            }
        }

        @Override
        protected View newView(int position, List<CheckTableRowItemEntity> row, ViewGroup parent) {
            // The cast requires the row layout's root to be a LinearLayout, since cells are added
            // to it as children.
            LinearLayout layout = (LinearLayout) super.newView(position, row, parent);
            // A tablet, or a phone in big-phone mode, gets inline buttons; a plain phone gets text
            // only. formatViewData chooses with the same test, so the binder finds the children
            // this builder made.
            return SystemUtil.isTablet(parent.getContext()) ? newTabletView(position, row, layout) : CheckTableLinearLayoutWrapper.this.showBigPhoneMode ? newTabletView(position, row, layout) : newPhoneView(position, row, layout);
        }

        private View newTabletView(int position, List<CheckTableRowItemEntity> row, LinearLayout layout) {
            // Cells are matched to columns by index, so a row may be shorter than the header but
            // never longer.
            if (row.size() > columns.size()) {
                throw new RuntimeException("columns of row more than columns of head");
            }
            // Child i holds cell i; formatTabletViewData relies on this when it calls
            // getChildAt(i).
            for (int i = 0; i < row.size(); i++) {
                CheckTableColumnEntity column = columns.get(i);
                CheckTableRowItemEntity columnAsRow = row.get(i);
                ColumnRowType columnAsRowType;
                // A null cell falls back to its column's type, so it still gets a child that keeps
                // later indexes aligned.
                if (columnAsRow == null) {
                    columnAsRowType = column.type;
                } else {
                    if (columnAsRow.type == null) {
                        columnAsRowType = column.type;
                    } else {
                        columnAsRowType = columnAsRow.type;
                    }
                }
                if (columnAsRowType == null) {
                    throw new RuntimeException("column and row type is null ");
                }
                // An ID cell gets a GONE view, which keeps the child index aligned but takes no
                // space, matching the header that leaves out ID columns.
                if (columnAsRowType == ColumnRowType.ID) {
                    TextView t = generatorTextView(column, layout.getContext());
                    t.setVisibility(View.GONE);
                    layout.addView(t, i);
                } else if (columnAsRowType == ColumnRowType.Text) {
                    TextView t = generatorTextView(column, layout.getContext());
                    layout.addView(t, i);
                } else if (columnAsRowType == ColumnRowType.CheckButton) {
                    // The wrapper carries the column weight and centres the button, giving it the
                    // same width as the header title above it.
                    LinearLayout buttonLayout = new LinearLayout(layout.getContext());
                    LinearLayout.LayoutParams btnLayoutLp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    btnLayoutLp.weight = column.weight;
                    buttonLayout.setGravity(Gravity.CENTER);
                    btnLayoutLp.width = 0;
                    buttonLayout.setLayoutParams(btnLayoutLp);
                    MultimodeButton threeStateButton = new MultimodeButton(layout.getContext());
                    LinearLayout.LayoutParams lp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    threeStateButton.setLayoutParams(lp);
                    // The button is child 0 of the wrapper, which is where formatTabletViewData
                    // looks for it.
                    buttonLayout.addView(threeStateButton, 0);
                    layout.addView(buttonLayout, i);
                }
            }
            return layout;
        }

        private View newPhoneView(int position, List<CheckTableRowItemEntity> row, LinearLayout layout) {
            if (row.size() > columns.size()) {
                throw new RuntimeException("columns of row more than columns of head");
            }
            // Every cell gets a TextView, but only Text cells are visible; ID and check cells are
            // GONE because on phone the buttons are reached through the row dialog.
            for (int i = 0; i < row.size(); i++) {
                CheckTableColumnEntity column = columns.get(i);
                CheckTableRowItemEntity columnAsRow = row.get(i);
                ColumnRowType columnAsRowType;
                if (columnAsRow == null) {
                    columnAsRowType = column.type;
                } else {
                    if (columnAsRow.type == null) {
                        columnAsRowType = column.type;
                    } else {
                        columnAsRowType = columnAsRow.type;
                    }
                }
                if (columnAsRowType == null) {
                    throw new RuntimeException("column and row type is null ");
                }
                if (columnAsRowType == ColumnRowType.ID) {
                    TextView t = generatorTextView(column, layout.getContext());
                    t.setVisibility(View.GONE);
                    layout.addView(t, i);
                } else if (columnAsRowType == ColumnRowType.Text) {
                    TextView t = generatorTextView(column, layout.getContext());
                    layout.addView(t, i);
                } else {
                    TextView t = generatorTextView(column, layout.getContext());
                    t.setVisibility(View.GONE);
                    layout.addView(t, i);
                }
            }
            return layout;
        }

        @Override
        protected void formatViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            // Uses the same device and mode test as newView.
            if (SystemUtil.isTablet(convertView.getContext())) {
                formatTabletViewData(position, convertView, row);
            } else {
                if (CheckTableLinearLayoutWrapper.this.showBigPhoneMode) {
                    formatTabletViewData(position, convertView, row);
                } else {
                    formatPhoneViewData(position, convertView, row);
                }
            }

        }

        private void formatPhoneViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            LinearLayout ll = (LinearLayout) convertView;
            // Only Text cells need binding in phone mode, and null cells are skipped.
            for (int i = 0; i < row.size(); i++) {
                CheckTableRowItemEntity columnAsRow = row.get(i);
                CheckTableColumnEntity column = columns.get(i);
                if (columnAsRow != null) {
                    ColumnRowType columnAsRowType;
                    if (columnAsRow.type == null) {
                        columnAsRowType = column.type;
                    } else {
                        columnAsRowType = columnAsRow.type;
                    }
                    if (columnAsRowType == null) {
                        throw new RuntimeException("column and row type is null ");
                    }
                    if (columnAsRowType == ColumnRowType.Text) {
                        // Child i is the TextView that newPhoneView added for cell i.
                        TextView t = (TextView) ll.getChildAt(i);
                        t.setText(columnAsRow.data);
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Registered only in plain phone mode; position indexes both rows and
            // submittingEntitys.
            showPhoneCheckButtonDialog(position, view.getContext());
        }

        private void showPhoneCheckButtonDialog(int position, Context context) {
            // A new full-screen dialog is built on every tap, holding only that row's CheckButton
            // cells, each with its column title.
            phoneCheckButtonDialog = new Dialog(context, R.style.DialogTheme_White_FullScreen);
            phoneCheckButtonDialog.setContentView(R.layout.check_table_phone_dialog_layout);
            LinearLayout ll = phoneCheckButtonDialog.findViewById(R.id.check_table_dialog_root_layout);
            List<CheckTableRowItemEntity> row = rows.get(position);
            for (int i = 0; i < row.size(); i++) {
                CheckTableRowItemEntity columnAsRow = row.get(i);
                CheckTableColumnEntity column = columns.get(i);
                if (columnAsRow != null) {
                    ColumnRowType columnAsRowType;
                    if (columnAsRow.type == null) {
                        columnAsRowType = column.type;
                    } else {
                        columnAsRowType = columnAsRow.type;
                    }
                    if (columnAsRowType == null) {
                        throw new RuntimeException("column and row type is null ");
                    }
                    if (columnAsRowType == ColumnRowType.CheckButton) {
                        List<CheckTableSettingEntity> settings;
                        // Cell settings take priority; an empty or null list falls back to the
                        // column's settings, and if both are missing the method throws.
                        if (columnAsRow.settings != null && columnAsRow.settings.size() > 0) {
                            settings = columnAsRow.settings;
                        } else {
                            if (column.settings == null || column.settings.size() <= 0) {
                                throw new RuntimeException("column and row setting is null ");
                            } else {
                                settings = column.settings;
                            }
                        }
                        // The button starts at the stored answer: with default answers this is the
                        // cell's initial data, and with saved answers it is the value at the same
                        // index. A non-null Data must exist at index i.
                        String defaultState = submittingEntitys.get(position).datas.get(i).value;
                        LayoutInflater inflater = phoneCheckButtonDialog.getLayoutInflater();
                        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.check_table_dialog_item_layout, ll, false);
                        TextView nameTextView = itemLayout.findViewById(R.id.check_table_dialog_column_name);
                        nameTextView.setText(column.title);
                        LinearLayout buttonLayout = itemLayout.findViewById(R.id.check_table_dialog_check_button_layout);
                        MultimodeButton threeStateButton = new MultimodeButton(context);
                        LayoutParams lp = new LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        threeStateButton.setLayoutParams(lp);
                        // The (row, cell) tag lets onStateChanged find the Data to update.
                        Pair<Integer, Integer> tag = new Pair<>(position, i);
                        threeStateButton.setTag(tag);
                        threeStateButton.setDefaultState(defaultState);
                        threeStateButton.setSettings(settings);
                        // The adapter itself receives the state changes, as in the tablet path.
                        threeStateButton.setListener(this);
                        buttonLayout.addView(threeStateButton);
                        ll.addView(itemLayout);
                    }

                }
            }
            // The dialog is shown even when the row has no CheckButton cells.
            phoneCheckButtonDialog.show();
        }

        private void formatTabletViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            LinearLayout ll = (LinearLayout) convertView;
            for (int i = 0; i < row.size(); i++) {
                CheckTableRowItemEntity columnAsRow = row.get(i);
                CheckTableColumnEntity column = columns.get(i);
                if (columnAsRow != null) {
                    ColumnRowType columnAsRowType;
                    if (columnAsRow.type == null) {
                        columnAsRowType = column.type;
                    } else {
                        columnAsRowType = columnAsRow.type;
                    }
                    if (columnAsRowType == null) {
                        throw new RuntimeException("column and row type is null ");
                    }
                    if (columnAsRowType == ColumnRowType.Text) {
                        // Child i is the TextView that newTabletView made for this cell.
                        TextView t = (TextView) ll.getChildAt(i);
                        t.setText(columnAsRow.data);
                    } else if (columnAsRowType == ColumnRowType.CheckButton) {
                        List<CheckTableSettingEntity> settings;
                        if (columnAsRow.settings != null && columnAsRow.settings.size() > 0) {
                            settings = columnAsRow.settings;
                        } else {
                            if (column.settings == null || column.settings.size() <= 0) {
                                throw new RuntimeException("column and row setting is null ");
                            } else {
                                settings = column.settings;
                            }
                        }
                        // Starts the button at the stored answer for this row and cell.
                        String defaultState = submittingEntitys.get(position).datas.get(i).value;
                        // Child i is the wrapper that newTabletView made, with the button at index
                        // 0.
                        LinearLayout childView = (LinearLayout) ll.getChildAt(i);
                        MultimodeButton threeStateButton = (MultimodeButton) childView.getChildAt(0);
                        // Tag, state, settings and listener are set on every bind because list
                        // rows are recycled and the same button may have shown another row before.
                        Pair<Integer, Integer> tag = new Pair<>(position, i);
                        threeStateButton.setTag(tag);
                        threeStateButton.setDefaultState(defaultState);
                        threeStateButton.setSettings(settings);
                        threeStateButton.setListener(this);
                    }
                }
            }
        }


        /**
         * Asks the user to confirm a state change, optionally choosing one of several labelled
         * options, and on confirmation opens a ViewDialogFragment for the cell's Data.
         */
        private void showConfirmDialog(final MultimodeButton button, final CheckTableSubmittingEntity.Data data, String confirm, final String url, final List<TextValueEntity> checkSettingRadioes) {
            final Dialog dialog = new Dialog(button.getContext(), R.style.DialogTheme_White);
            dialog.setContentView(R.layout.abnomal_messge);
            dialog.setTitle(confirm);
            TextView tex = dialog.findViewById(R.id.check_table_dialog_confirm_text);
            tex.setText(confirm);
            final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg_choose);
            // Radio options are shown only when the setting has some; otherwise the group is
            // hidden and only the confirm text shows.
            if (checkSettingRadioes != null && checkSettingRadioes.size() > 0) {
                for (int i = 0; i < checkSettingRadioes.size(); i++) {
                    TextValueEntity label = checkSettingRadioes.get(i);
                    RadioButton rb = new RadioButton(CheckTableLinearLayoutWrapper.this.getContext());
                    rb.setText(label.Text);
                    // Ids 0 to n-1 match the option indexes, and check(0) preselects the first
                    // option, so a choice always exists.
                    rb.setId(i);
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    rb.setLayoutParams(lp);
                    rg.addView(rb);
                }
                rg.check(0);
                rg.setVisibility(View.VISIBLE);
            } else {
                rg.setVisibility(View.GONE);
            }
            dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With options, the chosen option's value is used as the URL and the setting's
                    // url is ignored; without options, the url is opened only if it is not empty.
                    // Either way the dialog closes.
                    if (rg.getVisibility() == View.VISIBLE) {
                        for (int index = 0; index < rg.getChildCount(); index++) {
                            RadioButton radioButton = (RadioButton) rg.getChildAt(index);
                            if (radioButton.isChecked()) {
                                TextValueEntity entity = checkSettingRadioes.get(index);
                                showFragmentDialog(button.getContext(), data, entity.value);
                                break;
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            showFragmentDialog(button.getContext(), data, url);
                        }
                    }
                    dialog.dismiss();
                }
            });

            // Cancelling only closes the dialog; the new state has already been written to data in
            // onStateChanged.
            dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        private void showFragmentDialog(Context context, CheckTableSubmittingEntity.Data data, String url) {
            // The fragment receives the URL and the cell's Data as arguments.
            ViewDialogFragment vdf = new ViewDialogFragment();
            Bundle b = new Bundle();
            b.putString("url", url);
            b.putParcelable("data", data);
            vdf.setArguments(b);
            // Only saveable tables keep the extra data from the fragment's link callback; it goes
            // into data.extra and so into the JSON that getDatas produces.
            if (saveable) {
                vdf.setListener(new LinkListener() {
                    @Override
                    public void doLink(LinkDefine linkDefine, boolean isMine, Map<String, String> extraData) {
                        data.extra = extraData;
                        Log.e("data.extra", extraData.size() + extraData.toString());
                    }
                });
            }
            // The context must be a FragmentActivity for this cast to succeed.
            vdf.show(((FragmentActivity) context).getSupportFragmentManager(),
                    "ViewDialogFragment");
        }

        public String serializationData(List<CheckTableSubmittingEntity> submittingEntitys) {
            for (CheckTableSubmittingEntity checkTableSubmittingEntity : submittingEntitys) {
                List<CheckTableSubmittingEntity.Data> datas = checkTableSubmittingEntity.datas;
                for (int i = datas.size() - 1; i >= 0; i--) {
                }
            }
            // The whole list is written as JSON, with each row's id and all its datas slots,
            // including the nulls.
            IJSONParser parser = JSONParserFactory.getJSONParser();
            String subittData = parser.toJSON(submittingEntitys);
            return subittData;
        }

        @Override
        public void onStateChanged(CheckTableSettingEntity setting, MultimodeButton button) {
            String confirm = setting.confirm;
            String url = setting.url;
            // The tag is the Pair set when the button was bound; for example, (2, 3) selects row
            // 2, cell 3.
            Pair<Integer, Integer> pair = ObjectUtil.convertTo(button.getTag());
            CheckTableSubmittingEntity.Data data = submittingEntitys.get(pair.first).datas.get(pair.second);
            // Stores the name of the enum constant, so the JSON holds the state's name.
            data.value = setting.value.name();
            List<TextValueEntity> checkSettingRadioes = setting.checkSettingRadioes;
            // Confirm text or radio options lead to the confirm dialog; otherwise a non-empty url
            // opens directly, and if there is none nothing more happens.
            if ((!TextUtils.isEmpty(confirm)) || (checkSettingRadioes != null && checkSettingRadioes.size() > 0)) {
                //需要显示确认框
                showConfirmDialog(button, data, confirm, url, checkSettingRadioes);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    showFragmentDialog(button.getContext(), data, url);
                }
            }
        }
    }

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
        // When setting or extraData is null, showBigPhoneMode and extraJsonStrNotNull keep their
        // earlier values.
        if (mFieldDefine.setting != null) {
            Map<String, String> result = mFieldDefine.setting.extraData;
            if (result != null) {
                String showMode = result.get("showMode");
                if (!TextUtils.isEmpty(showMode)) {
                    // Any other showMode value, or none at all, selects the device's normal
                    // layout.
                    if ("BigPhone".equals(showMode)) {
                        showBigPhoneMode = true;
                    } else {
                        showBigPhoneMode = false;
                    }
                } else {
                    showBigPhoneMode = false;
                }
                // The mode is decided first so that initChidView below builds the header and rows
                // for the right layout.
                String jsonStr = result.get("jsonStr");
                if (!TextUtils.isEmpty(jsonStr)) {
                    // Makes setValue ignore later object JSON; array JSON answers still apply to
                    // this structure.
                    extraJsonStrNotNull = true;
                    parserJson(jsonStr);
                    initChidView();
                } else {
                    extraJsonStrNotNull = false;
                }
            }
        }
    }

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Replaces the list instead of merging it, so entries added earlier by
        // addValueChangedListener are no longer held.
        mBeEffectedList = beEffectors;
    }

    @Override
    public void addFilterWrapper(String name, ViewWrapper wrapper) {

    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        // Appends to whichever list is current, without checking for duplicates.
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        // Passes whatever definition setFieldDefine stored, which is null before that call.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }
}
