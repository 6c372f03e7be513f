/*
 * Lets the user choose values of a tree selector field by walking down a tree of areas one level
 * per request. mPath records the areas walked into. loadLevel starts a loader for the deepest one:
 * area children for an ordinary area, or checkable values for a last-grade area. onLoadFinished
 * fills the list and sets mShowingValues, which decides what a click does. Back pops one level.
 * The selection in mSelected survives level changes and is returned as the "value" extra.
 */
package com.ralmelio.iliad.newstandard.actitvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.PlainTextValueListHandler;
import com.ralmelio.iliad.newstandard.business.PlainTreeSelectorListHandler;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.TreeSelectorEntity;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.fragment.DetailFragment;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses values of a tree selector field ("field"; "value" holds what is chosen already). The
 * areas of the tree (TreeSelectorEntity.PATH) are walked down level by level; a last-grade area
 * lists its values (TreeSelectorEntity.LAST_GRADE_PATH) to check. The result returns the chosen
 * values under "value".
 */
public class TreeSelectorActivity extends InitActivity {

    /**
     * Used both as the bundle key and as the request parameter name for the area being opened.
     */
    private static final String SELECTED_AREA_VALUE = "SelectedAreaValue";
    /**
     * Two loader ids pick the request path and the response handler in onCreateLoader.
     */
    private final int LOADER_AREA = BaseApplication.getLoaderId();
    private final int LOADER_VALUES = BaseApplication.getLoaderId();

