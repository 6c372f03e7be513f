/*
 * Shows a check table form field built from a JSON definition and collects the state of each row's
 * multimode buttons for submission. A JSON object string, from setValue or the field setting's
 * extraData "jsonStr", is parsed into a CheckTableEntity, and initChidView builds the column title
 * bar and binds a CheckTableListAdapter. A JSON array string is parsed into previously submitted
 * rows and rebinds the adapter, so a definition must already be loaded. On tablets or in
 * "BigPhone" mode each row shows its text and disabled buttons inline; on other phones rows show
 * only text, and a tap opens a full-screen dialog with that row's buttons. Button changes write
 * into the adapter's submitting list, which getValue serializes, and may open a confirm dialog and
 * a ViewDialogFragment.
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

public class SignTableLinearLayoutWrapper extends LinearLayout implements OnGeneratorActivityResult, ViewWrapper {

    /**
     * Assigned only in initChidView, while setValue's array branch and getValue dereference it, so
     * a table definition has to be loaded before either is used.
     */
    private ChecktableListView listView;
    /**
     * Parsed table definition: its columns list and each row's cell list are parallel, so cell i
     * of a row is described by column i.
     */
    private CheckTableEntity checkTableEntity;

    /**
     * Dependent wrappers; synchronizeBeEffectorList replaces the whole list, and
     * addValueChangedListener appends to whichever list is current.
     */
    private List<ViewWrapper> mBeEffectedList;
    private FieldDefine mFieldDefine;
    /**
     * Submitted row states parsed from an array value; while null the adapter builds a fresh state
     * list from the definition's rows.
     */
    private List<CheckTableSubmittingEntity> submittingEntitys;

    /**
     * Inflates check_table_layout into this view so the title bar and row list ids can be found by
     * initChidView.
     */
    public SignTableLinearLayoutWrapper(Context context) {
        super(context);
        inflate(context, R.layout.check_table_layout, this);
        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    /**
     * Takes the key name from the XML attributes through Utils.setKeyName; this constructor does
     * not inflate check_table_layout itself.
     */
    public SignTableLinearLayoutWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.setKeyName(this, attrs);
        mBeEffectedList = new ArrayList<ViewWrapper>();
    }

    /**
     * The first character picks the format: "[" means saved row states and "{" means a table
     * definition. Non-String, null and empty values are ignored. A "{" value is skipped when the
     * field setting already supplied a jsonStr, so the setting's definition takes precedence.
     */
    @Override
    public void setValue(Object value) {
        if (value instanceof String) {
            final String jsonStr = (String) value;
            if (!TextUtils.isEmpty(jsonStr)) {
                if (jsonStr.startsWith("[")) {
                    parseSubmitData(jsonStr);
                    // A new adapter is needed because the state list is handed over at
                    // construction; this relies on checkTableEntity and listView being set by an
                    // earlier definition load.
                    final CheckTableListAdapter adapter = new CheckTableListAdapter(checkTableEntity, submittingEntitys);
                    listView.setAdapter(adapter);
                    // Row taps open the button dialog only in plain phone mode, because the other
                    // layouts show the buttons inline.
                    if (!SystemUtil.isTablet(getContext()) && !showBigPhoneMode) {
                        listView.setOnItemClickListener(adapter);
                    }
                } else if(jsonStr.startsWith("{")) {
                    if(!extraJsonStrNotNull) {
                        parserJson(jsonStr);
                        initChidView();
                    }
                }
            }
        }
    }

    /**
     * Counts the non-ID columns first so the tablet branch can tell when the title bar already
     * holds every title. Throws if no definition has been parsed.
     */
    private void initChidView() {
        if (checkTableEntity == null) {
            throw new RuntimeException("check table entity is null.");
        }
        final LinearLayout titleBar = (LinearLayout) findViewById(R.id.check_table_columns);

        final int columnSize = checkTableEntity.columns.size();
        int titleCount = 0;
        for (CheckTableColumnEntity c : checkTableEntity.columns) {
            if (c.type != ColumnRowType.ID) {
                titleCount++;
            }
        }
        for (int i = 0; i < columnSize; i++) {
            final CheckTableColumnEntity column = checkTableEntity.columns.get(i);
            if (column.type == ColumnRowType.ID) {
                continue;
            }
            // Tablet and BigPhone layouts title every non-ID column; plain phone layouts title
            // only Text columns, matching the only cells visible in phone rows.
            if (SystemUtil.isTablet(getContext()) || showBigPhoneMode) {
                final TextView t = generatorTextView(column, titleBar.getContext());
                t.setText(column.title);
                // Stops adding titles once the bar holds one title per non-ID column. Because this
                // returns instead of breaking, the list binding below is skipped for that call, so
                // a repeated call adds no duplicate titles.
                if(titleBar.getChildCount() >= titleCount) {
                    return;
                }
                titleBar.addView(t);
            } else {
                if (column.type == ColumnRowType.Text) {
                    final TextView t = generatorTextView(column, titleBar.getContext());
                    t.setText(column.title);
                    titleBar.addView(t);
                }
            }
        }
        // The list is looked up and a new adapter bound on each call, so the existing
        // submittingEntitys (null or parsed) seeds the adapter's state.
        listView = (ChecktableListView) findViewById(R.id.check_table_row_list);
        final CheckTableListAdapter adapter = new CheckTableListAdapter(checkTableEntity, submittingEntitys);
        listView.setAdapter(adapter);
        if (!SystemUtil.isTablet(getContext()) && !showBigPhoneMode) {
            listView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Width 0 with a weight splits the row by column.weight; for example, weights 1 and 2 give one
     * third and two thirds of the width. CheckButton columns are centred, and other columns get a
     * 20 pixel left margin.
     */
    private static TextView generatorTextView(CheckTableColumnEntity column, Context context) {
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = column.weight;
        lp.width = 0;
        final TextView tx = new TextView(context);
        if (column.type == ColumnRowType.CheckButton) {
            tx.setGravity(Gravity.CENTER_HORIZONTAL);
            
        }else{
        	lp.setMargins(20, 0, 0, 0);
        }
        tx.setLayoutParams(lp);
        return tx;
    }

    /**
     * Set by setFieldDefine when the setting carried a jsonStr; while true, setValue ignores
     * object values.
     */
    private boolean extraJsonStrNotNull = false;
    /**
     * Replaces checkTableEntity with the parsed definition; the raw string is logged under the
     * application tag first.
     */
    private void parserJson(String jsonStr) {
        Log.i(BaseApplication.TAG, "jsonStr" + "-----" + jsonStr);
        final IJSONParser parser = JSONParserFactory.getJSONParser();
        checkTableEntity = parser.parseFromJSON(jsonStr, CheckTableEntity.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the List element type at runtime, so the parser can
     * build CheckTableSubmittingEntity items.
     */
    private void parseSubmitData(String jsonStr) {
        final IJSONParser parser = JSONParserFactory.getJSONParser();
        submittingEntitys = parser.parserFromJSON(jsonStr, new TypeToken<List<CheckTableSubmittingEntity>>() {
        });
    }

    /**
     * Returns the adapter's state list as JSON; the cast holds because every setAdapter call in
     * this class passes a CheckTableListAdapter.
     */
    @Override
    public String getValue() {
        return ((CheckTableListAdapter) listView.getAdapter()).getDatas();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Only the table definition goes into the bundle, under a key derived by Utils from the
     * "check_table_entity" base name.
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        final String checkTableEntityKey = Utils.getKeyForSaveState(outState, "check_table_entity");
        outState.putParcelable(checkTableEntityKey, checkTableEntity);
    }

    /**
     * Reads the definition back, drops its key from the bundle and rebuilds the views;
     * initChidView throws if the bundle held no entity under that key.
     */
    @Override
    public void restoreInstanceState(Bundle inState) {
        final String checkTableEntityKey = Utils.getKeyForRestoreState(inState, "check_table_entity");
        checkTableEntity = inState.getParcelable(checkTableEntityKey);
        inState.remove(checkTableEntityKey);
        initChidView();
    }

    /**
     * Mode flags change only when the setting and its extraData map exist. A "showMode" of
     * "BigPhone" turns on the tablet layout on phones, and any other or missing value turns it
     * off. A non-empty "jsonStr" is parsed and built at once.
     */
    @Override
    public void setFieldDefine(FieldDefine define) {
        this.mFieldDefine = define;
        if (mFieldDefine.setting != null) {
            Map<String, String> result = mFieldDefine.setting.extraData;
            if (result != null) {
                final String showMode = result.get("showMode");
                if (!TextUtils.isEmpty(showMode) && "BigPhone".equals(showMode)) {
                    showBigPhoneMode = true;
                }else {
                    showBigPhoneMode = false;
                }
                final String jsonStr = result.get("jsonStr");
                if(!TextUtils.isEmpty(jsonStr)) {
                    extraJsonStrNotNull = true;
                    parserJson(jsonStr);
                    initChidView();
                }else{
                    extraJsonStrNotNull = false;
                }
            }
        }
    }

    /**
     * Read at bind time by setValue, initChidView and the inner adapter, so changing it after rows
     * are built affects only later binding.
     */
    private boolean showBigPhoneMode = false;

    @Override
    public void synchronizeBeEffectorList(List<ViewWrapper> beEffectors) {
        this.mBeEffectedList = beEffectors;
    }

    @Override
    public void addValueChangedListener(ViewWrapper beEffected) {
        this.mBeEffectedList.add(beEffected);
    }

    /**
     * The visibility decision is delegated to Utils with this field's definition and the
     * effector's new value.
     */
    @Override
    public void valueChanged(ViewWrapper effector, String newVal) {
        Utils.determineVisibilityByWrapper(mFieldDefine, this, effector, newVal);
    }

    @Override
    public void addFilterWrapper(String name, ViewWrapper wrapper) {

    }

    @Override
    public void startActivityForResult(Bundle extras) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * One list item per table row. It keeps its own state list holding one entity per row, whose
     * datas list runs parallel to the row's cells, and it listens to the multimode buttons so
     * changes land in that list.
     */
    public class CheckTableListAdapter extends BaseItemAdapter<List<CheckTableRowItemEntity>> implements AdapterView.OnItemClickListener, MultimodeButton.OnStateChangeListener {

        private List<CheckTableColumnEntity> columns;
        private List<List<CheckTableRowItemEntity>> rows;
        /**
         * Copied from the definition; when true, the fragment dialog's link callback stores its
         * extra data on the edited cell.
         */
        private boolean saveable = false;
        /**
         * Shadows the outer field: this adapter-owned list, not the outer one, is what getDatas
         * serializes and onStateChanged edits.
         */
        List<CheckTableSubmittingEntity> submittingEntitys;

        /**
         * The definition's rows become the base adapter's items; the state list is built
         * afterwards, so columns must already be set.
         */
        public CheckTableListAdapter(CheckTableEntity entity, List<CheckTableSubmittingEntity> submittingEntitys) {
            super(entity.rows, R.layout.check_table_list_item);
            this.rows = entity.rows;
            this.columns = entity.columns;
            this.saveable = entity.saveable;

            this.submittingEntitys = submittingEntitys;
            inntSubmittEntitys();
        }

        public String getDatas() {
            return serializationData(submittingEntitys);
        }

        /**
         * Runs only when no saved state was given. Each cell gets one slot at its own index: an ID
         * cell sets the row id, a CheckButton cell gets a Data with the column name and the cell's
         * data as its initial value, and other cells get null. For example, cells [ID "7", Text
         * "Pump", CheckButton "OK"] give id "7" and datas [null, null, Data(value "OK")].
         */
        private void inntSubmittEntitys() {
            if (submittingEntitys == null) {
                submittingEntitys = new ArrayList<CheckTableSubmittingEntity>();

                for (int i = 0; i < rows.size(); i++) {
                    CheckTableSubmittingEntity rowSubmittEntity = new CheckTableSubmittingEntity();

                    List<CheckTableSubmittingEntity.Data> datas = new ArrayList<CheckTableSubmittingEntity.Data>();

                    List<CheckTableRowItemEntity> row = rows.get(i);

                    for (int y = 0; y < row.size(); y++) {
                        CheckTableSubmittingEntity.Data data;
                        CheckTableRowItemEntity checkTableRowEntity = row.get(y);
                        if (checkTableRowEntity == null) {
                            datas.add(y, null);
                        } else {

                            ColumnRowType columnAsRowType;
                            // A cell's own type overrides its column's type; a type missing from
                            // both is rejected next.
                            if (checkTableRowEntity.type == null) {
                                columnAsRowType = columns.get(y).type;
                            } else {
                                columnAsRowType = checkTableRowEntity.type;
                            }
                            if (columnAsRowType == null) {
                                throw new RuntimeException("column and row type is null ");
                            }

                            if (columnAsRowType == ColumnRowType.ID) {
                                rowSubmittEntity.id = checkTableRowEntity.data;
                                datas.add(y, null);
                            } else if (columnAsRowType == ColumnRowType.CheckButton) {

                                data = new CheckTableSubmittingEntity.Data();

                                data.name = columns.get(y).name;
                                data.value = checkTableRowEntity.data;

                                datas.add(y, data);
                            } else {
                                datas.add(y, null);
                            }
                        }
                    }
                    rowSubmittEntity.datas = datas;
                    // add(i, ...) at the current size appends, so row i of the state list matches
                    // row i of the definition, as the Pair lookups in onStateChanged require.
                    submittingEntitys.add(i, rowSubmittEntity);
                }
            }
        }

        /**
         * The base class inflates the row layout; tablet devices and BigPhone mode both use the
         * inline button layout.
         */
        @Override
        protected View newView(int position, List<CheckTableRowItemEntity> row, ViewGroup parent) {
            final LinearLayout layout = (LinearLayout) super.newView(position, row, parent);
            return SystemUtil.isTablet(parent.getContext()) ? newTabletView(position, row, layout) : showBigPhoneMode ? newTabletView(position, row, layout) : newPhoneView(position, row, layout);
        }

        /**
         * Adds child i for cell i: a hidden text view for ID, a text view for Text, and for
         * CheckButton a weighted wrapper whose child 0 is a MultimodeButton, which
         * formatTabletViewData reads back by those indexes.
         */
        private View newTabletView(int position, List<CheckTableRowItemEntity> row, LinearLayout layout) {
            // A row may have fewer cells than there are columns, but not more, because every cell
            // needs a column for its type, weight and settings.
            if (row.size() > columns.size()) {
                throw new RuntimeException("columns of row more than columns of head");
            }
            for (int i = 0; i < row.size(); i++) {
                final CheckTableColumnEntity column = columns.get(i);
                final CheckTableRowItemEntity columnAsRow = row.get(i);

                ColumnRowType columnAsRowType;
                // A null cell still gets a view, typed by its column, so the child indexes stay
                // aligned with the cell indexes.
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
                    final TextView t = generatorTextView(column, layout.getContext());
                    t.setVisibility(View.GONE);
                    layout.addView(t, i);
                } else if (columnAsRowType == ColumnRowType.Text) {
                    final TextView t = generatorTextView(column, layout.getContext());
                    layout.addView(t, i);
                } else if (columnAsRowType == ColumnRowType.CheckButton) {
                    final LinearLayout buttonLayout = new LinearLayout(layout.getContext());
                    final LinearLayout.LayoutParams btnLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    btnLayoutLp.weight = column.weight;
                    buttonLayout.setGravity(Gravity.CENTER);
                    btnLayoutLp.width = 0;
                    buttonLayout.setLayoutParams(btnLayoutLp);
                    final MultimodeButton threeStateButton = new MultimodeButton(layout.getContext());
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    threeStateButton.setLayoutParams(lp);
                    buttonLayout.addView(threeStateButton, 0);

                    layout.addView(buttonLayout, i);
                }
            }
            return layout;
        }

        /**
         * Phone rows show only Text cells. Every other cell gets a hidden view, so child i still
         * matches column i in formatPhoneViewData.
         */
        private View newPhoneView(int position, List<CheckTableRowItemEntity> row, LinearLayout layout) {
            if (row.size() > columns.size()) {
                throw new RuntimeException("columns of row more than columns of head");
            }
            for (int i = 0; i < row.size(); i++) {
                final CheckTableColumnEntity column = columns.get(i);
                final CheckTableRowItemEntity columnAsRow = row.get(i);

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
                    final TextView t = generatorTextView(column, layout.getContext());
                    t.setVisibility(View.GONE);
                    layout.addView(t, i);
                } else if (columnAsRowType == ColumnRowType.Text) {
                    final TextView t = generatorTextView(column, layout.getContext());
                    layout.addView(t, i);
                } else {
                    final TextView t = generatorTextView(column, layout.getContext());
                    t.setVisibility(View.GONE);
                    layout.addView(t, i);
                }
            }
            return layout;
        }

        /**
         * Uses the same mode test as newView so a bound row always has the children its layout was
         * built with.
         */
        @Override
        protected void formatViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            if (SystemUtil.isTablet(convertView.getContext())) {
                formatTabletViewData(position, convertView, row);
            } else if (showBigPhoneMode) {
                formatTabletViewData(position, convertView, row);
            } else {
                formatPhoneViewData(position, convertView, row);
            }
        }

        /**
         * Only Text cells are filled, by child index; null cells are skipped.
         */
        private void formatPhoneViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            LinearLayout ll = (LinearLayout) convertView;
            for (int i = 0; i < row.size(); i++) {
                final CheckTableRowItemEntity columnAsRow = row.get(i);
                final CheckTableColumnEntity column = columns.get(i);
                if (columnAsRow == null) {
                    continue;
                }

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
            }
        }

        /**
         * Registered only in phone mode, where position indexes both rows and the state list.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showPhoneCheckButtonDialog(position, view.getContext());
        }

        /**
         * Builds a fresh full-screen dialog each tap with one item per CheckButton cell of the
         * row. The Pair tag (row, column) is set through setPair, where onStateChanged reads it.
         */
        private void showPhoneCheckButtonDialog(int position, final Context context) {
            // A new dialog replaces the field on each tap; its content root receives one inflated
            // item per CheckButton cell.
            phoneCheckButtonDialog = new Dialog(context, R.style.DialogTheme_White_FullScreen);
            phoneCheckButtonDialog.setContentView(R.layout.check_table_phone_dialog_layout);

            final LinearLayout ll = (LinearLayout) phoneCheckButtonDialog.findViewById(R.id.check_table_dialog_root_layout);

            final List<CheckTableRowItemEntity> row = rows.get(position);

            for (int i = 0; i < row.size(); i++) {

                final CheckTableRowItemEntity columnAsRow = row.get(i);
                final CheckTableColumnEntity column = columns.get(i);
                if (columnAsRow == null) {
                    continue;
                }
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
                    // Settings come from the cell when it has any, otherwise from its column, and
                    // an exception is thrown when neither has any.
                    if (columnAsRow.settings != null && columnAsRow.settings.size() > 0) {
                        settings = columnAsRow.settings;
                    } else if (column.settings != null && column.settings.size() > 0) {
                        settings = column.settings;
                    } else {
                        throw new RuntimeException("column and row setting is null ");
                    }
                    // The starting state comes from the state list, so the dialog shows changes
                    // made in earlier dialogs rather than the cell's original data.
                    final String defaultState = submittingEntitys.get(position).datas.get(i).value;

                    final LayoutInflater inflater = phoneCheckButtonDialog.getLayoutInflater();
                    final LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.check_table_dialog_item_layout, ll, false);
                    final TextView nameTextView = (TextView) itemLayout.findViewById(R.id.check_table_dialog_column_name);
                    nameTextView.setText(column.title);

                    final LinearLayout buttonLayout = (LinearLayout) itemLayout.findViewById(R.id.check_table_dialog_check_button_layout);
                    final MultimodeButton threeStateButton = new MultimodeButton(context);
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    threeStateButton.setLayoutParams(lp);

                    final Pair<Integer, Integer> tag = new Pair<Integer, Integer>(position, i);
                    threeStateButton.setPair(tag);
                    threeStateButton.setDefaultState(defaultState);
                    threeStateButton.setSettings(settings);

                    // The adapter receives the state change and writes it into the same row and
                    // cell slot named by the Pair.
                    threeStateButton.setListener(this);

                    buttonLayout.addView(threeStateButton);

                    ll.addView(itemLayout);
                }
            }

            phoneCheckButtonDialog.show();
        }

        private Dialog phoneCheckButtonDialog;

        /**
         * Fills the inline layout. name holds the data of the latest Text cell seen so far in the
         * row, and later buttons receive it through setScanName; for example, cells [ID, Text
         * "Valve", CheckButton] give the button the scan name "Valve". Each button is tagged with
         * its row id, both untagged and under R.id.check_table.
         */
        private void formatTabletViewData(int position, View convertView, List<CheckTableRowItemEntity> row) {
            LinearLayout ll = (LinearLayout) convertView;
            String name = null;
            for (int i = 0; i < row.size(); i++) {
                final CheckTableRowItemEntity columnAsRow = row.get(i);
                final CheckTableColumnEntity column = columns.get(i);
                if (columnAsRow == null) {
                    continue;
                }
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
                    name = columnAsRow.data;
                } else if (columnAsRowType == ColumnRowType.CheckButton) {
                    List<CheckTableSettingEntity> settings;
                    if (columnAsRow.settings != null && columnAsRow.settings.size() > 0) {
                        settings = columnAsRow.settings;
                    } else if (column.settings != null && column.settings.size() > 0) {
                        settings = column.settings;
                    } else {
                        throw new RuntimeException("column and row setting is null ");
                    }
                    final String defaultState = submittingEntitys.get(position).datas.get(i).value;
                    // Relies on the layout from newTabletView: child i is the wrapper and its
                    // child 0 is the button.
                    final MultimodeButton threeStateButton = (MultimodeButton) ((LinearLayout) ll.getChildAt(i)).getChildAt(0);

                    final Pair<Integer, Integer> tag = new Pair<Integer, Integer>(position, i);
                    threeStateButton.setPair(tag);
                    threeStateButton.setTag(submittingEntitys.get(position).id);
                    threeStateButton.setTag(R.id.check_table, submittingEntitys.get(position).id);
                    // The inline button is disabled and not clickable, so in this layout it shows
                    // the stored state rather than taking taps directly.
                    threeStateButton.setClickable(false);
                    threeStateButton.setEnabled(false);
                    threeStateButton.setDefaultState(defaultState);
                    threeStateButton.setSettings(settings);

                    threeStateButton.setListener(this);
                    if (name != null) {
                        threeStateButton.setScanName(name);
                    }
                }
            }
        }

        /**
         * Called after onStateChanged has already written the new value into data, so pressing
         * "no" only closes the dialog and the value remains. With radio options, the chosen
         * option's value is used as the URL; otherwise the given url is used when it is non-empty.
         */
        private void showConfirmDialog(final MultimodeButton button, final CheckTableSubmittingEntity.Data data, String confirm, final String url, final List<TextValueEntity> checkSettingRadioes) {
            final Dialog dialog = new Dialog(button.getContext(), R.style.DialogTheme_White);
            dialog.setContentView(R.layout.abnomal_messge);
            dialog.setTitle(confirm);

            TextView tex = (TextView) dialog.findViewById(R.id.check_table_dialog_confirm_text);
            tex.setText(confirm);

            final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg_choose);
            if (checkSettingRadioes != null && checkSettingRadioes.size() > 0) {
                for (int i = 0; i < checkSettingRadioes.size(); i++) {
                    final TextValueEntity label = checkSettingRadioes.get(i);
                    RadioButton rb = new RadioButton(SignTableLinearLayoutWrapper.this.getContext());
                    rb.setText(label.Text);

                    // Radio ids run from 0 to n-1 in list order, so check(0) selects the first
                    // option.
                    rb.setId(i);
                    final RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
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
                    if (rg.getVisibility() == View.VISIBLE) {
                        // The checked child's index is the same as its position in
                        // checkSettingRadioes, because the buttons were added in list order.
                        for (int index = 0; index < rg.getChildCount(); index++) {
                            RadioButton radioButton = (RadioButton) rg.getChildAt(index);
                            if (radioButton.isChecked()) {
                                final TextValueEntity entity = checkSettingRadioes.get(index);
                                showFragmentDialog(button.getContext(), data, entity.value);
                                break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(url)) {
                        showFragmentDialog(button.getContext(), data, url);
                    }
                    // The dialog closes on "yes" whether or not a fragment dialog was opened.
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
         * Hands the URL and the cell's Data to a ViewDialogFragment. The button's context must be
         * a FragmentActivity, or the cast below throws ClassCastException.
         */
        private void showFragmentDialog(final Context context, final CheckTableSubmittingEntity.Data data, String url) {
            final ViewDialogFragment vdf = new ViewDialogFragment();
            final Bundle b = new Bundle();
            b.putString("url", url);
            b.putParcelable("data", data);
            vdf.setArguments(b);
            if (saveable) {
                // Only saveable tables attach the listener; it stores the link's extra data on the
                // same Data object held in the state list.
                vdf.setListener(new LinkListener() {
                    @Override
                    public void doLink(LinkDefine arg0, boolean isMine, Map<String, String> extraData) {
                        data.extra = extraData;
                        Log.e("data.extra", extraData.size() + extraData.toString());
                    }
                });
            }
            vdf.show(((FragmentActivity) context).getSupportFragmentManager(), "ViewDialogFragment");
        }


        /**
         * Converts the given state list to JSON with the factory parser; getDatas passes the
         * adapter's own list.
         */
        public String serializationData(List<CheckTableSubmittingEntity> submittingEntitys) {
            for (CheckTableSubmittingEntity checkTableSubmittingEntity : submittingEntitys) {
                final List<CheckTableSubmittingEntity.Data> datas = checkTableSubmittingEntity.datas;
                for (int i = datas.size() - 1; i >= 0; i--) {
                }
            }

            final IJSONParser parser = JSONParserFactory.getJSONParser();
            return parser.toJSON(submittingEntitys);
        }

        /**
         * The button's Pair gives (row, cell); for example, (2, 3) updates datas[3] of row 2 to
         * the name of setting.value. A setting with a confirm text or radio options then opens the
         * confirm dialog, and otherwise a non-empty url opens the fragment dialog directly.
         */
        @Override
        public void onStateChanged(CheckTableSettingEntity setting, MultimodeButton button) {
            String confirm = setting.confirm;

            String url = setting.url;

            Pair<Integer, Integer> pair = ObjectUtil.convertTo(button.getPair());

            final CheckTableSubmittingEntity.Data data = submittingEntitys.get(pair.first).datas.get(pair.second);

            data.value = setting.value.name();
            final List<TextValueEntity> checkSettingRadioes = setting.checkSettingRadioes;

            if ((!TextUtils.isEmpty(confirm)) || (checkSettingRadioes != null && checkSettingRadioes.size() > 0)) {
                showConfirmDialog(button, data, confirm, url, checkSettingRadioes);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    showFragmentDialog(button.getContext(), data, url);
                }
            }
        }
    }
}
