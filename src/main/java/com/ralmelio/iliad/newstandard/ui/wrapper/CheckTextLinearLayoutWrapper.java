/*
 * Shows a table described by JSON as a form field: a header row, then a list of rows whose cells
 * are text or multi-state check buttons. It gathers the button states into a JSON string. The
 * table definition comes either from the "jsonStr" entry in setFieldDefine's extraData or from
 * setValue with an object string. A later setValue with an array string supplies states submitted
 * before. The nested adapter keeps one submitting entity per row, aligned cell for cell with that
 * row; button changes and dialog results update it in place, and getValue serializes it. On
 * tablets, or when showMode is BigPhone, buttons sit inside each row; otherwise they are hidden
 * and edited in a full-screen dialog opened by tapping a row.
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

public class CheckTextLinearLayoutWrapper extends LinearLayout implements OnGeneratorActivityResult,
        ViewWrapper {
    /**
     * Parsed table definition: columns with type, title, weight, name and settings, plus rows of
     * cells and the saveable flag. Set by parserJson or read back from saved state; initChidView
     * throws while it is null.
     */
    private CheckTableEntity checkTableEntity;
    /**
     * True once setFieldDefine found a non-empty jsonStr in extraData; setValue then ignores
     * object strings, so the define's table definition is not replaced.
     */
    private boolean extraJsonStrNotNull = false;
    /**
     * Set from showMode in extraData; when true, a phone uses the tablet layout (full header,
     * buttons inside the rows) and gets no row-tap dialog.
     */
    private boolean showBigPhoneMode = false;

    public CheckTextLinearLayoutWrapper(Context context) {
        super(context);
        // Inflates the header container and the row list that initChidView looks up by id.
        inflate(context, R.layout.check_table_layout, this);
        // Starts with its own list; synchronizeBeEffectorList may later swap in a list shared with
        // the caller.
        mBeEffectedList = new ArrayList<>();
    }

    /**
     * Assigned only in initChidView, so setValue's array branch and getValue need a table
     * definition to have been applied first.
     */
    private ChecktableListView listView;
    /**
     * States parsed from an array string. While this is null, the adapter builds default states
     * from the rows and keeps that list only in its own field of the same name.
     */
    private List<CheckTableSubmittingEntity> submittingEntitys;

    public CheckTextLinearLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Records the field key from the XML attributes through Utils.
        Utils.setKeyName(this, attrs);
        mBeEffectedList = new ArrayList<>();
    }

    @Override
    public void setValue(Object value) {
        // The first character decides the meaning: '[' is a list of row states (the form getValue
        // produces) and '{' is a table definition. Empty strings, other strings and non-String
        // values are ignored.
        if (value instanceof String) {
            String jsonStr = (String) value;
            if (!TextUtils.isEmpty(jsonStr)) {
                if (jsonStr.startsWith("[")) {
                    // A new adapter is built so the parsed states replace the current ones;
                    // checkTableEntity and listView must already exist from an earlier definition.
                    parseSubmitData(jsonStr);
                    CheckTableListAdapter adapter = new CheckTableListAdapter(checkTableEntity, submittingEntitys);
                    listView.setAdapter(adapter);
                    // Row taps open the button dialog only in the phone layout, where buttons are
                    // not shown in the rows.
                    if (!SystemUtil.isTablet(getContext()) && !showBigPhoneMode) {
                        listView.setOnItemClickListener(adapter);
                    }
                } else if (jsonStr.startsWith("{")) {
                    // A definition from the field define takes precedence over one passed as a
                    // value.
                    if (!extraJsonStrNotNull) {
                        parserJson(jsonStr);
                        initChidView();
                    }
                }
            }
        }
    }

    /**
     * Builds the header from the column definitions and attaches a new adapter to the row list. It
     * runs after each definition parse and after state restore. submittingEntitys is passed along
     * so states parsed earlier carry over to the new adapter.
     */
    private void initChidView() {
        if (checkTableEntity != null) {
            LinearLayout titleBar = (LinearLayout) findViewById(R.id.check_table_columns);
            boolean headerBuilt = titleBar.getChildCount() > 0;
            int columnSize = checkTableEntity.columns.size();
            for (int i = 0; i < columnSize; i++) {
                CheckTableColumnEntity column = checkTableEntity.columns.get(i);
                // ID columns never get a header cell; in row views they become hidden cells.
                if (column.type != ColumnRowType.ID) {
                    // Tablet-style header: every non-ID column in column order, so each header
                    // cell sits above the weighted row cell of the same column.
                    if (SystemUtil.isTablet(getContext()) || showBigPhoneMode) {
                        TextView t = generatorTextView(column, titleBar.getContext());
                        t.setText(column.title);
                        // A header built by an earlier call is kept as is; the list is still set up.
                        if (!headerBuilt) {
                            titleBar.addView(t);
                        }
                    } else {
                        // Phone header: only Text columns get a title.
                        if (column.type == ColumnRowType.Text) {
                            TextView t = generatorTextView(column, titleBar.getContext());
                            t.setText(column.title);
                            titleBar.addView(t);
                        }
                    }
                }
            }

            // The row list is looked up here rather than in a constructor.
            listView = (ChecktableListView) findViewById(R.id.check_table_row_list);
            CheckTableListAdapter adapter = new CheckTableListAdapter(checkTableEntity,
                    submittingEntitys);
            listView.setAdapter(adapter);
            if (!SystemUtil.isTablet(getContext()) && !showBigPhoneMode) {
                listView.setOnItemClickListener(adapter);
            }
        } else {
            // Reached when no definition was parsed or restored, for example when
            // restoreInstanceState finds nothing under its key.
            throw new RuntimeException("check table entity is null.");
        }
    }

    /**
     * Gives each cell width 0 and the column's weight, so the row's LinearLayout splits the free
     * width by weight: weights 1, 2 and 1 give 25%, 50% and 25%. Header and row cells are both
     * made here, which keeps the columns lined up.
     */
    private static TextView generatorTextView(CheckTableColumnEntity column, Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.weight = column.weight;
        lp.width = 0;
        TextView tx = new TextView(context);
        // Check-button columns center their content; other cells get a 20 px left inset, because
        // setMargins takes pixels.
        if (column.type == ColumnRowType.CheckButton) {
            tx.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            lp.setMargins(20, 0, 0, 0);
        }
        tx.setLayoutParams(lp);
        return tx;
    }

    /**
     * Logs the full definition at info level, then parses it into checkTableEntity and replaces
     * any earlier definition.
     */
    private void parserJson(String jsonStr) {
        Log.i(BaseApplication.TAG, "jsonStr-----" + jsonStr);
        IJSONParser parser = JSONParserFactory.getJSONParser();
        checkTableEntity = parser.parseFromJSON(jsonStr, CheckTableEntity.class);
    }

    private void parseSubmitData(String jsonStr) {
        IJSONParser parser = JSONParserFactory.getJSONParser();
        // The anonymous TypeToken subclass keeps the generic List element type at runtime, so the
        // parser can build CheckTableSubmittingEntity elements.
        submittingEntitys = parser.parserFromJSON(jsonStr, new TypeToken<List<CheckTableSubmittingEntity>>() {
        });
    }

    @Override
    public String getValue() {
        // Serializes the adapter's list, which holds the states changed by buttons and dialog
        // results; throws if no adapter has been set.
        return ((CheckTableListAdapter) listView.getAdapter()).getDatas();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Only the definition is saved; the row states held by the adapter are not put in the
        // bundle.
        String checkTableEntityKey = Utils.getKeyForSaveState(outState, "check_table_entity");
        outState.putParcelable(checkTableEntityKey, checkTableEntity);
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        String checkTableEntityKey = Utils.getKeyForRestoreState(inState, "check_table_entity");
        checkTableEntity = inState.getParcelable(checkTableEntityKey);
        // The entry is removed from the bundle once it has been read.
        inState.remove(checkTableEntityKey);
        // Rebuilds the header and list from the restored definition; throws if none was saved.
        initChidView();
    }

    @Override
    public void startActivityForResult(Bundle extras) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private FieldDefine mFieldDefine;

    @Override
    public void setFieldDefine(FieldDefine define) {
        mFieldDefine = define;
        // showMode is read before jsonStr because initChidView builds the layout according to
        // showBigPhoneMode. A null setting or null extraData leaves both flags unchanged.
        if (mFieldDefine.setting != null) {
            Map<String, String> result = mFieldDefine.setting.extraData;
            if (result != null) {
                String showMode = result.get("showMode");
                // Only the exact value BigPhone turns the mode on; a missing or different value
                // turns it off.
                if (!TextUtils.isEmpty(showMode) && "BigPhone".equals(showMode)) {
                    showBigPhoneMode = true;
                } else {
                    showBigPhoneMode = false;
                }
                String jsonStr = result.get("jsonStr");
                // A non-empty jsonStr builds the table right away and blocks later object strings
                // in setValue; an empty one lets them through again.
                if (!TextUtils.isEmpty(jsonStr)) {
                    extraJsonStrNotNull = true;
                    parserJson(jsonStr);
                    initChidView();
                } else {
                    extraJsonStrNotNull = false;
                }
            }
        }
    }

    private List<ViewWrapper> mBeEffectedList;

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        // Adopts the caller's list by reference, so later addValueChangedListener calls append to
        // that shared list.
        mBeEffectedList = beEffectors;
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        // Appends to whichever list is current, including one shared through
        // synchronizeBeEffectorList.
        mBeEffectedList.add(beEffected);
    }

    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        // Hands the field define, this wrapper, the effector and its new value to
        // Utils.determineVisibilityByWrapper.
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void addFilterWrapper(String filterWrapperName, ViewWrapper filterWrapper) {

    }

    /**
     * Binds one list item per table row and keeps the row states to submit. Cell i of a row, child
     * i of its item view and slot i of that row's datas list all stand for column i; binding,
     * button tags and dialogs all depend on this alignment.
     */
    public class CheckTableListAdapter extends BaseItemAdapter<List<CheckTableRowItemEntity>>
            implements AdapterView.OnItemClickListener, MultimodeButton.OnStateChangeListener {
        /**
         * The latest row dialog; each row tap creates a new one and replaces this reference.
         */
        private Dialog phoneCheckButtonDialog;
        /**
         * Copied from the definition; only when true are results from the fragment dialog written
         * back into the row data.
         */
        private boolean saveable = false;
        /**
         * Per-row states. When inntSubmittEntitys builds them, slot i of datas holds a Data only
         * for CheckButton cells and null for all other cells. This field shadows the outer field
         * of the same name.
         */
        List<CheckTableSubmittingEntity> submittingEntitys;

        public CheckTableListAdapter(CheckTableEntity entity, List<CheckTableSubmittingEntity> submittingEntitys) {
            // rows and columns are assigned after super, and inntSubmittEntitys needs both, so
            // this order must stay.
            super(entity.rows, R.layout.check_table_list_item);
            rows = entity.rows;
            columns = entity.columns;
            saveable = entity.saveable;
            this.submittingEntitys = submittingEntitys;
            inntSubmittEntitys();
        }

        public String getDatas() {
            return serializationData(submittingEntitys);
        }

        /**
         * Runs only when no states were given and builds one entry per row; a cell's own type
         * takes precedence over its column's type. For a row [ID "7", Text "Pump", CheckButton
         * "OK"], id becomes "7" and datas becomes [null, null, Data(name = column 2's name, value
         * "OK")]. States that were provided are used as they are and must match the rows and
         * columns.
         */
        private void inntSubmittEntitys() {
            if (submittingEntitys == null) {
                submittingEntitys = new ArrayList<>();
                for (int i = 0; i < rows.size(); i++) {
                    CheckTableSubmittingEntity rowSubmittEntity = new CheckTableSubmittingEntity();
                    List<CheckTableSubmittingEntity.Data> datas = new ArrayList<>();
                    List<CheckTableRowItemEntity> row = rows.get(i);
                    for (int y = 0; y < row.size(); y++) {
                        CheckTableRowItemEntity checkTableRowEntity = row.get(y);
                        if (checkTableRowEntity != null) {
                            ColumnRowType columnAsRowType;
                            if (checkTableRowEntity.type == null) {
                                columnAsRowType = columns.get(y).type;
                            } else {
                                columnAsRowType = checkTableRowEntity.type;
                            }
                            if (columnAsRowType == null) {
                                throw new RuntimeException("column and row type is null ");
                            }
                            // An ID cell supplies the row id instead of a value. Its null slot
                            // keeps later slots at their column index, because add(y, ...) with y
                            // equal to the current size appends.
                            if (columnAsRowType == ColumnRowType.ID) {
                                rowSubmittEntity.id = checkTableRowEntity.data;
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

        /**
         * The definition's lists; every binding method reads both.
         */
        private List<List<CheckTableRowItemEntity>> rows;
        private List<CheckTableColumnEntity> columns;

        @Override
        protected View newView(int position, List<CheckTableRowItemEntity> row, ViewGroup parent) {
            // super.newView inflates check_table_list_item; cells are then appended according to
            // the device and showMode.
            LinearLayout layout = (LinearLayout) super.newView(position, row, parent);
            return SystemUtil.isTablet(parent.getContext()) ?
                    newTabletView(position, row, layout) :
                    showBigPhoneMode ?
                            newTabletView(position, row, layout) :
                            newPhoneView(position, row, layout);
        }

        /**
         * Adds one child per cell at index i, so child i matches column i for
         * formatTabletViewData. A null cell takes its column's type, and a row longer than the
         * header throws. Only the structure is made here; text, tags and button states are filled
         * in at bind time.
         */
        private View newTabletView(int position, List<CheckTableRowItemEntity> row, LinearLayout layout) {
            if (row.size() <= columns.size()) {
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
                    // ID cells get a hidden placeholder so the index alignment holds.
                    if (columnAsRowType == ColumnRowType.ID) {
                        TextView t = generatorTextView(column, layout.getContext());
                        t.setVisibility(View.GONE);
                        layout.addView(t, i);
                    } else if (columnAsRowType == ColumnRowType.Text) {
                        TextView t = generatorTextView(column, layout.getContext());
                        layout.addView(t, i);
                    } else if (columnAsRowType == ColumnRowType.UpdateText) {
                        TextView t = generatorTextView(column, layout.getContext());
                        layout.addView(t, i);
                    } else if (columnAsRowType == ColumnRowType.CheckButton) {
                        // CheckButton cells wrap the button in a weighted, centered container;
                        // formatTabletViewData expects the button at index 0 of that container.
                        LinearLayout buttonLayout = new LinearLayout(layout.getContext());
                        LinearLayout.LayoutParams btnLayoutLp = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        btnLayoutLp.weight = column.weight;
                        buttonLayout.setGravity(Gravity.CENTER);
                        btnLayoutLp.width = 0;
                        buttonLayout.setLayoutParams(btnLayoutLp);
                        MultimodeButton threeStateButton = new MultimodeButton(layout.getContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        threeStateButton.setLayoutParams(lp);
                        buttonLayout.addView(threeStateButton, 0);
                        layout.addView(buttonLayout, i);
                    }
                }
            } else {
                throw new RuntimeException("columns of row more than columns of head");
            }
            return layout;
        }

        /**
         * Same as the tablet layout but with CheckButton cells hidden. Those values are changed
         * through the dialog that opens on a row tap.
         */
        private View newPhoneView(int position, List<CheckTableRowItemEntity> row, LinearLayout layout) {
            if (row.size() <= columns.size()) {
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
                    } else if (columnAsRowType == ColumnRowType.UpdateText) {
                        TextView t = generatorTextView(column, layout.getContext());
                        layout.addView(t, i);
                    } else if (columnAsRowType == ColumnRowType.CheckButton) {
                        // A hidden placeholder takes the button's place, so later cells stay at
                        // their column index.
                        TextView t = generatorTextView(column, layout.getContext());
                        t.setVisibility(View.GONE);
                        layout.addView(t, i);
                    }
                }
            } else {
                throw new RuntimeException("columns of row more than columns of head");
            }
            return layout;
        }

        @Override
        protected void formatViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            // This choice must match newView's, because the binders cast child views to the types
            // created there.
            if (SystemUtil.isTablet(convertView.getContext())) {
                formatTabletViewData(position, convertView, row);
            } else if (showBigPhoneMode) {
                formatTabletViewData(position, convertView, row);
            } else {
                formatPhoneViewData(position, convertView, row);
            }
        }

        /**
         * Fills Text and UpdateText cells. CheckButton placeholders stay empty because their state
         * is edited in the dialog. Null cells are skipped here and their views are left as they
         * were.
         */
        private void formatPhoneViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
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
                        TextView t = (TextView) ll.getChildAt(i);
                        t.setText(columnAsRow.data);
                    }
                    if (columnAsRowType == ColumnRowType.UpdateText) {
                        TextView t = (TextView) ll.getChildAt(i);
                        t.setText(columnAsRow.data);
                        // UpdateText cells are tagged with the first cell's data, the same string
                        // used as the button's scan name. showFragmentDialog finds this view by
                        // that tag to show the returned remark.
                        CheckTableRowItemEntity checkTableRowItemEntity = row.get(0);
                        if (checkTableRowItemEntity != null && checkTableRowItemEntity.data != null) {
                            t.setTag(checkTableRowItemEntity.data);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Registered only in the phone layout; position indexes both the rows and their
            // submitted states.
            showPhoneCheckButtonDialog(position, view.getContext());
        }

        /**
         * Builds a full-screen dialog with one labelled button for each CheckButton cell of the
         * tapped row, in column order; null cells and other types get no entry. Each button starts
         * from the row's current submitted value, so changes made in an earlier dialog show again.
         */
        private void showPhoneCheckButtonDialog(int position, Context context) {
            phoneCheckButtonDialog = new Dialog(context, R.style.DialogTheme_White_FullScreen);
            phoneCheckButtonDialog.setContentView(R.layout.check_table_phone_dialog_layout);
            LinearLayout ll = (LinearLayout) phoneCheckButtonDialog.findViewById(R.id.check_table_dialog_root_layout);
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
                        // Cell settings override column settings; if neither has any entries, the
                        // button cannot be set up and this throws.
                        if (columnAsRow.settings != null && columnAsRow.settings.size() > 0) {
                            settings = columnAsRow.settings;
                        } else {
                            if (column.settings != null && column.settings.size() > 0) {
                                settings = column.settings;
                            } else {
                                throw new RuntimeException("column and row setting is null ");
                            }
                        }
                        // Reads slot i, which must hold a Data. Lists built by inntSubmittEntitys
                        // always have one for CheckButton cells.
                        String defaultState = submittingEntitys.get(position).datas.get(i).value;

                        LayoutInflater inflater = phoneCheckButtonDialog.getLayoutInflater();
                        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.check_table_dialog_item_layout,
                                ll, false);
                        TextView nameTextView = (TextView) itemLayout.findViewById(R.id.check_table_dialog_column_name);
                        nameTextView.setText(column.title);

                        LinearLayout buttonLayout = (LinearLayout) itemLayout.findViewById(R.id.check_table_dialog_check_button_layout);
                        MultimodeButton threeStateButton = new MultimodeButton(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                        threeStateButton.setLayoutParams(lp);

                        // The (row, column) tag is how onStateChanged finds the Data slot to
                        // update.
                        Pair<Integer, Integer> tag = new Pair<>(position, i);
                        threeStateButton.setTag(tag);
                        // The first cell's data names the row: it becomes contentID for the
                        // fragment dialog and the tag used to find the row's UpdateText view.
                        CheckTableRowItemEntity contenTableRowItemEntity = row.get(0);
                        if (contenTableRowItemEntity != null && contenTableRowItemEntity.data != null) {
                            threeStateButton.setScanName(contenTableRowItemEntity.data);
                        }
                        threeStateButton.setDefaultState(defaultState);
                        threeStateButton.setSettings(settings);
                        threeStateButton.setListener(this);
                        buttonLayout.addView(threeStateButton);
                        ll.addView(itemLayout);
                    }
                }
            }
            phoneCheckButtonDialog.show();
        }

        /**
         * Binds a new or recycled row view. Text and UpdateText cells are handled as in the phone
         * binder, and CheckButton cells reuse the button created by newTabletView.
         */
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
                        TextView t = (TextView) ll.getChildAt(i);
                        t.setText(columnAsRow.data);
                    }
                    if (columnAsRowType == ColumnRowType.UpdateText) {
                        TextView t = (TextView) ll.getChildAt(i);
                        t.setText(columnAsRow.data);
                        CheckTableRowItemEntity checkTableRowItemEntity = row.get(0);
                        if (checkTableRowItemEntity != null && checkTableRowItemEntity.data != null) {
                            t.setTag(checkTableRowItemEntity.data);
                        }
                    } else if (columnAsRowType == ColumnRowType.CheckButton) {
                        List<CheckTableSettingEntity> settings;
                        // Same settings rule as the phone dialog: cell settings first, then column
                        // settings, otherwise throw.
                        if (columnAsRow.settings != null && columnAsRow.settings.size() > 0) {
                            settings = columnAsRow.settings;
                        } else {
                            if (column.settings != null && column.settings.size() > 0) {
                                settings = column.settings;
                            } else {
                                throw new RuntimeException("column and row setting is null ");
                            }
                        }
                        // State, tag and scan name are set again on every bind, so a recycled
                        // button shows and updates the row now at this position, not the row it
                        // showed before.
                        String defaultState = submittingEntitys.get(position).datas.get(i).value;
                        LinearLayout buttonLayout = (LinearLayout) ll.getChildAt(i);
                        MultimodeButton threeStateButton = (MultimodeButton) buttonLayout.getChildAt(0);
                        Pair<Integer, Integer> tag = new Pair<>(position, i);
                        threeStateButton.setTag(tag);
                        CheckTableRowItemEntity contenTableRowItemEntity = row.get(0);
                        if (contenTableRowItemEntity != null && contenTableRowItemEntity.data != null) {
                            threeStateButton.setScanName(contenTableRowItemEntity.data);
                        }

                        threeStateButton.setDefaultState(defaultState);
                        threeStateButton.setSettings(settings);
                        threeStateButton.setListener(this);
                    }
                }
            }
        }

        @Override
        public void onStateChanged(CheckTableSettingEntity setting, MultimodeButton button) {
            final String confirm = setting.confirm;
            final String url = setting.url;

            // The tag gives (row, column). The new state's enum name is stored in that Data slot
            // before any dialog opens, so choosing No in the confirm dialog does not undo it.
            Pair<Integer, Integer> pair = (Pair<Integer, Integer>) ObjectUtil.convertTo(button.getTag());
            final CheckTableSubmittingEntity.Data data =
                    submittingEntitys.get(pair.first).datas.get(pair.second);
            data.value = setting.value.name();
            final List<TextValueEntity> checkSettingRadioes = setting.checkSettingRadioes;

            // && binds tighter than ||, so a confirm text alone or a non-empty radio list alone
            // opens the confirm dialog. Otherwise a non-empty url opens the fragment dialog
            // directly, and with neither nothing more happens.
            if (!TextUtils.isEmpty(confirm) || checkSettingRadioes != null && checkSettingRadioes.size() > 0) {
                showConfirmDialog(button, data, confirm, url, checkSettingRadioes);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    showFragmentDialog(button, data, url);
                }
            }
        }

        /**
         * Asks for confirmation, optionally with a choice among radio options; Yes may open the
         * fragment dialog, No only closes.
         */
        private void showConfirmDialog(final MultimodeButton button,
                                       final CheckTableSubmittingEntity.Data data,
                                       final String confirm, final String url,
                                       final List<TextValueEntity> checkSettingRadioes) {
            final Dialog dialog = new Dialog(button.getContext(), R.style.DialogTheme_White);
            dialog.setContentView(R.layout.abnomal_messge);
            dialog.setTitle(confirm);

            TextView tex = (TextView) dialog.findViewById(R.id.check_table_dialog_confirm_text);
            tex.setText(confirm);
            final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg_choose);
            if (checkSettingRadioes != null && checkSettingRadioes.size() > 0) {
                for (int i = 0; i < checkSettingRadioes.size(); i++) {
                    TextValueEntity label = checkSettingRadioes.get(i);
                    RadioButton rb = new RadioButton(CheckTextLinearLayoutWrapper.this.getContext());
                    rb.setText(label.Text);
                    // Ids are the list indexes, so check(0) preselects the first option.
                    rb.setId(i);
                    RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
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
                    // With radio options shown, the chosen option's value is used as the url and
                    // the setting's own url is ignored. The child index maps to the option because
                    // the buttons were added in list order.
                    if (rg.getVisibility() == View.VISIBLE) {
                        for (int index = 0; index < rg.getChildCount(); index++) {
                            RadioButton radioButton = (RadioButton) rg.getChildAt(index);
                            if (radioButton.isChecked()) {
                                TextValueEntity entity = checkSettingRadioes.get(index);
                                showFragmentDialog(button, data, entity.value);
                                break;
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            showFragmentDialog(button, data, url);
                        }
                    }
                    // Closed after Yes whether or not a fragment dialog opened.
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Opens a ViewDialogFragment for url, passing the row name and the cell's Data. The
         * button's context must be a FragmentActivity, or the cast throws.
         */
        private void showFragmentDialog(final MultimodeButton button, final CheckTableSubmittingEntity.Data data, String url) {
            ViewDialogFragment vdf = new ViewDialogFragment();
            Bundle b = new Bundle();
            b.putString("url", url);
            b.putString("contentID", button.getScanName());
            b.putParcelable("data", data);
            vdf.setArguments(b);
            // Without saveable no listener is set, so nothing the fragment returns reaches the row
            // data.
            if (saveable) {
                vdf.setListener(new LinkListener() {

                    @Override
                    public void doLink(LinkDefine arg0, boolean isMine, Map<String, String> extraData) {
                        // data is the same object held in submittingEntitys, so the extra data
                        // appears in the next getValue; a null extraData replaces earlier extras
                        // with null.
                        data.extra = extraData;
                        if (extraData != null) {
                            // The /Remark entry goes to the view tagged with the row name, which
                            // is the UpdateText cell set up by the binders. findViewWithTag
                            // searches the wrapper's whole view tree and returns the first match,
                            // so rows whose first cells share a value resolve to the same view.
                            String string = extraData.get("/Remark");
                            TextView findView = (TextView) findViewWithTag(button.getScanName());
                            if (findView != null) {
                                findView.setText(string);
                            }
                            Log.e("data.extra", extraData.size() + extraData.toString());
                        }
                    }
                });
            }
            vdf.show(((FragmentActivity) button.getContext()).getSupportFragmentManager(), "ViewDialogFragment");
        }

        /**
         * Produces the JSON array that getValue returns and that setValue's '[' branch parses
         * back; each datas list is passed as it is, null slots included.
         */
        public String serializationData(List<CheckTableSubmittingEntity> submittingEntitys) {
            for (CheckTableSubmittingEntity checkTableSubmittingEntity : submittingEntitys) {
                List<CheckTableSubmittingEntity.Data> datas = checkTableSubmittingEntity.datas;
                for (int i = datas.size() - 1; i >= 0; i--) {
                }
            }
            IJSONParser parser = JSONParserFactory.getJSONParser();
            String subittData = parser.toJSON(submittingEntitys);
            return subittData;
        }
    }

}