    private FieldDefine mFieldDefine;
    /**
     * Chosen values across all levels. Lookups use TextValueEntity's equals through remove and
     * contains.
     */
    private ArrayList<TextValueEntity> mSelected;
    /** The areas walked into, from the root down. */
    private final ArrayList<TreeSelectorEntity> mPath = new ArrayList<TreeSelectorEntity>();
    /**
     * True after a value list arrived, false after an area list. Clicks mean "open area" or "pick
     * value" accordingly.
     */
    private boolean mShowingValues;
    private ListView mListView;
    private DetailFragment.TextValueAdapter mAreaAdapter;
    private DetailFragment.TextValueAdapter mValueAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the field define; its displayName and setting are read right away.
        mFieldDefine = getIntent().getParcelableExtra("field");
        initLayout(R.layout.choose_list_activity, mFieldDefine.displayName, false, false, null);
        findViewById(R.id.choose_search_bar).setVisibility(View.GONE);
        mSelected = getIntent().getParcelableArrayListExtra("value");
        if (mSelected == null) {
            mSelected = new ArrayList<TextValueEntity>();
        }
        // Resolves the theme's multiple-choice or single-choice check drawable, so value rows show
        // the indicator that matches the field.
        TypedValue checkMark = new TypedValue();
        getTheme().resolveAttribute(mFieldDefine.setting.isMulti ? android.R.attr.listChoiceIndicatorMultiple
                : android.R.attr.listChoiceIndicatorSingle, checkMark, true);
        mAreaAdapter = new DetailFragment.TextValueAdapter(new ArrayList<TextValueEntity>());
        mValueAdapter = new EntityChooseActivity.CheckedTextValueAdapter(checkMark.resourceId);
        mListView = (ListView) findViewById(R.id.choose_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextValueEntity entity = (TextValueEntity) parent.getItemAtPosition(position);
                if (!mShowingValues) {
                    // Area rows come from PlainTreeSelectorListHandler, so the cast to
                    // TreeSelectorEntity holds. The area is pushed and the next level is loaded.
                    mPath.add((TreeSelectorEntity) entity);
                    loadLevel();
                } else if (mFieldDefine.setting.isMulti) {
                    // Toggles the value: it is removed if already chosen, otherwise added.
                    if (!mSelected.remove(entity)) {
                        mSelected.add(entity);
                    }
                } else {
                    // A single choice replaces any earlier one and returns at once.
                    mSelected.clear();
                    mSelected.add(entity);
                    returnSelection();
                }
            }
        });
        // The OK button returns whatever is chosen so far, which is the only way to finish a
        // multiple choice.
        setOtionName(R.string.leaf_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        // The path is empty here, so the first load asks for the root areas.
        loadLevel();
    }

    /**
     * Loads what lies under the last area walked into: its values when it is a last-grade area,
     * else its sub-areas (the root areas when none is walked into).
     */
    private void loadLevel() {
        // Null at the root. Otherwise it is the last area pushed.
        TreeSelectorEntity area = mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
        // The title shows the path. For example, a path of A then B under field "Region" gives
        // "Region > A > B".
        StringBuilder title = new StringBuilder(mFieldDefine.displayName);
        for (TreeSelectorEntity step : mPath) {
            title.append(" > ").append(step.Text);
        }
        setTitleBar(title.toString());
        Bundle bundle = new Bundle();
        // An empty value asks the server for the root areas.
        bundle.putString(SELECTED_AREA_VALUE, area == null ? "" : area.value);
        // Only an area flagged as last grade lists values; every other area lists sub-areas.
        startLoader(area != null && area.isLastGrade ? LOADER_VALUES : LOADER_AREA, bundle, this);
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("value", mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // At the root, back leaves the screen without setting a result. Deeper, it drops the last
        // area and reloads the level above.
        if (mPath.isEmpty()) {
            super.onBackPressed();
        } else {
            mPath.remove(mPath.size() - 1);
            loadLevel();
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        // Loader ids other than these two go to the base class.
        if (id != LOADER_AREA && id != LOADER_VALUES) {
            return super.onCreateLoader(id, bundle);
        }
        // The request names the area tree from the field's type argument and the area being
        // opened.
        BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder()
                .setParam("AreaName", mFieldDefine.setting.typeArgument, true)
                .setParam(SELECTED_AREA_VALUE, bundle.getString(SELECTED_AREA_VALUE), true);
        String path = id == LOADER_AREA ? TreeSelectorEntity.PATH : TreeSelectorEntity.LAST_GRADE_PATH;
        // The progress dialog opened here is dismissed when any answer arrives in onLoadFinished.
        showProgressDialog(R.string.please_wait, false);
        return new BusinessAsyncLoader.Builder(this).setUrl(ConnectionUtil.generateUrl(mApp, path))
                .setParamBuilder(pb).setMethod("GET")
                .setHandler(id == LOADER_AREA ? new PlainTreeSelectorListHandler() : new PlainTextValueListHandler())
                .build();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        super.onLoadFinished(loader, entity);
        dismissProgressDialog();
        // Non-list answers, such as errors, leave the list unchanged. The base class has already
        // handled them.
        if (entity instanceof List && (loader.getId() == LOADER_AREA || loader.getId() == LOADER_VALUES)) {
            List<TextValueEntity> list = (List<TextValueEntity>) ObjectUtil.convertTo(entity);
            mShowingValues = loader.getId() == LOADER_VALUES;
            DetailFragment.TextValueAdapter adapter = mShowingValues ? mValueAdapter : mAreaAdapter;
            // Each adapter is reused, so its items are replaced rather than appended to.
            adapter.getItems().clear();
            adapter.addAll(list);
            // Clears the checks left by the previous level before the choice mode and adapter
            // change. Area lists get no choice mode.
            mListView.clearChoices();
            mListView.setChoiceMode(!mShowingValues ? ListView.CHOICE_MODE_NONE
                    : mFieldDefine.setting.isMulti ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
            mListView.setAdapter(adapter);
            // Re-checks values chosen earlier, so returning to a last-grade area shows its current
            // selection.
            for (int i = 0; mShowingValues && i < list.size(); i++) {
                mListView.setItemChecked(i, mSelected.contains(list.get(i)));
            }
            if (list.isEmpty()) {
                showToast(R.string.leaf_nothing_to_choose);
            }
        }
        // The loader is destroyed after every answer, so the next loadLevel with the same id
        // builds a new request for the new area.
        getSupportLoaderManager().destroyLoader(loader.getId());
    }
}
