/*
 * Builds widgets for file fields, choosing what to build by substrings of the setting's
 * typeArgument. isMatched accepts only a type containing "file" with a typeArgument naming audio,
 * img or video. In display mode one vertical, centered container holds either a visible audio
 * player or an image followed by a hidden audio player. In edit mode a title row with an attach
 * button sits above an empty vertical container, a hidden divider and one hidden wrapper per media
 * keyword found. setMainUI is applied first in both modes, and later steps override the padding or
 * height it set.
 */
package com.ralmelio.iliad.newstandard.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.entity.define.FieldDefine;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioPlayerView;
import com.ralmelio.iliad.newstandard.ui.wrapper.AudioWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ImageViewWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.ImageWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutAudio;
import com.ralmelio.iliad.newstandard.ui.wrapper.LinearLayoutWrapper;
import com.ralmelio.iliad.newstandard.ui.wrapper.VideoWrapper;

/**
 * 文件生成器，在本版本中，支持audio、image、video字段
 */
@SuppressLint("NewApi")
public class FileViewGenerator extends BaseViewGenerator {
	public static final String FILE = "file";
	public static final String AUDIO = "audio";
	public static final String VIDEO = "video";
	public static final String IMAGE = "img";
	public static final String IMAGE_OTHERS = "image";
	public static final String UNKNOW = "unknow";
	/**
	 * Application cast to BaseApplication and passed to every AudioPlayerView this generator
	 * creates.
	 */
	private BaseApplication mApp;

	private Fragment mFragment;

	public FileViewGenerator(Fragment fragment) {
		super(fragment.getActivity());
		mApp=(BaseApplication) fragment.getActivity().getApplication();
		mFragment=fragment;
	}

	@Override
	protected ViewWrapper generateDisplay(FieldDefine define) {
		final LinearLayoutWrapper mainLL = new LinearLayoutWrapper(mContext);
		setMainUI(mainLL, define);
		// Overrides the WRAP_CONTENT height setMainUI just gave, so the display container fills
		// its parent.
		mainLL.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		// Top and bottom padding must come after setMainUI, which zeroes them; reversing the order
		// loses this padding.
		int toppading = getPixelByDimen(R.dimen.group_content_top_padding);
		// paddingleft和paddingright在setMainUI里已经赋值了，现在设置padingtop和padingbottom
		mainLL.setPadding(mainLL.getPaddingLeft(), toppading,
				mainLL.getPaddingRight(), toppading);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setGravity(Gravity.CENTER_HORIZONTAL);
		// 如果是语音文件类型
		if (define.setting.typeArgument.contains(AUDIO)) {
			// 生成语音播放器
			AudioPlayerView player = new AudioPlayerView(mContext,mApp);
			LinearLayout.LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.leftMargin = mRes.getDimensionPixelSize(R.dimen.file_view_margin);
			player.setLayoutParams(lp);
			LinearLayoutAudio lla = new LinearLayoutAudio(mFragment.getActivity());
			lla.setOrientation(LinearLayout.HORIZONTAL);
			lla.addView(player);
			setLayoutParams(lla);
			mainLL.addView(lla);
		}
		// 如果是图片文件
		else if (define.setting.typeArgument.contains(IMAGE)) {
			ImageViewWrapper wrapper = new ImageViewWrapper(mFragment);
			// The default avatar drawable serves as both the initial image and the placeholder
			// while loading.
			wrapper.setImageResource(R.drawable.img_avatar_default_no_word);
			wrapper.setLoadingImage(R.drawable.img_avatar_default_no_word);
			wrapper.setScaleType(ScaleType.FIT_XY);
			int width = mRes.getDimensionPixelSize(R.dimen.avatar_width);
			int height = mRes.getDimensionPixelSize(R.dimen.avatar_height);
			// Added with explicit pixel width and height from the avatar dimensions rather than
			// with layout params.
			mainLL.addView(wrapper, width, height);
			
			// 生成语音播放器
			AudioPlayerView player = new AudioPlayerView(mContext,mApp);
			LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.leftMargin = mRes.getDimensionPixelSize(R.dimen.file_view_margin);
			player.setLayoutParams(lp);
			LinearLayoutAudio lla = new LinearLayoutAudio(mFragment.getActivity());
			// The image case still adds an audio player, but its container starts hidden.
			lla.setVisibility(View.GONE);
			lla.setOrientation(LinearLayout.HORIZONTAL);
			lla.addView(player);
			setLayoutParams(lla);
			mainLL.addView(lla);	
		}
		// With neither keyword, for example "video" alone, the container has no children but keeps
		// setMainUI's minimum height.
		return mainLL;
	}
	

