package com.lib.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.lib.R;
import com.zenbefen.android.main.util.ConfigureUtils;

/**
 * The app's own title bar: a left action view, a title (text, drop title or any view) and a row of
 * menu views on the right, each added under an id. A click on the left view reports id -2 to the
 * OnMenuClickListener, a click on a menu reports the menu's id. Height, colours, title size and
 * gravity and the side paddings come from the HogeActionBar attributes; without them the bar is
 * 45dp high in the configured navigation colours.
 */
public class HogeActionBar extends RelativeLayout {

	/** The id reported for the left action view. */
	public static final int ACTION_VIEW_ID = -2;

	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	private OnMenuClickListener mListener;
	private LinearLayout mLeftLayout;
	private LinearLayout mMenuLayout;
	private FrameLayout mTitleLayout;
	private TextView mTitleView;
	private ProgressBar mProgress;
	private View mDivider;
	private int mBarHeight;
	private int mTitleGravity;
	private SparseArray<View> mMenus = new SparseArray<View>();

	public HogeActionBar(Context context) {
		this(context, null);
	}

	public HogeActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HogeActionBar, R.attr.actionbarStyle, 0);
		mBarHeight = a.getDimensionPixelSize(R.styleable.HogeActionBar_height, (int) (45 * density));
		int background = a.getColor(R.styleable.HogeActionBar_background, ConfigureUtils.navBarBackground);
		int titleColor = a.getColor(R.styleable.HogeActionBar_titleColor, ConfigureUtils.moduleNavTitleColor);
		int dividerColor = a.getColor(R.styleable.HogeActionBar_dividerColor, 0x1A000000);
		boolean dividerVisible = a.getBoolean(R.styleable.HogeActionBar_dividerVisible, true);
		float titleSize = a.getDimension(R.styleable.HogeActionBar_titleTextSize, 18 * getResources().getDisplayMetrics().scaledDensity);
		mTitleGravity = a.getInt(R.styleable.HogeActionBar_titleGravity, Gravity.CENTER);
		int leftPadding = a.getDimensionPixelSize(R.styleable.HogeActionBar_leftPadding, 0);
		int rightPadding = a.getDimensionPixelSize(R.styleable.HogeActionBar_rightPadding, 0);
		a.recycle();

		setBackgroundColor(background);
		setPadding(leftPadding, 0, rightPadding, 0);

		mLeftLayout = new LinearLayout(context);
		mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLeftLayout.setId(R.id.actionbar_home);
		LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mBarHeight);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		addView(mLeftLayout, leftParams);

		mMenuLayout = new LinearLayout(context);
		mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
		mMenuLayout.setId(R.id.actionbar_actions);
		LayoutParams menuParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mBarHeight);
		menuParams.addRule(ALIGN_PARENT_RIGHT);
		addView(mMenuLayout, menuParams);

		mProgress = new ProgressBar(context);
		mProgress.setId(R.id.actionbar_progress);
		mProgress.setVisibility(GONE);
		int progressSize = (int) (24 * density);
		LayoutParams progressParams = new LayoutParams(progressSize, progressSize);
		progressParams.addRule(LEFT_OF, R.id.actionbar_actions);
		progressParams.addRule(CENTER_VERTICAL);
		addView(mProgress, progressParams);

		// The title spans the whole bar so that a centred title stays in the middle of the screen,
		// whatever the widths of the two sides.
		mTitleLayout = new FrameLayout(context);
		LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBarHeight);
		addView(mTitleLayout, 0, titleParams);
		mTitleView = new TextView(context);
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mTitleView.setTextColor(titleColor);
		mTitleView.setGravity(Gravity.CENTER_VERTICAL);
		int side = (int) (60 * density);
		mTitleView.setPadding(side, 0, side, 0);
		mTitleLayout.addView(mTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, mTitleGravity | Gravity.CENTER_VERTICAL));

		mDivider = new View(context);
		mDivider.setBackgroundColor(dividerColor);
		mDivider.setVisibility(dividerVisible ? VISIBLE : GONE);
		LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density));
		dividerParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(mDivider, dividerParams);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * Shows the given drawable as the left action view (back, menu …); a click reports id -2.
	 */
	public View setActionView(int resId) {
		mLeftLayout.removeAllViews();
		ImageView view = createImageMenu(resId);
		view.setOnClickListener(new MenuClick(ACTION_VIEW_ID));
		mLeftLayout.addView(view);
		return view;
	}

	/**
	 * Adds an image menu on the right under the given id and returns its view. A menu already
	 * added under that id is replaced.
	 */
	public View addMenu(int mid, int resId) {
		return addMenu(mid, createImageMenu(resId));
	}

	/** Adds a view of the caller's own as a menu under the given id; it is returned. */
	public View addMenu(int mid, View view) {
		removeMenu(mid);
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setOnClickListener(new MenuClick(mid));
		mMenuLayout.addView(view);
		mMenus.put(mid, view);
		return view;
	}

	/** A menu view that fills the height of the bar (a comment count box …). */
	public View addCustomerMenu(int mid, View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return addMenu(mid, view);
	}

	/** A text menu, its text in the middle of the bar's height. */
	public View addTextMenu(int mid, TextView view) {
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return addMenu(mid, view);
	}

	public void removeMenu(int mid) {
		View view = mMenus.get(mid);
		if (view != null) {
			mMenuLayout.removeView(view);
			mMenus.remove(mid);
		}
	}

	/** Shows the text as the title and returns the title's TextView. */
	public TextView setTitle(String title) {
		showTitleText();
		mTitleView.setText(title);
		return mTitleView;
	}

	/**
	 * The title of a column chooser: the same title view, made clickable so that the caller can
	 * open its list from it.
	 */
	public TextView setDropTitle(String title) {
		TextView view = setTitle(title);
		view.setClickable(true);
		return view;
	}

	public TextView getDropTitle() {
		return mTitleView;
	}

	/** Shows the given view (a logo …) in place of the title text. */
	public void setTitleView(View view) {
		mTitleLayout.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		if (view.getLayoutParams() != null) {
			params.width = view.getLayoutParams().width;
			params.height = view.getLayoutParams().height;
		}
		mTitleLayout.addView(view, params);
	}

	public void setTitleColor(int color) {
		mTitleView.setTextColor(color);
	}

	public void setDividerVisible(boolean visible) {
		mDivider.setVisibility(visible ? VISIBLE : GONE);
	}

	public void hideDivider() {
		setDividerVisible(false);
	}

	public void setDividerColor(int color) {
		mDivider.setBackgroundColor(color);
	}

	public void showLoading() {
		mProgress.setVisibility(VISIBLE);
	}

	public void hideLoading() {
		mProgress.setVisibility(GONE);
	}

	/** Lays the bar out again after its title or menus were changed from outside. */
	public void update() {
		mTitleView.requestLayout();
		requestLayout();
		invalidate();
	}

	private void showTitleText() {
		if (mTitleView.getParent() != mTitleLayout) {
			mTitleLayout.removeAllViews();
			mTitleLayout.addView(mTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, mTitleGravity | Gravity.CENTER_VERTICAL));
		}
	}

	private ImageView createImageMenu(int resId) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(resId);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int padding = (int) (7 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setLayoutParams(new LinearLayout.LayoutParams(mBarHeight, mBarHeight));
		return view;
	}

	private class MenuClick implements OnClickListener {
		private final int mid;

		MenuClick(int mid) {
			this.mid = mid;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onMenuClick(mid, v);
			}
		}
	}
}
