/*
 * Builds a detail or edit form from a DetailEntity passed in the fragment arguments and runs the
 * entity's links, which post the form, open other screens or save it locally when offline.
 * onCreate reads the arguments and sets up the title-bar link buttons. onActivityCreated then
 * registers one Generator per setting type, draws every group's fields into rootLayout and fills
 * them with the entity's datas. Each field's ViewWrapper is kept in viewMap, keyed by its
 * FieldDefine, and every later step reads values from there: show rules, filters, saved state,
 * link parameters and offline saving. Results come back through onLoadFinished for link posts and
 * refreshes, and through onActivityResult for the camera, gallery, video, login, branch and
 * offline-pick screens.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity;
import com.ralmelio.iliad.newstandard.actitvity.ImageMultiSelectActivity.WrappedItem;
import com.ralmelio.iliad.newstandard.actitvity.ImageViewerActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineListActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineTabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.OfflineWindowActivity;
import com.ralmelio.iliad.newstandard.actitvity.PlayerViedioActivity;
import com.ralmelio.iliad.newstandard.actitvity.TabsActivity;
import com.ralmelio.iliad.newstandard.actitvity.WebViewActivity;
import com.ralmelio.iliad.newstandard.actitvity.WindowActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.adapter.ImageAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.database.DBFactory;
import com.ralmelio.iliad.newstandard.downloader.AttachmentDownloadOpener;
import com.ralmelio.iliad.newstandard.entity.ContentEntity;
import com.ralmelio.iliad.newstandard.entity.DetailEntity;
import com.ralmelio.iliad.newstandard.entity.ExceptionDetail;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.TextValueEntity;
import com.ralmelio.iliad.newstandard.entity.define.CollectionDefine;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.entity.define.GroupDefine;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.enums.RGGStatus;
import com.ralmelio.iliad.newstandard.image.ImageCodeFetcher;
import com.ralmelio.iliad.newstandard.json.GSONParser;
import com.ralmelio.iliad.newstandard.json.JSONParserFactory;
import com.ralmelio.iliad.newstandard.localsave.LocalDataEntity;
import com.ralmelio.iliad.newstandard.localsave.LocalOfflineForm;
import com.ralmelio.iliad.newstandard.offline.utils.ChangeJsonArrayToObject;
import com.ralmelio.iliad.newstandard.service.AutoPostOfflineDataService;
import com.ralmelio.iliad.newstandard.ui.AttachmentViewGenerator;
import com.ralmelio.iliad.newstandard.ui.AvatarViewGenerator;
import com.ralmelio.iliad.newstandard.ui.BoolViewGenerator;
import com.ralmelio.iliad.newstandard.ui.CardViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ChartFieldViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ChartViewGenerator;
import com.ralmelio.iliad.newstandard.ui.CheckTableViewGenerator;
import com.ralmelio.iliad.newstandard.ui.CheckTextViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ComicViewGenerator;
import com.ralmelio.iliad.newstandard.ui.DateTimeViewGenerator;
import com.ralmelio.iliad.newstandard.ui.EntityViewGenerator;
import com.ralmelio.iliad.newstandard.ui.EnumViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ExamQuestionGenerator;
import com.ralmelio.iliad.newstandard.ui.FileViewGenerator;
import com.ralmelio.iliad.newstandard.ui.Generator;
import com.ralmelio.iliad.newstandard.ui.LinkEditViewGenerator;
import com.ralmelio.iliad.newstandard.ui.LinkFieldViewGenerator;
import com.ralmelio.iliad.newstandard.ui.LinkJumpViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ListItemGenerator;
import com.ralmelio.iliad.newstandard.ui.LocalFileGenerator;
import com.ralmelio.iliad.newstandard.ui.LocationViewGenerator;
import com.ralmelio.iliad.newstandard.ui.MapViewGenerator;
import com.ralmelio.iliad.newstandard.ui.OldFileViewGenerator;
import com.ralmelio.iliad.newstandard.ui.OnGeneratorActivityResult;
import com.ralmelio.iliad.newstandard.ui.RLDTAttachmentViewGenerator;
import com.ralmelio.iliad.newstandard.ui.RecordGenerator;
import com.ralmelio.iliad.newstandard.ui.ShowAnswerGenerator;
import com.ralmelio.iliad.newstandard.ui.SignTableViewGenerator;
import com.ralmelio.iliad.newstandard.ui.TextForCheckList;
import com.ralmelio.iliad.newstandard.ui.TextNumberPasswordGenerator;
import com.ralmelio.iliad.newstandard.ui.TitleFieldGenerator;
import com.ralmelio.iliad.newstandard.ui.TreeSelectorViewGenerator;
import com.ralmelio.iliad.newstandard.ui.TreeViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ViedioSurfaceView;
import com.ralmelio.iliad.newstandard.ui.ViewWrapper;
import com.ralmelio.iliad.newstandard.ui.ZJGGTextAndImageGenerator;
import com.ralmelio.iliad.newstandard.ui.ZJKYCheckTableViewGenerator;
import com.ralmelio.iliad.newstandard.ui.ZJKYTreeViewGenerator;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.GalleryWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ImageWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.VideoWrapper;
import com.ralmelio.iliad.newstandard.util.CommunUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.DateTimeUtil;
import com.ralmelio.iliad.newstandard.util.FileUtil;
import com.ralmelio.iliad.newstandard.util.MyDateUtil;
import com.ralmelio.iliad.newstandard.util.ObjectUtil;
import com.ralmelio.iliad.newstandard.util.ScreenUtil;
import com.ralmelio.iliad.newstandard.util.StringUtil;
import com.ralmelio.iliad.newstandard.util.SystemUtil;
import com.ralmelio.iliad.newstandard.widget.MultimodeButton;
import com.ralmelio.iliad.newstandard.yyqutils.ScreenUtils;
import com.ralmelio.iliad.newstandard.yyqutils.VideoThumbnail;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The field maps, generator table and link list are rebuilt together whenever the entity is
 * reloaded, and initGenerators must run before processEntity because field generation looks each
 * type up in the generator table.
 */
@SuppressLint("NewApi")
public class DetailFragment extends InitFragment {
    /**
     * Key read from the fragment arguments and written into the saved params, both in saveToLocal
     * and as a <%flowName=...%> pair when an edited offline record is posted online.
     */
    public static final String FLOW_NAME = "flowName";
    /**
     * Bundle key for the link's own url when a form is saved locally, kept apart from the "url"
     * key that holds the page url.
     */
    public static final String LINK_URL = "linkUrl";
    /**
     * Negative so it cannot clash with the refresh code 1; the handler then removes this fragment
     * through a fragment transaction.
     */
    public static final int MESSAGE_FRAGMENT_REMOVE_SELF = -1;
    /**
     * Taken from the application's loader id counter and used both as a request code and, as a
     * string, as the tag that marks the option button that opens the offline record picker.
     */
    private static final int OFFLINE_DATA_SELECT = BaseApplication.getLoaderId();
    /**
     * Request codes for the camera and gallery results; onActivityResult matches them in its
     * switch after the chain of if tests on requestCode.
     */
    private static final int FROM_CAMERA = 0;
    protected static final int FROM_GALLERY = 1;
    /**
     * Compared ignoring case with link.method, so "POST" and "post" both count as posting links.
     */
    protected static final String POST_METHOD = "post";
    /**
     * Result code that the sign-in screen returns with CLASS_CODE; any other result code on that
     * request is ignored.
     */
    public static final int CLASS_RESULT_CODE = 57;
    /**
     * Used as an argument key, not a value: onCreate reads the argument stored under this text
     * into notifaction.
     */
    public String from = "Notification";
    protected DetailEntity detailEntity;
    protected List<FieldDefine> mFieldDefineList;
    /**
     * FieldDefine to wrapper for every generated field. It is the single source for field values
     * when saving, posting and restoring state, and findViewWrapper searches it by field name.
     */
    protected Map<FieldDefine, ViewWrapper> viewMap;
    /**
     * Holds the same entries as viewMap, because fields without a setting are skipped before any
     * wrapper is made; handleSetting walks this map to wire show rules and filters.
     */
    protected Map<FieldDefine, ViewWrapper> settingMap;
    /**
     * Wrappers that also implement OnGeneratorActivityResult. onActivityResult hands every result
     * to each of them before its own handling, whatever the request code.
     */
    protected Map<FieldDefine, OnGeneratorActivityResult> mActivityResultMap;
    /**
     * True when the arguments carry an existing local record under "data"; posting then appends
     * the offline marker, and a successful post deletes that local record.
     */
    protected boolean mEditable = false;
    /**
     * When true, links do not post: doLinkAction returns the field values to the calling activity
     * as a JSON-like string and finishes.
     */
    private boolean mLinkField = false;
    /**
     * Loader id reused as the request code for the login screen; on its result the first POST link
     * is run again.
     */
    protected int LOADER_LOGIN = BaseApplication.getLoaderId();
    private String notifaction;
    /**
     * CollectionDefine to the row drawn for it by generateCollection.
     */
    private Map<CollectionDefine, View> mCollectionMap;

    /**
     * Views of the attachment layout, filled by initView only when the attachment-button layout is
     * used; the camera, gallery, video and audio results fill them in and item_delete clears them.
     */
    AudioWrapper audioLayout;
    ImageView item_delete;
    ImageButton audio;
    ImageView mini_ri;
    ImageWrapper img;
    protected GalleryWrapper mGallery;
    ImageView mini_pic;
    TextView img_date;
    TextView img_message;
    TextView audio_date;
    TextView audio_message;
    TextView video_date;
    TextView video_message;
    ImageView video_delete;
    ImageView audio_delete;
    ImageView mini_vie;
    private TextView tvName;
    private TextView tvOption;
    private TextView tvOption2;
    private ImageButton button3;
    protected View attach_line;
    protected Button btn_play;
    VideoWrapper vide;
    ImageView mini_pho;
    ViedioSurfaceView play_surfaceView;
    /**
     * Path of the last picture copied from the gallery; the delete button of that batch is bound
     * to it.
     */
    protected String destPathsss;
    /**
     * Absolute path of the last recorded video file, shown in the surface view and passed to the
     * play button.
     */
    private String pathString;
    /**
     * Name of the extra under which initBut passes the video path to the player screen; the field
     * holds the key, not a path.
     */
    private String VIEDIO_PATH = "viedio_path";
    /**
     * Setting type string to the Generator that draws that type; a field whose type has no entry
     * is not drawn.
     */
    private Map<String, Generator> uiGeneratorList;
    private Generator put;
    /**
     * When false, onCreate puts no links on the title-bar buttons; the options menu still lists
     * them.
     */
    public boolean iSNeedCreateTopLinks = true;