	@Override
	protected ViewWrapper generateEdit(FieldDefine define) {
		LinearLayoutWrapper titleLL = new LinearLayoutWrapper(mFragment.getActivity());
		setMainUI(titleLL, define);
		View title = generateTitle(define);
		// The first row holds the field title and the inflated add_attachment_button side by side,
		// vertically centered.
		LinearLayout rightLayout = new LinearLayout(mFragment.getActivity());
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		View view = View.inflate(mFragment.getActivity(), R.layout.add_attachment_button, null);
		rightLayout.addView(title);
		rightLayout.addView(view);
		titleLL.addView(rightLayout);
		// Vertical container added empty, full width and content height; nothing in this method
		// fills it.
		final LinearLayout editeLayout = new LinearLayout(mFragment.getActivity());
		editeLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		editeLayout.setLayoutParams(lp);
		titleLL.addView(editeLayout);

		View splitLine = new View(mFragment.getActivity());
		//分隔线颜色
		splitLine.setBackgroundColor(mFragment.getResources().getColor(R.color.split_line));
		// Divider two pixels high with fixed id 999, added hidden after the empty container.
		LayoutParams lpp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
		splitLine.setVisibility(View.GONE);
		splitLine.setId(999);
		splitLine.setLayoutParams(lpp);
		titleLL.addView(splitLine);
		// Each matching media keyword adds one hidden wrapper carrying the FieldDefine, a tag
		// equal to the keyword and its own fixed id (123 audio, 345 image, 234 video); the ifs are
		// independent, so "audio,img,video" adds all three in that order.
		if (define.setting.typeArgument.contains(AUDIO)) {
			AudioWrapper audioLL = new AudioWrapper(mFragment.getActivity());
			audioLL.setId(123);
			audioLL.setTag(AUDIO);
			audioLL.setFieldDefine(define);
			audioLL.setOrientation( LinearLayout.HORIZONTAL);
			audioLL.setVisibility(View.GONE);
			LayoutParams audioLP=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			audioLP.width = LayoutParams.MATCH_PARENT;
			audioLP.height = LayoutParams.WRAP_CONTENT;
			
			audioLL.setLayoutParams(audioLP);
			titleLL.addView(audioLL);
		}

		if (define.setting.typeArgument.contains(IMAGE)) {
			ImageWrapper imageLL = new ImageWrapper(mFragment.getActivity());
			imageLL.setFieldDefine(define);
			imageLL.setTag(IMAGE);
			imageLL.setId(345);
			imageLL.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams imageLP=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			imageLL.setVisibility(View.GONE);
			imageLP.width = LayoutParams.MATCH_PARENT;
			imageLP.height = LayoutParams.WRAP_CONTENT;
			imageLL.setLayoutParams(imageLP);
			titleLL.addView(imageLL);
		}
		if (define.setting.typeArgument.contains(VIDEO)) {
			VideoWrapper videoLL = new VideoWrapper(mFragment.getActivity());
			videoLL.setTag(VIDEO);
			videoLL.setFieldDefine(define);
			videoLL.setOrientation(LinearLayout.HORIZONTAL);
			videoLL.setId(234);
			videoLL.setVisibility(View.GONE);
			LayoutParams videoLP=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			videoLP.width = LayoutParams.MATCH_PARENT;
			videoLP.height = LayoutParams.WRAP_CONTENT;
			videoLL.setLayoutParams(videoLP);
			titleLL.addView(videoLL);
		}
		// Children in order: title row, empty container, divider, then the wrappers that matched.
		return titleLL;
	}

	/**
	 * 和父类的方法不同，这里主要是设置最小高度，和上低间距
	 */
	@Override
	protected void setMainUI(LinearLayout mainLL, FieldDefine define) {
		int leftPadding = getPixelByDimen(R.dimen.group_left_padding);
		int rightPadding = getPixelByDimen(R.dimen.group_right_padding);
		int minHeight = getPixelByDimen(R.dimen.group_content_min_height);
		// 设置最小高度
		mainLL.setMinimumHeight(minHeight);
		// 设置paddingtop和paddingbottom为0
		mainLL.setPadding(leftPadding, 0, rightPadding, 0);
		mainLL.setOrientation(LinearLayout.VERTICAL);
		mainLL.setGravity(Gravity.CENTER_VERTICAL);
		// Layout params give full width and content height; generateDisplay later overrides the
		// height and vertical padding.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		mainLL.setLayoutParams(lp);
	}

	@Override
	protected boolean isMatched(FieldDefine define) {
		// Example: type "file" with typeArgument "video" returns true; type "text" returns false
		// before emptiness matters; "file" with "pdf" returns false.
		boolean typeMatched = define.setting.type.contains(FILE);
		boolean typeArgEmpty = TextUtils.isEmpty(define.setting.typeArgument);
		if (!typeMatched) {
			return false;
		}
		// An empty or null typeArgument throws instead of returning false. A file-type define
		// with an empty typeArgument aborts generation.
		if (typeArgEmpty) {
			throw new IllegalArgumentException("type argument is invalid. argument: "+ define.setting.typeArgument);
		}
		// By this point typeMatched is true and typeArgEmpty false, so the result reduces to this
		// keyword test.
		boolean typeArgMatched = (define.setting.typeArgument.contains(AUDIO)
				|| define.setting.typeArgument.contains(IMAGE) || define.setting.typeArgument
				.contains(VIDEO));
		return typeMatched && !typeArgEmpty && typeArgMatched;
	}
}