    // 移除自身 / 刷新图片列表
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by onLoadFinished when a tablet pane finishes a branching link, so the
                // removal runs as a separate message.
                case MESSAGE_FRAGMENT_REMOVE_SELF: {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(DetailFragment.this);
                    ft.commit();
                    break;
                }
                // Sent by the gallery result with the ImageAdapter in obj, so the gallery redraws
                // after the copied items are added to its list.
                case 1: {
                    ImageAdapter imageAdapter = (ImageAdapter) msg.obj;
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Arguments are read before super.onCreate, and the title and option views come from the
     * activity layout, so the activity must already hold them. The maps are created here so that
     * generation in onActivityCreated starts empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        detailEntity = getArguments().getParcelable("entity");

        mLinkField = getArguments().getBoolean("linkfield");
        mEditable = getArguments().getBoolean("editable");
        notifaction = getArguments().getString(from);
        // Title text is read later by saveToLocal to choose extra save steps for certain page
        // titles.
        tvName = ((TextView) getActivity()
                .findViewById(R.id.durian_title_text));
        tvOption = ((TextView) getActivity()
                .findViewById(R.id.action_option_tv));
        tvOption2 = ((TextView) getActivity().findViewById(
                R.id.action_option_tv2));
        super.onCreate(savedInstanceState);
        viewMap = new HashMap<FieldDefine, ViewWrapper>();
        settingMap = new HashMap<FieldDefine, ViewWrapper>();
        mCollectionMap = new HashMap<CollectionDefine, View>();
        mActivityResultMap = new HashMap<FieldDefine, OnGeneratorActivityResult>();
        mFieldDefineList = new ArrayList<FieldDefine>();

        // With no entity nothing else is set up, and onActivityCreated clears the root layout.
        if (detailEntity != null) {
            mLinkDefines = detailEntity.links;
            boolean hasMediaFileField = hasMediaFileField(detailEntity);
            // For two specific app codes the page is always a scroll view. Otherwise a form with
            // an audio, image or video file field gets the attachment-button layout, and any other
            // form gets a scroll view.
            if (mApp.getAppCode().equals("iliad-jfkj-test")
                    || mApp.getAppCode().equals("iliad-jfkj")) {
                setHasScrollView(true);
            } else if (hasMediaFileField) {
                setHasAttachmentButton(true);
            } else {
                setHasScrollView(true);
            }
            if (mLinkDefines != null && mLinkDefines.size() != 0) {
                for (int i = 0; i < mLinkDefines.size(); i++) {
                    LinkDefine linkDefine = mLinkDefines.get(i);
                    // Context-based links, all links when iSNeedCreateTopLinks is false, and those of
                    // a record in a tablet's pane (they stand at its foot) never become top buttons.
                    if (linkDefine.contextBased || !iSNeedCreateTopLinks
                            || SystemUtil.isTablet(getActivity()) && isTabletData) {
                        continue;
                    }
                    // With several links the first one drives tvOption and each later one rebinds
                    // tvOption2. Because setOnClickListener replaces the previous listener, with
                    // three links the second button runs the third link.
                    if (mLinkDefines.size() > 1) { // 有多个LinkDefine
                        if (i == 0 && linkDefine.contextBased == false) { // 第一个LinkDefine
                            tvOption.setVisibility(View.VISIBLE);
                            generateOptionsButton(tvOption, true, linkDefine);
                        } else if (i != 0 && linkDefine.contextBased == false) {
                            // 其余的LinkDefine
                            generateOptionsButton(tvOption2, true, linkDefine);
                            tvOption2.setVisibility(View.VISIBLE);
                        } else {
                            tvOption2.setVisibility(View.INVISIBLE);
                        }
                    } else if (mLinkDefines.size() == 1) {
                        generateOptionsButton(tvOption, true, linkDefine);
                        tvOption.setVisibility(View.VISIBLE);
                        tvOption2.setVisibility(View.INVISIBLE);
                    } else if (!getClass().getName().equals(
                            "com.ralmelio.iliad.newstandard.fragment.DetailDialogFragment")) {
                        generateOptionsButton(tvOption, true, linkDefine);
                        tvOption.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Binds the attachment row views by their ids in the fragment view; it must run after the view
     * exists, which is why onActivityCreated calls it only for the attachment-button layout.
     */
    private void initView() {
        View view = getView();
        attach_line = view.findViewById(999);
        audioLayout = (AudioWrapper) view.findViewById(123);
        mini_ri = (ImageView) view.findViewById(R.id.mini_riadio);
        audio_delete = (ImageView) view.findViewById(R.id.audio_item_delete);
        audio_date = (TextView) view.findViewById(R.id.audio_item_date);
        audio_message = (TextView) view.findViewById(R.id.audio_item_message);
        img = (ImageWrapper) view.findViewById(345);
        mGallery = (GalleryWrapper) view.findViewById(R.id.img_item_icon);
        mini_pic = (ImageView) view.findViewById(R.id.mini_picture);
        item_delete = (ImageView) view.findViewById(R.id.imgitem_delete);
        img_date = (TextView) view.findViewById(R.id.img_item_date);
        img_message = (TextView) view.findViewById(R.id.img_item_message);
        vide = (VideoWrapper) view.findViewById(234);
        play_surfaceView = (ViedioSurfaceView) view
                .findViewById(R.id.video_surfaceView);
        btn_play = (Button) view.findViewById(R.id.video_btn_play);
        mini_vie = (ImageView) view.findViewById(R.id.mini_viedio);
        video_delete = (ImageView) view.findViewById(R.id.video_item_delete);
        video_date = (TextView) view.findViewById(R.id.video_item_date);
        video_message = (TextView) view.findViewById(R.id.video_item_message);
        audio = (ImageButton) view.findViewById(R.id.audio_item_icon);
    }


    /**
     * Scans every group for a field of type "file" whose typeArgument names a media kind. Null
     * groups lists, fields lists, fields and settings are skipped rather than failing.
     */
    private boolean hasMediaFileField(DetailEntity detail) {
        if (detail.define == null
                || detail.define.groups == null)
            return false;
        List<GroupDefine> groups = detail.define.groups;
        if (groups != null) {
            for (GroupDefine groupDefine : groups) {
                List<FieldDefine> fields = groupDefine.fields;
                if (fields == null)
                    continue;
                for (FieldDefine fieldDefine : fields) {
                    if (fieldDefine == null) {
                        continue;
                    }
                    if (fieldDefine.setting == null) {
                        continue;
                    }
                    if (fieldDefine.setting.typeArgument == null
                            || fieldDefine.setting.type == null) {
                        continue;
                    }
                    // A plain substring test: a typeArgument of "img,audio" with type "file"
                    // returns true, while the same argument with type "attachment" does not.
                    boolean isAttachment = fieldDefine.setting.typeArgument
                            .contains("audio")
                            || fieldDefine.setting.typeArgument.contains("img")
                            || fieldDefine.setting.typeArgument
                            .contains("video");
                    if (isAttachment && fieldDefine.setting.type.equals("file")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null entity leaves an empty root layout; otherwise the form is drawn here, after the
     * activity exists, because the generators need getActivity().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (detailEntity == null) {
            rootLayout.removeAllViews();
            return;
        } else {
            // Generators must exist before processEntity, which looks each field's type up in
            // uiGeneratorList.
            initGenerators();
            processEntity();
            // In a tablet pane the links are drawn as buttons under the form and the options menu
            // is turned off, so the same link is not offered twice.
            if (SystemUtil.isTablet(getActivity()) && isTabletData) {

                generateLinkAtBottom(detailEntity.links);

                setHasOptionsMenu(false);
            }
        }
        setCenterProgressBarVisibility(View.GONE);
        // The attachment views exist only in the attachment-button layout chosen in onCreate, so
        // they are bound only then.
        if (HasAttachmentButton) {
            initView();
        }

    }

    private List<LinkDefine> filterTheUnShownLinks(List<LinkDefine> links) {
        List<LinkDefine> tempLinks = new ArrayList<>();
        for (LinkDefine define : links) {
            FieldDefine.Setting setting = define.setting;
            ViewWrapper viewWrapper = viewMap.get(define);
            if (setting != null && setting.show != null) {
                for (FieldDefine.Setting.ShowSetting ss : setting.show) {
                    if (viewWrapper != null && ss.value.equals(viewWrapper.getValue())) {
                        tempLinks.add(define);
                    }
                }
            } else {
                tempLinks.add(define);
            }
        }
        return tempLinks;
    }

    /**
     * With a define, groups are drawn first, then values are set, then show rules are applied, so
     * the rules see the loaded values. Without a define the raw datas are listed instead.
     * Collections are added under either form.
     */
    protected void processEntity() {
        if (detailEntity.define != null) {
            generateGroup(detailEntity.define.groups);
            setDataForField(detailEntity.datas);
            handleSetting(settingMap);
        } else {
            generateData(detailEntity.datas);
        }
        generateCollection(detailEntity.collections);
    }

    /**
     * One generator object per type; "text", "number" and "password" share a single instance. Keys
     * must equal FieldDefine.setting.type exactly, since generateField does a plain map lookup.
     */
    protected void initGenerators() {
        uiGeneratorList = new HashMap<String, Generator>();
        uiGeneratorList.put("attachment", new AttachmentViewGenerator(this));
        uiGeneratorList.put("textzjgg", new ZJGGTextAndImageGenerator(this));
        uiGeneratorList.put("comic", new ComicViewGenerator(this));
        Generator gen = new TextNumberPasswordGenerator(getActivity());
        uiGeneratorList.put("text", gen);
        uiGeneratorList.put("number", gen);
        uiGeneratorList.put("password", gen);

        Generator entityGenerator = new EntityViewGenerator(this);
        uiGeneratorList.put("entity", entityGenerator);
        uiGeneratorList.put("enum", new EnumViewGenerator(getActivity(), mApp));

        Generator fileGenerator = new FileViewGenerator(this);
        uiGeneratorList.put("file", fileGenerator);
        Generator oldFileGenerator = new OldFileViewGenerator(this);
        uiGeneratorList.put("oldfile", oldFileGenerator);
        uiGeneratorList.put("avatar", new AvatarViewGenerator(this));
        uiGeneratorList.put("bool", new BoolViewGenerator(getActivity()));
        uiGeneratorList.put("textLine", new TextForCheckList(getActivity()));
        uiGeneratorList.put("datetime", new DateTimeViewGenerator(getActivity()));
        uiGeneratorList.put("chart", new ChartViewGenerator(this));
        uiGeneratorList.put("treeSelector", new TreeSelectorViewGenerator(this));
        uiGeneratorList.put("chart-field", new ChartFieldViewGenerator(this));
        uiGeneratorList.put("tree", new TreeViewGenerator(this));
        uiGeneratorList.put("zjky_tree", new ZJKYTreeViewGenerator(this));
        uiGeneratorList.put("map", new MapViewGenerator(this));
        uiGeneratorList.put("localFile", new LocalFileGenerator(this));
        uiGeneratorList.put("linkField", new LinkFieldViewGenerator(this));
        uiGeneratorList.put("titleField", new TitleFieldGenerator(this));
        uiGeneratorList.put("card", new CardViewGenerator(this));
        uiGeneratorList.put("examQuestion", new ExamQuestionGenerator(this));
        uiGeneratorList.put("checktable", new CheckTableViewGenerator(this));
        uiGeneratorList.put("checktableForZjky", new ZJKYCheckTableViewGenerator(this));
        uiGeneratorList.put("signtable", new SignTableViewGenerator(this));
        uiGeneratorList.put("checktext", new CheckTextViewGenerator(this));
        uiGeneratorList.put("showAnswer", new ShowAnswerGenerator(this));
        uiGeneratorList.put("unInterruptedFile", new RecordGenerator(this));
        uiGeneratorList.put("linkJump", new LinkJumpViewGenerator(this));
        uiGeneratorList.put("listItem", new ListItemGenerator(this));
        uiGeneratorList.put("linkedit", new LinkEditViewGenerator(this));
        uiGeneratorList.put("location", new LocationViewGenerator(this));
        uiGeneratorList.put("rldt_attachment", new RLDTAttachmentViewGenerator(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each wrapper restores itself from the same bundle it wrote in onSaveInstanceState; nothing
     * runs when there is no saved state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            for (Map.Entry<FieldDefine, ViewWrapper> entry : viewMap.entrySet()) {
                entry.getValue().restoreInstanceState(savedInstanceState);
            }
        }
    }

    /**
     * Every wrapper writes into the one outState bundle. Any exception is logged and swallowed so
     * super.onSaveInstanceState still runs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (viewMap == null) {
                Log.e("----------------->", "shit! null!");
            }
            Set<Map.Entry<FieldDefine, ViewWrapper>> set = viewMap.entrySet();
            Iterator<Map.Entry<FieldDefine, ViewWrapper>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<FieldDefine, ViewWrapper> entry = iter.next();
                entry.getValue().saveInstanceState(outState);
            }
        } catch (Exception e) {
            Log.e(BaseApplication.TAG, "", e);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sign-in choice made on another screen is left in the application as a button tag.
        // Clearing it after use makes it act once, but when no button has that tag it is kept and
        // the warning shows again on the next resume.
        String check_table_id = mApp.getCheck_table_id();
        if (check_table_id != null) {// 通过检查全局变量的userId判断选择了那位，选择好后置成空
            // 通过会议列表为每个授权人设置的checktable的tag获得指定人员的单一button
            MultimodeButton threeStateButton = (MultimodeButton) getView()
                    .findViewWithTag(check_table_id);
            if (threeStateButton != null) {
                String scanName = threeStateButton.getScanName();
                RGGStatus state = threeStateButton.getPresentState();
                // A button already in the Green state is not clicked again; any other state is
                // advanced by one simulated click.
                if (state.name().equals("Green")) {
                    showToast(scanName + "已签到，无需再签到!");
                } else {
                    // 触发一次button的点击事件
                    threeStateButton.performClick();
                    if (scanName != null) {
                        showToast(scanName + "签到成功!");
                    }
                }
                mApp.setCheck_table_id(null);
            } else {
                showToast("请检查当前人员是否在会议列表！");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Field generators get the result first, so a generator that started the activity can take
        // its data whether or not this fragment knows the request code.
        for (OnGeneratorActivityResult result : mActivityResultMap.values()) {
            result.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == BRANCH_CODE) {
            // A branch screen that reports updated data causes a reload of this page through
            // updateSelf.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("update_data", false)) {
                    updateSelf();
                }
            }
        } else if (requestCode == OFFLINE_DATA_SELECT) {
            // The picked record arrives as a serializable map of field name to value and is copied
            // into the matching wrappers.
            if (resultCode == Activity.RESULT_OK) {
                Map<String, String> map = null;
                map = (Map<String, String>) ObjectUtil.convertTo(data.getSerializableExtra("data"));
                fillOfflineData(map);
            }
        } else if (requestCode == LOADER_LOGIN) {
            // After login only the first POST link in the list is run again.
            for (LinkDefine ld : mLinkDefines) {
                if (ld != null && ld.method.equalsIgnoreCase("POST")) {
                    doLinkAction(ld, true);
                    Log.e("LOADER_LOGIN", "走了log");
                    break;
                }
            }
        }
        // This switch runs after the if chain above, so a request code matched there is also
        // tested against these cases.
        switch (requestCode) {
            case FROM_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to file; nothing happens when that file is missing, as on a
                    // cancelled capture.
                    if (file != null && file.exists()) {
                        View view = getView();
                        attach_line = view.findViewById(999);
                        ImageWrapper img = (ImageWrapper) view.findViewById(345);
                        mGallery = (GalleryWrapper) view.findViewById(R.id.img_item_icon);
                        mini_pho = ((ImageView) view.findViewById(R.id.mini_photo));
                        item_delete = (ImageView) view.findViewById(R.id.imgitem_delete);
                        img_date = (TextView) view.findViewById(R.id.img_item_date);
                        img_message = (TextView) view.findViewById(R.id.img_item_message);
                        img.setValue(file);
                        showProgressDialog(R.string.please_wait);
                        // The photo is added to the media store before it is shown. The item's id
                        // is the media store row id when a uri comes back, and its description is
                        // the file name.
                        MediaScannerConnection.scanFile(getActivity(),
                                new String[]{file.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(final String path,
                                                                Uri uri) {
                                        final ImageMultiSelectActivity.WrappedItem item = new ImageMultiSelectActivity.WrappedItem();
                                        if (uri != null) {
                                            item.id = ContentUris.parseId(uri);
                                        }
                                        item.path = path;
                                        item.description = new File(path).getName();
                                        item.type = "img";
                                        // The scan callback may run off the main thread, so the
                                        // gallery and row views are updated back on the UI thread.
                                        getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (mGallery != null) {
                                                    img.setVisibility(View.VISIBLE);
                                                    mini_pho.setVisibility(View.VISIBLE);
                                                    date(img_date);
                                                    img_message.setText(detailEntity.define.title + "工作图片");
                                                    ImageAdapter imageAdapter = (ImageAdapter) mGallery
                                                            .getAdapter();
                                                    imageAdapter.add(item);
                                                    imageAdapter.notifyDataSetChanged();
                                                    // The new photo is both appended to the adapter list
                                                    // and set as the wrapper values; the delete button
                                                    // is then bound to this photo's path and camera
                                                    // icon.
                                                    mGallery.setValue(item);
                                                    img.setValue(item.path);
                                                    dismissProgressDialog();
                                                    if (attach_line != null) {
                                                        attach_line.setVisibility(View.VISIBLE);
                                                    }

                                                    // 删除照片
                                                    item_delete(item_delete,
                                                            img,
                                                            item.path,
                                                            mini_pho);
                                                }
                                            }

                                        });
                                    }
                                });

                    }
                }
                break;
            }
            case FROM_GALLERY: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns its chosen items under "data"; the gallery row is shown
                    // before any copy is made.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (mGallery != null) {
                                img.setVisibility(View.VISIBLE);
                                mini_pic.setVisibility(View.VISIBLE);
                                date(img_date);
                                img_message.setText(detailEntity.define.title + "工作图片");
                                ImageAdapter imageAdapter = (ImageAdapter) mGallery
                                        .getAdapter();
                                ArrayList<WrappedItem> paths = data
                                        .getParcelableArrayListExtra("data");
                                List<WrappedItem> items = imageAdapter
                                        .getItems();
                                imageAdapter.notifyDataSetChanged();
                                if (attach_line != null) {
                                    attach_line.setVisibility(View.VISIBLE);
                                }
                                String destPath = "";
                                // The copy directory is created only when something was picked, so
                                // destPath stays empty for an empty result.
                                if (paths != null && paths.size() > 0) {
                                    File tempFile = FileUtil
                                            .generateMySdFilePath("quickreportfile/.filepath");
                                    if (tempFile != null) {
                                        destPath = tempFile.getAbsolutePath();
                                    }
                                }
                                boolean success;
                                // Items already in the adapter are skipped. Each new one is copied
                                // to a name built from a time string and its index, and only a
                                // successful copy is added with its path rewritten to the copy.
                                for (int index = 0; index < paths
                                        .size(); index++) {
                                    ImageMultiSelectActivity.WrappedItem path = paths
                                            .get(index);
                                    if (!items.contains(path)) {
                                        String sorucePath = path.path;
                                        // For time string T and index 2 the copy is
                                        // destPath/T-2.jpg, so items of one batch never share a
                                        // name.
                                        destPathsss = destPath
                                                + File.separator
                                                + MyDateUtil
                                                .generateTimeStr() + "-" + index
                                                + ".jpg";
                                        success = FileUtil.copyPicture(
                                                sorucePath,
                                                destPathsss);
                                        if (success) {
                                            path.path = destPathsss;
                                            items.add(path);
                                        }
                                    }
                                }
                                mGallery.setValue(paths);
                                img.setValue(paths);
                                // The adapter refresh goes through the handler, after the list
                                // changes above, rather than inline.
                                Message msg = Message.obtain(handler);
                                msg.obj = imageAdapter;
                                msg.what = 1;
                                msg.sendToTarget();
                                // 删除照片
                                item_delete(item_delete,
                                        img,
                                        destPathsss,
                                        mini_pic);
                            }
                        }

                    });

                }
                break;
            }
            // CLASS_CODE with CLASS_RESULT_CODE marks the returned user's sign-in button as Green.
            case CLASS_CODE:
                if (data != null && resultCode == CLASS_RESULT_CODE) {
                    String userId = data.getStringExtra("userId");
                    // 通过会议列表为每个授权人设置的checktable的tag获得指定人员的单一button
                    MultimodeButton threeStateButton = (MultimodeButton) getView()
                            .findViewWithTag(userId);
                    if (threeStateButton != null) {
                        threeStateButton.setDefaultState("Green");
                    } else {
                        showToast("请检查当前人员是否在会议列表！");
                    }

                }
                break;
            // RESULT_VIEDIO_CODE shows the recorded video with a thumbnail and a play button, using
            // mediaFile.
            case RESULT_VIEDIO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (mediaFile != null) {
                        pathString = mediaFile.getAbsolutePath();
                        if (pathString != null) {
                            play_surfaceView.setValue(pathString);
                            vide.setVisibility(View.VISIBLE);
                            play_surfaceView.setVisibility(View.VISIBLE);
                            btn_play.setVisibility(View.VISIBLE);
                            mini_vie.setVisibility(View.VISIBLE);
                            date(video_date);
                            video_message.setText(detailEntity.define.title + "工作视频");
                            Bitmap bitmap = VideoThumbnail.createVideoThumbnail(new File(pathString));
                            play_surfaceView.setBackground(new BitmapDrawable(bitmap));
                        }
                        vide.setValue(pathString);
                        // 初始化播放的Button
                        initBut(pathString);
                        // 删除视频
                        item_delete(video_delete, vide, pathString, mini_vie);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the play button's listener, so it always plays the last path given; a null path
     * makes the click do nothing.
     */
    public void initBut(final String path) {

        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (path != null) {
                    Intent intent = new Intent(getActivity(), PlayerViedioActivity.class);
                    intent.putExtra(VIEDIO_PATH, path);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.scale_up_fade_out);
                }
            }
        });
    }

    /**
     * Reloads the page from the same argument url under LOADER_LINK_REFRESH; onLoadFinished
     * rebuilds the form from the result.
     */
    @Override
    public void updateSelf() {
        super.updateSelf();
        Bundle bundle = new Bundle();
        String url = getArguments().getString("url");
        bundle.putString("url", url);
        startLoader(LOADER_LINK_REFRESH, bundle, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = super.onCreateLoader(id, bundle);
        return loader;
    }

    /**
     * Matches on displayName, not name, because it maps server field errors back to fields; the
     * first match wins and null means no field has that display name.
     */
    private FieldDefine getFieldDefineByName(String name) {
        for (FieldDefine define : mFieldDefineList) {
            if (define.displayName.equals(name)) {
                return define;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        // Loader results land in three branches: an ExceptionDetail error, the result of a link
        // post, or a refreshed entity for this page.
        super.onLoadFinished(loader, entity);

        if (entity instanceof ExceptionDetail) {
            ExceptionDetail ed = (ExceptionDetail) entity;
            // Each error for a known field adds a tab, its display name, its message and a
            // newline, and the first such field's view takes focus. With errors for A and B the
            // toast reads \tA msgA\n\tB msgB\n\t followed by the overall message.
            if (ed.codeError == ExceptionDetail.CodeError.DataVerifyFailed
                    && ed.fieldErrors != null) {
                StringBuilder sb = new StringBuilder();
                boolean isFocused = false;
                for (ExceptionDetail.FieldError error : ed.fieldErrors) {
                    FieldDefine define = getFieldDefineByName(error.field);
                    if (define != null) {
                        sb.append('\t').append(define.displayName)
                                .append(error.message).append('\n');
                        ViewWrapper wrapper = viewMap.get(define);
                        if (!isFocused && wrapper != null && wrapper instanceof View) {
                            ((View) viewMap.get(define)).requestFocus();
                            isFocused = true;
                        }
                    }
                }
                if (sb.length() > 0) {
                    showToast(sb.append('\t').append(ed.message).toString());
                }
            } else if (ed.codeError == ExceptionDetail.CodeError.ConnectFailed) {
                // When a POST link could not reach the server, the form is saved locally with the
                // page url, the link url and the params the loader was given.
                if (loader.getId() == LOADER_LINK) {
                    BusinessAsyncLoader bLoader = (BusinessAsyncLoader) loader;
                    LinkDefine linkDefine = (LinkDefine) bLoader.getTag();
                    if (linkDefine != null
                            && linkDefine.method.equalsIgnoreCase("POST") && loader.getId() == LOADER_LINK) {
                        LocalDataEntity localDataEntity = getArguments()
                                .getParcelable("data");
                        Bundle bundle = new Bundle();
                        bundle.putString(LINK_URL, linkDefine.url);
                        bundle.putString("url", getArguments().getString("url"));
                        bundle.putString("param", bLoader.getSavedBundle().getString(PARAM));
                        // An edited local record is updated in place; otherwise a new local record
                        // is made.
                        if (localDataEntity != null) {
                            saveToLocal(bundle, true, localDataEntity, linkDefine);
                        } else {
                            saveToLocal(bundle, false, null, linkDefine);
                        }
                    }
                } else if (loader.getId() == LOADER_LINK_REFRESH) {

                }
            } else {
                showToast(ed.message);
            }
            dismissProgressDialog();
        } else {
            // A successful link post shows the server message and, for an edited local record,
            // deletes that record now that it has been sent.
            if (loader.getId() == LOADER_LINK) {
                if (entity instanceof MessageEntity) {

                    MessageEntity me = (MessageEntity) entity;
                    showToast(me.message);
                    if (mEditable) {

                        LocalDataEntity localDataEntity = getArguments()
                                .getParcelable("data");
                        try {
                            Dao<LocalDataEntity, String> localDao = DBFactory
                                    .getDBHelper(getActivity()).getDao(
                                            LocalDataEntity.class);
                            if (localDao != null) {
                                localDao.delete(localDataEntity);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    // Exactly one follow-up link in the reply is run at once; none or several are
                    // ignored.
                    if (me.links != null && me.links.size() > 0
                            && me.links.size() == 1) {
                        doLinkAction(me.links.get(0), true);
                    }
                }

                BusinessAsyncLoader bLoader = (BusinessAsyncLoader) loader;
                LinkDefine loadedLink = (LinkDefine) bLoader.getTag();

                // Tells apart a link of this page from one run through this fragment by a parent,
                // for example through doLinkInTablet.
                boolean isMine = false;
                for (LinkDefine ld : detailEntity.links) {
                    if (ld.equals(loadedLink)) {
                        isMine = true;
                        break;
                    }
                }
                if (isMine) {

                    // Branching links close this page: a tablet pane removes itself and broadcasts
                    // check_effectors, and a phone returns update_data and bp_data to the caller
                    // and finishes.
                    if (loadedLink.bpType != LinkDefine.BranchProcessType.DoNothing) {
                        if (SystemUtil.isTablet(mApp) && isTabletData) {
                            Message msg = Message.obtain(handler);
                            msg.what = MESSAGE_FRAGMENT_REMOVE_SELF;
                            msg.sendToTarget();
                            Intent itt = new Intent("check_effectors");
                            itt.putExtra("link_source", getId());
                            itt.putExtra("link_data", loadedLink);
                            LocalBroadcastManager.getInstance(getActivity())
                                    .sendBroadcast(itt);
                        } else {
                            Intent itt = new Intent();
                            itt.putExtra("update_data", loadedLink.updateData);
                            itt.putExtra("bp_data", loadedLink.bpType);
                            getActivity().setResult(Activity.RESULT_OK, itt);
                            getActivity().finish();
                        }
                    }
                } else {
                    // A foreign link in a tablet pane reports back by broadcast; on a tablet the
                    // action names the removed fragment and carries the page url.
                    if (isTabletData) {
                        Intent itt = new Intent(
                                SystemUtil.isTablet(mApp) ? "fragment_finished_removed"
                                        : "link_complete");
                        itt.putExtra("link_source", getId());
                        itt.putExtra("link_data", loadedLink);
                        if (SystemUtil.isTablet(mApp)) {
                            String linkUrl = getArguments().getString("url");
                            itt.putExtra("url", linkUrl);
                        }
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(itt);
                    }
                }
                // The finished loader is destroyed so the next link with the same id starts a new
                // load instead of redelivering this result.
                getLoaderManager().destroyLoader(loader.getId());
                dismissProgressDialog();
            } else if (loader.getId() == LOADER_LINK_REFRESH) {
                // A refreshed entity replaces the form completely: old views and every map are
                // dropped, so no wrapper of the old form stays in viewMap.
                if (entity instanceof DetailEntity) {
                    DetailEntity detailEntitys = (DetailEntity) entity;
                    this.detailEntity = detailEntitys;
                    if (this.detailEntity == null) {
                        return;
                    }

                    rootLayout.removeAllViews();
                    mLinkDefines = detailEntity.links;

                    viewMap = new HashMap<FieldDefine, ViewWrapper>();
                    settingMap = new HashMap<FieldDefine, ViewWrapper>();
                    mCollectionMap = new HashMap<CollectionDefine, View>();
                    mActivityResultMap = new HashMap<FieldDefine, OnGeneratorActivityResult>();
                    mFieldDefineList = new ArrayList<FieldDefine>();
                    // A refreshed page is always a scroll view, whatever layout onCreate picked.
                    setHasScrollView(true);
                    initGenerators();
                    processEntity();
                    if (SystemUtil.isTablet(getActivity()) && isTabletData) {

                        generateLinkAtBottom(detailEntity.links);

                        setHasOptionsMenu(false);
                    }
                    setCenterProgressBarVisibility(View.GONE);
                }
            }
            mLoaderManager.destroyLoader(loader.getId());
        }

    }

    /**
     * Turns the form into a LocalDataEntity and stores it, then closes the page. When the local
     * store already holds 200 or more records it only shows a toast and returns, leaving the page
     * open.
     */
    @SuppressLint("NewApi")
    private void saveToLocal(Bundle bundle, boolean update,
                             LocalDataEntity mLocalData, LinkDefine ld) {
        String content = "";
        String id = null;
        StringBuffer extra = new StringBuffer();
        HashMap<String, String> params = new HashMap<String, String>();
        // Empty values are left out of params. The value of the field named ID is kept for the
        // check-item update below, and the last non-empty offline-column field becomes the
        // record's content text.
        for (FieldDefine field : mFieldDefineList) {
            ViewWrapper wrapper = viewMap.get(field);
            if (wrapper == null) {
                Log.e(BaseApplication.TAG,
                        "can not find ViewWrapper by FieldDefine: " + field);
                continue;
            }
            String value = wrapper.getValue();
            if (!TextUtils.isEmpty(value)) {
                params.put(field.name, value);
                if (field.name.equals("ID")) {
                    id = value;
                }
                if (field.isOfflineColum) {
                    content = value;
                }
                if ("attachment".equals(field.setting.type)
                        || value.startsWith("localfile--")) {
                    if (extra.length() == 0) {
                        extra.append(value.replaceAll(
                                "localfile--", ""));
                    } else {
                        extra.append(",").append(
                                value.replaceAll(
                                        "localfile--",
                                        ""));
                    }
                }
            }
        }

        // With no offline-column value, the first non-hidden text field with a wrapper supplies
        // the content text, even when its value is empty.
        if (TextUtils.isEmpty(content)) {
            for (FieldDefine field : mFieldDefineList) {
                if ((field.setting != null)
                        && "text".equalsIgnoreCase(field.setting.type)) {
                    ViewWrapper wrapper = viewMap.get(field);
                    if (wrapper != null
                            && !field.fieldOption
                            .equals(FieldDefine.FieldOption.Hidden)) {
                        content = wrapper.getValue();
                        break;
                    }
                }
            }
        }

        Dao<LocalDataEntity, String> localDao = null;
        try {
            localDao = DBFactory.getDBHelper(getActivity()).getDao(
                    LocalDataEntity.class);
            // Counts every stored record: with 199 stored the save goes on, with 200 it is
            // refused. A database error here is only printed, and the save goes on.
            if ((localDao != null)
                    && localDao.isTableExists()
                    && localDao.queryBuilder().setCountOf(true).countOf() >= 200) {
                showToast(R.string.maximum_local_records);
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The flow name from the arguments is always added to params, even when the argument is
        // absent.
        params.put(FLOW_NAME, getArguments().getString(FLOW_NAME));
        Log.i(BaseApplication.TAG, "save --- params---" + params.keySet());
        LocalDataEntity lde;
        // An update reuses the given record and replaces its params and content. A new record
        // takes the user id from the system preferences (empty when unset), the page url, the
        // entity as JSON and the link url.
        if (update) {
            mLocalData.setEntity(params);
            mLocalData.content = content;
            lde = mLocalData;
            // The first data value becomes shiddengerID, which saveOrUpateData uses to replace an
            // older record of the same form.
            if (detailEntity.datas != null && !detailEntity.datas.isEmpty()) {
                lde.shiddengerID = detailEntity.datas.get(0);
            }
        } else {
            lde = new LocalDataEntity(mApp.getSharedPreferences(BaseApplication.SYSTEM_PREFERENCES_NAME, 0)
                    .getString("userId", ""), bundle.getString("url"),
                    content, params,
                    GSONParser.getInstance().toJSON(detailEntity),
                    bundle.getString(LINK_URL));
            if (detailEntity.datas != null && !detailEntity.datas.isEmpty()) {
                lde.shiddengerID = detailEntity.datas.get(0);
            }
        }
        // The link params string is kept on the record so it can be posted later, and the
        // validation flag is reset for the new save.
        lde.extra2 = bundle.getString("param");
        lde.linkUrl = bundle.getString(LINK_URL);
        lde.isValidationFail = false;


        // The page title picks extra steps. For two titles the params are also written through
        // saveTianbaoaToDb before the local save, and for a third after it. A fourth title updates
        // check-item status by the ID value.
        String title = tvName.getText().toString();
        if (title.equals("隐患填报") || title.equals("隐患整改")) {
            ChangeJsonArrayToObject.saveTianbaoaToDb(params, detailEntity.define.title, getActivity());
            saveOrUpateData(localDao, lde, update);
        } else {
            saveOrUpateData(localDao, lde, update);
            if (title.equals("隐患验收")) {
                ChangeJsonArrayToObject.saveTianbaoaToDb(params,
                        detailEntity.define.title, getActivity());
            }
            if (title.equals("安全检查执行")) {
                ChangeJsonArrayToObject.changleCheckitemStatus(id, getActivity());
            }
        }
        // Both messages can show: one when the app is in offline mode and one when there is no
        // network.
        if (mApp.getMOffline()) {
            showToast(R.string.save_offline_database);
        }
        if (!ConnectionUtil.isNetworkAvailable((ConnectivityManager) mApp
                .getSystemService(Context.CONNECTIVITY_SERVICE))) {
            showToast(R.string.save_local_database);
        }
        // A remark link also marks the field named effectFieldName as a remark in the cached
        // offline form stored for effectUrl; only forms of type "detail" are rewritten, and only
        // the first field of that name in each group.
        if (ld.isRemark) {
            String effectUrl = ld.effectUrl;
            if (!TextUtils.isEmpty(effectUrl)) {
                try {
                    Dao<LocalOfflineForm, Long> localDaoss = DBFactory
                            .getDBHelper(getActivity()).getDao(LocalOfflineForm.class);
                    LocalOfflineForm offlineForm = localDaoss.queryBuilder()
                            .where().eq("Url", effectUrl).queryForFirst();
                    if (offlineForm != null) {
                        String type = offlineForm.type;
                        String effectFieldName = ld.effectFieldName;
                        if (type.equals("detail")) {
                            DetailEntity de = JSONParserFactory.getJSONParser()
                                    .parseFromJSON(offlineForm.content,
                                            DetailEntity.class);
                            List<GroupDefine> groupDefines = de.define.groups;
                            for (GroupDefine groupDefine : groupDefines) {
                                if (groupDefine != null) {
                                    List<FieldDefine> fieldDefines = groupDefine.fields;
                                    for (FieldDefine fieldDefine : fieldDefines) {
                                        if (fieldDefine != null) {
                                            if (fieldDefine.name
                                                    .equals(effectFieldName)) {
                                                fieldDefine.isRemark = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            offlineForm.content = GSONParser.getInstance()
                                    .toJSON(de);
                            localDaoss.update(offlineForm);
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // On a tablet the offline list activity is refreshed and this pane removed; on a phone the
        // activity returns RESULT_OK and finishes.
        if (SystemUtil.isTablet(getActivity())) {
            if (getActivity() instanceof OfflineListActivity) {
                ((OfflineListActivity) getActivity()).updateSelf();
            }

            FragmentTransaction ft = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }


    /**
     * An update changes the given row. A create first deletes the first stored record with the
     * same shiddengerID, so a form saved twice keeps one record. A failed save, or one that
     * touched no rows, shows a toast; a null dao does nothing.
     */
    protected void saveOrUpateData(Dao<LocalDataEntity, String> localDao,
                                   LocalDataEntity lde, boolean update) {
        int effectRow;
        if (localDao != null) {
            try {
                if (update) {
                    effectRow = localDao.update(lde);
                } else {
                    List<LocalDataEntity> queryForEq = localDao.queryForEq("shiddengerID", lde.shiddengerID);
                    if (queryForEq != null && queryForEq.size() > 0) {
                        localDao.delete(queryForEq.get(0));
                        effectRow = localDao.create(lde);
                    } else {
                        effectRow = localDao.create(lde);
                    }
                }
                if (effectRow > 0) {
                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                showToast(R.string.data_save_failure);
                return;
            }
            showToast(R.string.data_save_failure);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared and rebuilt from the current links each time, so a refreshed
        // entity's links replace the old ones.
        menu.clear();
        if (detailEntity != null) {
            generateOptionsMenu(menu, detailEntity.links);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // A link chosen in the options menu runs as its top button would.
        if (item.getItemId() == DO_LINK) {
            // The link travels in the menu item's intent under LinkDefine.KEY_NAME.
            LinkDefine link = item.getIntent().getParcelableExtra(LinkDefine.KEY_NAME);
            if (link.linkType == LinkDefine.LinkType.Custom) {
                tryToOpenCustomActivity(link.moduleName, link.url);
            } else {
                doLinkAction(link, true);
            }
        }
        return true;
    }

    @Override
    protected void generateOptionsButton(TextView v, Boolean Display,
                                         final LinkDefine links) {
        super.generateOptionsButton(v, Display, links);
        // Replaces any listener the base method set. Normal links and links with no type run
        // doLinkAction, and Custom links open their module screen.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (links != null) {
                    LinkDefine.LinkType linkType = links.linkType;
                    if (linkType != null) {
                        switch (linkType) {
                            case Normal: {
                                doLinkAction(links, true);
                                break;
                            }
                            case Custom: {
                                tryToOpenCustomActivity(links.moduleName,
                                        links.url);
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        doLinkAction(links, true);
                    }
                }
                // A button tagged with the offline-pick id also opens the offline list for this
                // page's url, in addition to any link action above; the pick returns to
                // onActivityResult.
                if (v.getTag().equals(OFFLINE_DATA_SELECT + "")) {
                    Intent itt = new Intent(getActivity(),
                            OfflineListActivity.class);
                    itt.putExtra("type", getActivity().getIntent()
                            .getStringExtra("url"));
                    startActivityForResult(itt, OFFLINE_DATA_SELECT);
                }
            }
        });
    }

    private void generateData(List<String> datas) {
        // Without a define no field defines were read (mFieldDefineList is empty), so there is
        // nothing to place the datas by and nothing is drawn, as for an empty or null datas list.
        if (datas == null || datas.size() == 0 || mFieldDefineList.isEmpty())
            return;
        // Otherwise datas are matched to mFieldDefineList purely by position, so both lists must
        // be the same length.
        if (datas.size() != mFieldDefineList.size()) {
            throw new IllegalArgumentException(String.format(
                    "data's size(%d) is not equal to fieldDefine's(%d)",
                    datas.size(), mFieldDefineList.size()));
        }
        for (int i = 0; i < datas.size(); i++) {
            FieldDefine define = mFieldDefineList.get(i);
            TextView tv = new TextView(getActivity());
            tv.setText(define.displayName);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            rootLayout.addView(tv);
            // Types are matched with contains, so "textLine" shows as raw text and "datetime" is
            // parsed as epoch milliseconds. An attachment shows as a gallery only when its
            // typeArgument contains "image"; any other type gets only its label and the separator.
            String type = define.setting.type;
            String typeArg = define.setting.typeArgument;
            View content = null;
            if ((type.contains("text") || type.contains("number") || type
                    .contains("password"))) {
                TextView tv1 = new TextView(getActivity());
                tv1.setText(datas.get(i));
                content = tv1;
            } else if (type.contains("datetime")) {
                TextView tv1 = new TextView(getActivity());
                long time = Long.valueOf(datas.get(i));
                tv1.setText(DateTimeUtil.formatDate(time));
                content = tv1;
            } else if (type.contains("attachment")
                    || type.contains("textzjgg")) {
                if (typeArg.contains("image")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ids", datas.get(i));
                    bundle.putParcelable("define", define);
                    Gallery gallery = new Gallery(getActivity());
                    gallery.setId(R.id.gallery);
                    gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The gallery's items are server ids; they are wrapped as items with
                            // only serverId set and opened in the image viewer at the tapped
                            // position.
                            PicAdapter adapter = (PicAdapter) parent.getAdapter();
                            if (adapter != null) {
                                ArrayList<WrappedItem> itemList = new ArrayList<WrappedItem>();
                                for (String serverId : adapter.getItems()) {
                                    WrappedItem item = new WrappedItem();
                                    item.serverId = serverId;
                                    itemList.add(item);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("data", itemList);
                                bundle.putInt("position", position);
                                Intent itt = new Intent(parent.getContext(), ImageViewerActivity.class);
                                itt.putExtras(bundle);
                                startActivity(itt);
                            }
                        }
                    });
                    content = gallery;
                }
            }
            if (content != null) {
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                content.setLayoutParams(lp1);
                rootLayout.addView(content);
            }
            ImageView separator = new ImageView(getActivity());
            separator.setBackgroundColor(0xff000000);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            separator.setLayoutParams(lp1);
            rootLayout.addView(separator);
        }
    }

    /**
     * Each wrapper takes the data at its field's index. Empty values are not set, so a field keeps
     * the value its generator gave.
     */
    protected void setDataForField(List<String> datas) {
        if (datas == null || datas.size() == 0)
            return;
        String data = null;
        for (Map.Entry<FieldDefine, ViewWrapper> entry : viewMap.entrySet()) {
            FieldDefine fieldDefine = entry.getKey();
            ViewWrapper wrapper = entry.getValue();
            if (null != fieldDefine) {
                // An index past the end of datas gives a text made of the index and an error note,
                // so the server's mistake shows in the field instead of throwing.
                if (fieldDefine.index < datas.size()) {// 得到数据源的key值，从而获取相对应的value值
                    data = datas.get(fieldDefine.index);
                } else {// 数据key存在服务器错误,key值的索引超过了datas数组的数量
                    data = fieldDefine.index + "数据返回有误";
                }
            }

            if (!TextUtils.isEmpty(data) && wrapper != null) {
                wrapper.setValue(data);
            }
        }
    }

    /**
     * A group with show rules is hidden unless one rule's value has no @...@ part and equals the
     * current value of the field it names. That field must come from an earlier group, since this
     * runs before the group's own fields are generated and before setDataForField has run.
     */
    private boolean isDefineHidden(GroupDefine groupDefine) {
        if (groupDefine.setting == null || groupDefine.setting.show == null
                || groupDefine.setting.show.size() == 0) {
            return false;
        }

        List<FieldDefine.Setting.ShowSetting> ssList = groupDefine.setting.show;
        String regx = "@(.+)@";
        Pattern pattern = Pattern.compile(regx);
        for (FieldDefine.Setting.ShowSetting ss : ssList) {
            ViewWrapper wrapper = findViewWrapper(ss.field);
            if (!pattern.matcher(ss.value).find() && ss.value.equals(wrapper.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each visible group's fields join mFieldDefineList in order, which sets the order used when
     * saving and posting, and get their own container under an optional title bar.
     */
    protected void generateGroup(List<GroupDefine> groupDefineList) {

        if (groupDefineList == null)
            return;
        for (GroupDefine groupDefine : groupDefineList) {
            // A hidden group's fields are not added to mFieldDefineList, so they are never
            // generated, saved or posted.
            if (isDefineHidden(groupDefine)) {
                continue;
            }

            if (groupDefine != null && mFieldDefineList != null
                    && groupDefine.fields != null) {
                mFieldDefineList.addAll(groupDefine.fields);
            }
            LinearLayout container = new LinearLayout(getActivity());
            int minHeight = getResources().getDimensionPixelSize(
                    R.dimen.group_content_min_height);
            container.setMinimumHeight(minHeight);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
            container.setBackgroundResource(R.drawable.bg_white_rect);
            container.setPadding(0, 0, 0, 0);
            // The title bar is added straight to rootLayout, above the group container, not inside
            // it.
            if (!TextUtils.isEmpty(groupDefine.title)) {
                TextView tv = new TextView(getActivity());
                int topPadding = getResources().getDimensionPixelSize(
                        R.dimen.group_title_top_margin);
                int leftPadding = getResources().getDimensionPixelSize(
                        R.dimen.group_title_left_margin);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setPadding(leftPadding / 2, topPadding, leftPadding, 0);
                tv.setText(groupDefine.title);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv.setTextColor(getResources().getColor(R.color.new_title_color));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.new_group_title_size));
                tv.setBackgroundColor(getResources().getColor(R.color.new_detail_background_color));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                int height = getResources().getDimensionPixelSize(
                        R.dimen.new_group_title_height);
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = height;
                tv.setLayoutParams(lp);
                rootLayout.addView(tv);
                ImageView imageLine = new ImageView(getActivity());
                imageLine.setScaleType(ScaleType.FIT_XY);
                int lineHeight = getResources().getDimensionPixelSize(
                        R.dimen.group_line_height);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        lineHeight);
                imageLine.setLayoutParams(lp1);
                imageLine.setBackgroundColor(getResources().getColor(R.color.all_line_color));

            }
            generateField(container, groupDefine.fields);

            // 组内所有子View都不可见时隐藏整个组
            boolean allGone = true;
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                    allGone = false;
                    break;
                }
            }
            // The container holds only the layout generateField adds, so it is hidden only when
            // generateField added nothing, which happens when the group's fields list is null.
            if (allGone) {
                container.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(lp);
            rootLayout.addView(container);
        }
    }

    /**
     * Fields are drawn inside a rounded container placed in a padded outer layout that is added to
     * parent. For each field the generator for its type makes the wrapper; a field with no
     * setting, an unknown type or a failed generation is skipped.
     */
    private void generateField(ViewGroup parent, List<FieldDefine> defineList) {
        if (defineList == null) {
            return;
        }
        LinearLayout roundBackGroundLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        roundBackGroundLayout.setLayoutParams(lp);
        roundBackGroundLayout.setPadding(20, 0, 20, 10);
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        container.setPadding(10, 10, 10, 10);
        Drawable drawable = getResources().getDrawable(R.drawable.white_round_background);
        container.setBackground(drawable);
        container.setLayoutParams(lp);
        for (int i = 0; i < defineList.size(); i++) {
            FieldDefine fDefine = defineList.get(i);
            ViewWrapper viewWrapper = null;
            if (fDefine != null) {
                if (fDefine.setting == null) {
                    continue;
                }
                Generator generator = uiGeneratorList.get(fDefine.setting.type);
                if (generator != null) {
                    viewWrapper = generator.generate(fDefine);
                    if (viewWrapper == null) {
                        Log.e(BaseApplication.TAG,
                                "cannot generate field by the define: "
                                        + fDefine);
                        continue;
                    } else {
                        // A wrapper that takes activity results is registered, and the page is
                        // marked as not updating itself.
                        if (viewWrapper instanceof OnGeneratorActivityResult) {
                            mActivityResultMap.put(fDefine,
                                    (OnGeneratorActivityResult) viewWrapper);
                            mUpdateSelf = false;
                        }
                    }
                }
            }

            if (viewWrapper != null) {
                container.addView(viewWrapper.getView());
                if (fDefine.setting != null) {
                    settingMap.put(fDefine, viewWrapper);
                }
                // A separator follows every drawn field but the last in the list; with three drawn
                // fields there are two separators.
                if (i < defineList.size() - 1) {
                    FieldDefine fieldDefine = defineList.get(i);
                    ImageView separator = new ImageView(getActivity());
                    separator.setBackgroundColor(getResources().getColor(R.color.new_detail_background_color));
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // The line is 180 pixels narrower than the screen and 2 pixels high.
                    lp1.width = ScreenUtils.getScreenWidth(getActivity()) - 180;
                    lp1.height = 2;
                    separator.setLayoutParams(lp1);
                    // The separator carries the field name as its tag so handleSetting can find it
                    // by that name and show or hide it with the field; a hidden field's separator
                    // starts gone.
                    separator.setTag(fieldDefine.name);
                    if (fieldDefine != null
                            && fieldDefine.fieldOption == FieldDefine.FieldOption.Hidden) {
                        separator.setVisibility(View.GONE);
                    } else {
                        separator.setVisibility(View.VISIBLE);
                    }
                    container.addView(separator);
                }
                // The wrapper joins viewMap only after its view is placed; a hidden field is still
                // generated and saved but starts gone.
                viewMap.put(fDefine, viewWrapper);
                if (fDefine.fieldOption == FieldDefine.FieldOption.Hidden) {
                    viewWrapper.getView().setVisibility(View.GONE);
                }
            }
        }
        roundBackGroundLayout.addView(container);
        parent.addView(roundBackGroundLayout);
    }

    /**
     * Wires each field's show rules to the fields they name and applies them once to the current
     * values; later changes reach the field through the value-changed listener. Filter settings
     * are then linked to the fields they name.
     */
    protected void handleSetting(Map<FieldDefine, ViewWrapper> settingMap) {
        for (Map.Entry<FieldDefine, ViewWrapper> entry : settingMap.entrySet()) {
            FieldDefine define = entry.getKey();
            FieldDefine.Setting setting = define.setting;
            ViewWrapper viewWrapper = entry.getValue();
            if (setting.show != null) {
                for (FieldDefine.Setting.ShowSetting ss : setting.show) {
                    // The rule names another field; a rule whose field has no wrapper is ignored.
                    ViewWrapper effector = findViewWrapper(ss.field);
                    if (effector != null) {

                        ViewWrapper beEffected = viewMap.get(define);
                        // The ruled field is registered on the named field, so later changes of
                        // that field's value reach it.
                        effector.addValueChangedListener(beEffected);
                        // This finds the first view in the fragment tagged with the field name,
                        // normally the separator drawn after it; the last field of a group has
                        // none unless another view carries that tag.
                        View view = getView().findViewWithTag(define.name);
                        String string = effector.getValue();
                        // When the effector value is non-empty and has no Chinese characters, the
                        // effector's own view is hidden when the value holds both letters and digits,
                        // as an id does, and shown otherwise (a bool or an enum value). Otherwise
                        // this field is shown only when the rule value equals the effector value.
                        if (!TextUtils.isEmpty(string)
                                && !StringUtil.isContainsChinese(string)) {
                            if (!StringUtil.isContainsLetterDigit(string)) {
                                effector.getView().setVisibility(View.VISIBLE);
                            } else {
                                effector.getView().setVisibility(View.GONE);
                            }
                        } else {
                            if (ss.value.equals(string)) {
                                viewWrapper.getView().setVisibility(View.VISIBLE);
                            } else {
                                viewWrapper.getView().setVisibility(View.GONE);
                            }
                        }
                        // When that view exists, any matching rule shows the field and its
                        // separator and stops further checks, while a non-matching rule hides the
                        // field. With rules A=1 and A=2 and a value of 2, the first rule hides it
                        // and the second shows it again.
                        if (view != null) {
                            if (ss.value.equals(string)) {
                                viewWrapper.getView().setVisibility(View.VISIBLE);
                                view.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                viewWrapper.getView().setVisibility(View.GONE);
                                if (view != null
                                        && view.getVisibility() == View.VISIBLE) {
                                    continue;
                                }

                            }
                        }
                    }
                }
            }

            // Each filter expression is a field name; the first field with that name is attached
            // to this field's wrapper under the expression.
            if (define.setting.filter != null
                    && define.setting.filter.size() > 0) {
                ViewWrapper wrapper = viewMap.get(define);
                for (FieldDefine.Setting.FilterSetting fs : define.setting.filter) {
                    for (Map.Entry<FieldDefine, ViewWrapper> entry1 : viewMap
                            .entrySet()) {
                        if (entry1.getKey().name.equals(fs.expression)) {
                            wrapper.addFilterWrapper(fs.expression,
                                    entry1.getValue());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each collection becomes a row with its title and a button that opens its list. Rows sit in
     * one container followed by a one-dp line, and nothing is added when there are no collections.
     */
    private void generateCollection(List<CollectionDefine> collections) {
        if (collections != null && collections.size() > 0) {
            LinearLayout container = new LinearLayout(getActivity());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setBackgroundResource(R.drawable.bg_white_rect);
            container.setPadding(0, 0, 0, 0);
            int leftPadding = getResources().getDimensionPixelSize(
                    R.dimen.group_left_padding);
            int rightPadding = getResources().getDimensionPixelSize(
                    R.dimen.group_right_padding);
            int minHeight = getResources().getDimensionPixelSize(
                    R.dimen.group_content_min_height);
            for (int i = 0; i < collections.size(); i++) {
                CollectionDefine define = collections.get(i);
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                ll.setMinimumHeight(minHeight);
                ll.setPadding(leftPadding, 0, rightPadding, 0);
                TextView title = new TextView(getActivity());
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                        .getDimensionPixelSize(R.dimen.title_size_in_display));
                title.setGravity(Gravity.CENTER_VERTICAL);
                title.setText(define.text);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = getResources().getDimensionPixelSize(
                        R.dimen.report_field_width);
                lp.height = LayoutParams.WRAP_CONTENT;
                title.setLayoutParams(lp);
                ll.addView(title);
                Button button = new Button(getActivity());
                final CollectionDefine define1 = define;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itt;
                        // In offline mode, when CommunUtil chooses local content for the list url,
                        // the offline screens open; otherwise the online ones do. Tablets use the
                        // window screens and phones the tab screens.
                        if (mApp.isOfflineMode()
                                && CommunUtil.chooseContentFromLocal(
                                getActivity(), define1.listUrl)) {
                            itt = new Intent(
                                    getActivity(),
                                    SystemUtil
                                            .isTablet(getActivity()) ? OfflineWindowActivity.class
                                            : OfflineTabsActivity.class);
                            itt.putExtra(
                                    "url",
                                    define1.listUrl);
                        } else {
                            itt = new Intent(
                                    v.getContext(),
                                    SystemUtil.isTablet(getActivity()) ? WindowActivity.class
                                            : TabsActivity.class);
                            itt.putExtra(
                                    "url",
                                    define1.listUrl);
                        }
                        startActivity(itt);
                    }
                });
                button.setText(R.string.click_to_enter);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                lp1.width = LayoutParams.MATCH_PARENT;
                lp1.height = getResources().getDimensionPixelSize(
                        R.dimen.group_sub_content_height);
                lp1.leftMargin = getResources()
                        .getDimensionPixelSize(
                                R.dimen.group_content_left_padding);
                button.setLayoutParams(lp1);
                ll.addView(button);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                lp2.width = LayoutParams.MATCH_PARENT;
                lp2.height = LayoutParams.WRAP_CONTENT;
                ll.setLayoutParams(lp2);
                container.addView(ll);
                // A hidden collection still gets a row, gone, and a map entry; a visible one gets
                // a separator line unless it is the last in the list.
                if (define.option == CollectionDefine.Option.Hidden) {
                    ll.setVisibility(View.GONE);
                } else {
                    if (i < collections.size() - 1) {
                        ImageView space = new ImageView(getActivity());
                        space.setBackgroundResource(R.drawable.line);
                        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                        lp3.width = LayoutParams.MATCH_PARENT;
                        lp3.height = ScreenUtil.convertDP2PX(1, getResources());
                        space.setLayoutParams(lp3);
                        container.addView(space);
                    }
                }
                mCollectionMap.put(define, ll);
            }
            rootLayout.addView(container);
            ImageView space = new ImageView(getActivity());
            space.setBackgroundResource(R.color.item_bottom_line_color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = ScreenUtil.convertDP2PX(1, getResources());
            space.setLayoutParams(lp);
            rootLayout.addView(space);
        }
    }

    /**
     * Linear search by FieldDefine.name that returns the first match, or null when nothing matches
     * or viewMap is not yet set.
     */
    protected ViewWrapper findViewWrapper(String name) {
        if (viewMap != null) {
            for (Map.Entry<FieldDefine, ViewWrapper> entry : viewMap
                    .entrySet()) {
                if (entry.getKey().name.equals(name)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public void doLinkFromParent(String url) {
        // Runs the first link of this page whose url equals the given url; an unknown url does
        // nothing.
        for (LinkDefine ld : mLinkDefines) {
            if (ld.url.equals(url)) {
                doLinkAction(ld, true);
                break;
            }
        }
    }

    @Override
    public void doLinkFromParentCompletely(String linkUrl) {
        // Reloads only when the matching link is flagged updateData.
        for (LinkDefine ld : mLinkDefines) {
            if (ld.url.equals(linkUrl) && ld.updateData) {
                updateSelf();
                break;
            }
        }
    }// 通过此处和分支流程的连接

    @Override
    public void doLinkInTablet(LinkDefine link) {
        doLinkAction(link, true);
    }

    /**
     * In link-field mode the values go back to the caller. While a recording is running no link
     * runs and a toast asks to close it. Otherwise the link is posted or opened through
     * doNormalLinkAction.
     */
    protected void doLinkAction(LinkDefine link, boolean isMine) {
        if (mLinkField) {
            StringBuilder params = new StringBuilder();
            if (isMine) {
                setCreateBranch(link.createBranch);
                // Only data-carrying links collect values, so a link without data returns an empty
                // string.
                if (link.withData) {
                    for (FieldDefine field : mFieldDefineList) {
                        ViewWrapper wrapper = viewMap.get(field);
                        if (wrapper == null) {
                            Log.e(BaseApplication.TAG,
                                    "can not find ViewWrapper by FieldDefine: "
                                            + field);
                            continue;
                        }
                        String value = wrapper.getValue();
                        if (!TextUtils.isEmpty(value)) {
                            // Values that start with [ or { are added unquoted and others quoted:
                            // A=x and B=[1] give "A":"x","B":[1], with a trailing comma.
                            if (value.startsWith("[") || value.startsWith("{")) {
                                params.append('"').append(field.name).append('"').append(":").append(value).append(",");
                            } else {
                                params.append('"').append(field.name).append('"').append(":").append('"').append(value).append('"').append(",");
                            }
                        }
                    }
                }
            }
            // A new-window link gets the string with its trailing comma; the trailing comma is
            // dropped only from the value handed back to the caller.
            if (link.openNewWindow && isMine) {
                distinguishByLinkType(link, params);
            } else {
                Intent data = new Intent();
                if (params.length() > 0) {
                    params.deleteCharAt(params.length() - 1);
                }
                data.putExtra("value", params.toString());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        } else if (RecordGenerator.RECORDING) {
            Toast.makeText(mApp, R.string.close_recording, Toast.LENGTH_LONG).show();
        } else {
            doNormalLinkAction(link, isMine);
        }
    }

    /**
     * Builds the post params as <%name=value%> pairs, so a field Title with value abc adds
     * <%Title=abc%>. It checks required fields, then opens a new window, saves locally, asks for
     * login or starts the link loader.
     */
    private void doNormalLinkAction(LinkDefine link, boolean isMine) {
        StringBuilder params = new StringBuilder();
        if (isMine) {
            setCreateBranch(link.createBranch);
            String value = null;
            if (link.withData) {
                for (FieldDefine field : mFieldDefineList) {
                    ViewWrapper wrapper = viewMap.get(field);
                    //-------------------------------现场会议上传语音
                    if (field != null && field.setting != null && field.setting.type != null && field
                            .setting.type.equals("file") && (wrapper instanceof LinearLayoutWrapper)) {
                        // A file field laid out as a LinearLayoutWrapper holds child wrappers
                        // tagged audio, video or img, and each child's value is sent under the
                        // parent field's name.
                        LinearLayoutWrapper linearLayoutWrapper = (LinearLayoutWrapper) wrapper;
                        //linearLayout中子view的数量
                        int count = linearLayoutWrapper.getChildCount();
                        Log.e("ViewCount", count + "");
                        for (int i = 0; i < count; i++) {
                            View view = linearLayoutWrapper.getChildAt(i);
                            if (view instanceof LinearLayoutWrapper) {
                                LinearLayoutWrapper childWraper = (LinearLayoutWrapper) view;
                                String string = childWraper.getValue();
                                if (childWraper != null && childWraper.getTag() != null && childWraper.getTag()
                                        .equals("audio")) {
                                    if (string != null) {
                                        Log.e("LinearValue--AUDIO", string);
                                        if (!params.toString().contains(string)) {
                                            // Audio and image values are added to the params only
                                            // when their text is not already there. This keeps a
                                            // value shared by several child wrappers from being
                                            // sent twice. Video values are appended (as a pair
                                            // too) without this check.
                                            params.append("<%").append(field.name)
                                                    .append("=").append(string).append("%>");
                                            Log.e("wrapperData", (field.name) + string);
                                        }
                                    }
                                } else if (childWraper != null && childWraper.getTag() != null
                                        && childWraper.getTag().equals("video")) {
                                    if (string != null) {
                                        Log.e("LinearValue--VIDEO", string);
                                        params.append("<%").append(field.name).append("=").append(string).append("%>");
                                    }
                                } else if (childWraper != null && childWraper.getTag() != null
                                        && childWraper.getTag().equals("img")) {
                                    // For an image child the value comes from the gallery wrapper,
                                    // not the child, and it is skipped when mGallery was never
                                    // bound.
                                    if (mGallery != null) {
                                        string = mGallery.getValue();
                                        if (string != null) {
                                            Log.e("LinearValue--IMAGE", string);
                                            if (!params.toString().contains(string)) {
                                                params.append("<%").append(field.name).append("=")
                                                        .append(string).append("%>");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (wrapper == null) {
                        Log.e(BaseApplication.TAG,
                                "can not find ViewWrapper by FieldDefine: "
                                        + field);
                        continue;
                    }
                    value = wrapper.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        // A file value that is already in params is not added again, while other
                        // types are always appended.
                        if (field.setting.type.equals("file")) {
                            if (!params.toString().contains(value)) {
                                params.append("<%").append(field.name)
                                        .append("=").append(value).append("%>");
                                Log.e("wrapperData", (field.name) + value);
                            }
                        } else {
                            params.append("<%").append(field.name)
                                    .append("=").append(value).append("%>");
                            Log.e("wrapperData", field.name);
                        }
                    }
                    // An empty required field in edit mode that has no show rules stops the link
                    // with a toast, except for a link whose text equals the literal checked here.
                    // Fields with show rules are never checked, since they may be hidden.
                    if (field.fieldOption == FieldDefine.FieldOption.Edit
                            && field.required && TextUtils.isEmpty(value)) {
                        if (field.setting.show == null) {
                            if (!link.text.equals("退回")) {
                                showToast(field.displayName + "是必填项");
                                return;
                            }
                        }
                    }
                }
            }
        }
        // New-window links skip the network checks below; the params go to the opened screen.
        if (link.openNewWindow && isMine) {
            distinguishByLinkType(link, params);
        } else {
            boolean hasNetWork = ConnectionUtil
                    .isNetworkAvailable((ConnectivityManager) mApp
                            .getSystemService(Context.CONNECTIVITY_SERVICE));
            boolean mUserNull = (mApp.getUser_2() == null);
            // The && binds first, so this holds for a POST link with no network or for any link
            // while the app is in offline mode; the form is then saved locally as an update when
            // editing a stored record.
            if ((!hasNetWork && link.method.equalsIgnoreCase(POST_METHOD) || mApp
                    .getMOffline())) {
                Bundle bundle = new Bundle();
                bundle.putString("url", getArguments().getString(
                        "url"));
                bundle.putString(LINK_URL, link.url);
                bundle.putString("param", params.toString());
                if (mEditable) {
                    LocalDataEntity localData = (LocalDataEntity) getArguments()
                            .get("data");
                    saveToLocal(bundle, true, localData, link);
                } else {
                    saveToLocal(bundle, false, null, link);
                }
            } else if (hasNetWork && mUserNull) {
                // With network but no user, the login screen opens with LOADER_LOGIN as its
                // request code, and onActivityResult runs the first POST link when it returns.
                showToast(R.string.please_goto_login);
                Intent intent = new Intent(getActivity(),
                        BaseApplication.loginActClass);
                intent.putExtra("fromOffline", true);
                startActivityForResult(intent, LOADER_LOGIN);
            } else if (hasNetWork && !mUserNull && mEditable) {
                // Posting an edited local record marks it offline-made, and adds the flow name of
                // the record's type when that type runs a flow and the params have none.
                params.append("<%isOffline=true%>");
                LocalDataEntity localData = (LocalDataEntity) getArguments().get("data");
                if (AutoPostOfflineDataService.isRunFlow(localData)
                        && !AutoPostOfflineDataService.isHasFlowName(params.toString())) {
                    params.append("<%" + FLOW_NAME + "=" + AutoPostOfflineDataService.getFlowName(localData.type) + "%>");
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable(LinkDefine.KEY_NAME, link);
                bundle.putString("param", params.toString());
                startLoader(LOADER_LINK, bundle, this);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable(LinkDefine.KEY_NAME, link);
                bundle.putString("param", params.toString());
                startLoader(LOADER_LINK, bundle, this);
            }
        }
    }

    /**
     * Opens a new-window link by its type: Json goes to another form screen, Html to the web view
     * and File to a download.
     */
    private void distinguishByLinkType(LinkDefine link, StringBuilder params) {
        switch (link.type) {
            case Json: {
                // A tablet pane asks its host by local broadcast to run the link; elsewhere a form
                // screen opens with BRANCH_CODE, so an update_data result reloads this page.
                if (SystemUtil.isTablet(getActivity()) && isTabletData) {
                    Intent itt = new Intent("link_run");
                    itt.putExtra("link_data", link);
                    itt.putExtra("link_params", params.toString());
                    itt.putExtra("link_source", getId());
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(itt);
                } else {
                    Intent itt = new Intent();
                    if (link.needUpdate) {
                        itt.putExtra("update_url", link.updateUrl);
                    }
                    itt.setClass(
                            getActivity(),
                            SystemUtil.isTablet(getActivity()) ? WindowActivity.class
                                    : TabsActivity.class);
                    itt.putExtra("url", link.url);
                    itt.putExtra("method", link.method.toUpperCase());
                    itt.putExtra("param", params.toString());
                    startActivityForResult(itt, BRANCH_CODE);
                }
                break;
            }
            case Html: {
                Intent itt = new Intent();
                itt.setClass(getActivity(), WebViewActivity.class);
                itt.putExtra("url", link.url);
                itt.putExtra("param", params.toString());
                startActivityForResult(itt, BRANCH_CODE);
                break;
            }
            case File: {
                // The first two characters of the link url are dropped before the full url is
                // built. For "ab/dir/rep" the request path is "/dir/rep" and the file is saved as
                // rep.xls under RiskManage.
                String url = ConnectionUtil.generateUrl(mApp, link.url.substring(2, link.url.length()));
                File filePath = FileUtil.generateMyFilePath(mApp, "RiskManage");
                String fileName = link.url.substring(link.url.lastIndexOf("/") + 1, link.url.length()) + ".xls";
                AttachmentDownloadOpener doper = new AttachmentDownloadOpener(getActivity(), filePath, fileName, url);
                doper.openFileByName();
                break;
            }
        }
    }

    /**
     * Keys are field names; keys with no matching field are ignored.
     */
    private void fillOfflineData(Map<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            ViewWrapper wrapper = findViewWrapper(entry.getKey());
            if (wrapper != null) {
                wrapper.setValue(entry.getValue());
            }
        }
    }

    /**
     * Set up by init and used for playing the recorded audio.
     */
    private MediaPlayer mp;
    private MediaPlayer player;

    /**
     * Shows the audio row for a recorded file, with today's date, a caption, its delete button and
     * a play button; it does nothing for a null path or outside the attachment-button layout.
     */
    public void startDrawView(String mSavedPath) {
        Log.e("DetailFragment-----GoodNotifier", "语音的地址是：" + mSavedPath);
        if (mSavedPath != null) {
            if (HasAttachmentButton == true) {
                audioLayout.setValue(mSavedPath);
                if (audioLayout != null) {
                    audioLayout.setVisibility(View.VISIBLE);
                    audio.setVisibility(View.VISIBLE);
                    mini_ri.setVisibility(View.VISIBLE);
                    date(audio_date);
                    audio_message.setText(detailEntity.define.title + "会议录音");
                    //取消按钮
                    item_delete(audio_delete, audioLayout, mSavedPath, mini_ri);
                    init(getActivity(), audio, mSavedPath);
                }
                if (attach_line != null) {
                    attach_line.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Month is Calendar.MONTH plus one, since that field counts from zero, and no zero padding is
     * added, so the fifth day of month index 2 ends in -3-5.
     */
    protected void date(TextView all_date) {
        // 获得系统当前时间
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        String month = calendar.get(Calendar.MONTH) + 1 + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        all_date.setText(year + "-" + month + "-" + day);
    }

    /**
     * Binds a delete button to one attachment row. Removing either photo row clears both photo
     * rows and the shared gallery adapter, since camera and gallery pictures feed one gallery.
     */
    protected void item_delete(ImageView item_delete, final LinearLayout imageWrapper, final String mSavedPath, final ImageView mini_ri) {
        item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGallery != null) {
                    ImageAdapter imageAdapter = (ImageAdapter) mGallery.getAdapter();
                    // The passed icon is compared by reference to tell a camera row from a gallery
                    // row.
                    if (mini_pho == mini_ri) {
                        mini_pho.setVisibility(View.GONE);
                        if (mini_pic != null && mini_pic.getVisibility() == View.VISIBLE) {
                            mini_pic.setVisibility(View.GONE);
                        }
                        imageAdapter.clearData();
                    } else if (mini_pic == mini_ri) {
                        mini_pic.setVisibility(View.GONE);
                        if (mini_pho != null && mini_pho.getVisibility() == View.VISIBLE) {
                            mini_pho.setVisibility(View.GONE);
                        }
                        imageAdapter.clearData();
                    }
                }

                imageWrapper.setVisibility(View.GONE);
                // Only an image wrapper also deletes its pictures; audio and video rows are just
                // hidden.
                if (imageWrapper instanceof ImageWrapper) {
                    ImageWrapper wrapper = (ImageWrapper) imageWrapper;
                    wrapper.delelePic();
                }
                mini_ri.setVisibility(View.GONE);
                if (attach_line != null) {
                    // The attachment divider stays visible while any of the four row icons is
                    // still visible.
                    if ((mini_pho != null && mini_pho.getVisibility() == View.VISIBLE)
                            || (mini_pic != null && mini_pic.getVisibility() == View.VISIBLE)
                            || (mini_vie != null && mini_vie.getVisibility() == View.VISIBLE)
                            || (DetailFragment.this.mini_ri != null
                            && DetailFragment.this.mini_ri.getVisibility() == View.VISIBLE)) {
                        attach_line.setVisibility(View.VISIBLE);
                    } else {
                        attach_line.setVisibility(View.GONE);
                    }
                }

            }
        });
    }


    /**
     * 通过图片路径名称删除本地手机的照片
     *
     * @param filePath
     *            图片路径
     */
    private void deleteFilePic(String filePath) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getActivity().getContentResolver();
        String where = MediaStore.Audio.AudioColumns.DATA + "=?";
        // 删除图片
        mContentResolver.delete(uri, where, new String[]{filePath});
    }

    /**
     * Creates a new player for this recording and makes the button play mSavedPath; each call
     * replaces the previous player in mp.
     */
    public void init(Context context, final ImageButton playButton,
                     final String mSavedPath) {

        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playAudio(playButton, mSavedPath);
            }
        });
    }

    /**
     * A missing file does nothing. The player is reset first so it can take a new source after an
     * earlier playback, and a failure to prepare or start disables the button.
     */
    private void playAudio(ImageButton playButton, String mSavedPath) {
        File audioFile = new File(mSavedPath);
        if (audioFile.exists()) {
            playButton.setEnabled(true);
            mp.reset();
            try {
                mp.setDataSource(audioFile.getAbsolutePath());
                mp.prepare();
                mp.start();
            } catch (Exception e) {
                playButton.setEnabled(false);
                Log.e(BaseApplication.TAG, String.format("play %s failed.",
                        mSavedPath), e);
            }
        }
    }

    /**
     * Stops only a player that is playing.
     */
    public void stop() {
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * Frees the player made by init.
     */
    public void release() {
        mp.release();
    }

    /**
     * A null entity leaves the fields unchanged.
     */
    public void stopWatchingLoading(ContentEntity contentEntity) {
        if (contentEntity != null) {
           setDataForFieldFromNotifier(contentEntity);
        }
    }

    /**
     * Fills the check form from a ContentEntity. The first character of each field name is dropped
     * before matching, so a field named xSCheckInfoName takes getSCheckInfoName(); the check time
     * and unknown names get an empty value and are left unset.
     */
    public void setDataForFieldFromNotifier(ContentEntity contentEntity) {
        if (contentEntity != null) {
            String data = null;
            for (Map.Entry<FieldDefine, ViewWrapper> entry : viewMap
                    .entrySet()) {
                FieldDefine fieldDefine = entry.getKey();
                ViewWrapper wrapper = entry.getValue();


                    if (fieldDefine.name.substring(1).equals( "SCheckInfoCheckedOrganizationIDs")) {
                        data = contentEntity.getSCheckInfoCheckedOrganizationIDs();
                    } else if (fieldDefine.name.substring(1).equals("SCheckInfoCheckTime")) {
                        data = "";
                    } else if (fieldDefine.name.substring(1).equals("SCheckInfoCheckCategoryID")) {
                        data = contentEntity.getSCheckInfoCheckCategoryID();
                    } else if (fieldDefine.name.substring(1).equals("SCheckInfokCheckUserIDs")) {
                        data = contentEntity.getSCheckInfokCheckUserIDs();
                    } else if (fieldDefine.name.substring(1).equals("SCheckInfoName")) {
                        data = contentEntity.getSCheckInfoName();
                    } else if (fieldDefine.name.substring(1).equals("SCheckInfoSCheckTemplateIDs")) {
                        data = contentEntity.getSCheckInfoSCheckTemplateIDs();
                    } else if (fieldDefine.name.substring(1).equals("SCheckInfoOrganizationID")) {
                        data = contentEntity.getSCheckInfoOrganizationID();
                    } else {
                        data = "";
                    }
                if (!TextUtils.isEmpty(data) && wrapper != null) {
                    wrapper.setValue(data);
                }
            }
        }
    }
    /**
     * List adapter that shows each TextValueEntity's Text in a checkable row.
     */
    public static class TextValueAdapter extends
            BaseItemAdapter<TextValueEntity> {
        public TextValueAdapter(List<TextValueEntity> items) {
            super(items, -1);
        }

        @Override
        protected void formatViewData(int position, View convertView,
                                      TextValueEntity item) {
            CheckedTextView tv = (CheckedTextView) convertView;
            tv.setText(item.Text);
        }

        @Override
        protected View newView(int position, TextValueEntity item,
                               ViewGroup parent) {
            CheckedTextView tv = new CheckedTextView(parent.getContext());
            tv.setBackgroundResource(R.drawable.selector_bg_list_item);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            lp.width = LayoutParams.MATCH_PARENT;
            // The later WRAP_CONTENT assignment replaces this height, so rows size to their text.
            lp.height = parent.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.px84dp);
            lp.height = LayoutParams.WRAP_CONTENT;
            int padding = parent.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.px40dp);
            // Vertical padding is three quarters of the side padding, so 40 pixels of side padding
            // gives 30 above and below.
            tv.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
            tv.setTextColor(parent.getContext().getResources()
                    .getColor(R.color.menu_text_color));
            tv.setTextSize(13);
            tv.setLayoutParams(lp);
            return tv;
        }

    }

    /**
     * Adapter of square image cells, mImageSize pixels on each side and center-cropped, whose
     * items are the strings handed to the image fetcher.
     */
    public static class PicAdapter extends BaseItemAdapter<String> {
        private ImageCodeFetcher mImageFetcher;
        private int mImageSize;

        public PicAdapter(List<String> items, ImageCodeFetcher imageFetcher,
                          int imageSize) {
            super(items, -1);
            mImageFetcher = imageFetcher;
            mImageSize = imageSize;
        }

        @Override
        protected View newView(int position, String item, ViewGroup parent) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mImageSize,
                    mImageSize);
            imageView.setLayoutParams(lp);
            return imageView;
        }

        @Override
        protected void formatViewData(int position, View convertView, String item) {
            ImageView imageView = (ImageView) convertView;
            // Each bind hands the item string and the cell to the fetcher, which fills the image.
            mImageFetcher.loadImage(item, imageView);
        }
    }
}
