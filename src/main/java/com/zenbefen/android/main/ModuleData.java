/*
 * Carries the settings of one app module: its identity and addresses, and how its lists, cards,
 * column tabs, navigation bar, slides and text are shown. Nearly every member is a plain field
 * with a getter and setter, so a value read back is whatever was last set, or the field's default.
 * The one derived value is getColumnUrl, which joins an address looked up by module_id through
 * ConfigureUtils with column_id, so both should be set before it is called. Instances implement
 * Serializable and can be written out whole, nested ModuleBean included.
 */
package com.zenbefen.android.main;

import com.zenbefen.android.main.bean.ModuleBean;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field here, including the public webUrl and the
 * nested moduleBean. There are no custom read or write hooks, so renaming a field drops its value
 * from older serialized copies, and changing a field's type makes those copies fail to load.
 */
public class ModuleData implements Serializable{

	/**
	 * Fixed explicitly so that adding a field keeps older serialized copies readable. Those copies
	 * leave the new field at its Java default (null, 0 or false), not at an initializer such as
	 * the one on columnStyle or mainModule, because deserialization does not run this class's
	 * field initializers.
	 */
	private static final long serialVersionUID = 1049932338927976726L;
	/**
	 * Key for the module, also passed to ConfigureUtils.getApi by getColumnUrl, so a null here
	 * goes into that lookup unchanged.
	 */
	private String module_id;
	private String name;
	private String english_name;
	private String ui;
	/**
	 * One of four String fields with an initializer, with shouldShowNavLogo, moduleIsLevel2 and
	 * mainModule. Every other String starts null until set, so comparing with a literal on the
	 * left, as in "default".equals(x), avoids a NullPointerException on unset values.
	 */
	private String columnStyle = "default";
	private String url;
	private String card_content_side_distance;
	private String card_content_top_distance;

	private String icon;
	/**
	 * listBackground, icon_bg and card_color are ints, while the navigation background and the
	 * other colours are Strings, so colour settings come in two forms and each needs its own
	 * handling.
	 */
	private int listBackground;
	private String navBarTitle;// 导航标题
	private String navBarBackground; //导航背景
	private boolean openColumn;
	private boolean is_sub;
	private int icon_bg;
	/**
	 * Deprecated together with its getter and setter, which only adds compiler warnings where they
	 * are used; the flag is still stored, returned and serialized like any other field.
	 */
	@Deprecated
	private boolean is_outlink;
	private String module_type;
	private boolean showSlide;// 是否显示幻灯
	private String showTitle;
	private String showTime;
	private String showViews;
	private int showNumRow;

	private String titleColor;
	private String titleBgColor;
	private String titleBgAlpha;
	private String titleTextSize;
	private String titleTextLeading;
	private String titleLines;
	private String brief;
	private String briefColor;
	private String briefTextSize;
	private String briefTextLeading;
	private String briefLines;
	private String authorTextColor;// 作者字段颜色
	private String authorTextSize;
	private String authorVisible;

	private String sourceTextColor;// 来源字段颜色
	private String sourceTextSize;
	private String sourceVisible;

	private String buttonBgColor; // 按钮背景颜色
	private String sign;


	private String showOrderFunctions;

	private int slidePicCount;
	private int slideHeight;
	private int columnHeight;
	private float columnFontSize;

	private String columnFontColor;

	private String columnCheckedBackgroundColor;


	private int columnSpace;
	private String columnNeedAver;
	private String columnAverage;
	/**
	 * The column alphas are floats, while titleBgAlpha is a String, so the same kind of setting
	 * needs parsing on one side and not on the other.
	 */
	private float columnBackgroundColorAlpha;

	private float columnCheckedBackgroundColorAlpha;
	private String columnBackgroundColor;
	private float columnUnderLineHeight;
	private String itemHeight;// 列表中Item的高度
	private boolean cardCornerIsRound;// 圆角是否显示
	private String dividerColor;
	
	private int card_horizontal_space;
	private int card_vertical_space;
	
	
private String itemPicWidth;
private String itemPicHeight;
	private int card_color;
	/**
	 * Public as well as wrapped by getWebUrl and setWebUrl, so direct writes and setter calls
	 * change the same value, and neither path can check what is stored.
	 */
	public String webUrl;

	
	/**
	 * Starts as "0", so the getter returns "0" rather than null when nothing set it.
	 * shouldShowSlideTitle starts null instead, so for that flag an unset value and an explicit
	 * "0" differ.
	 */
	private String shouldShowNavLogo = "0";
	private String shouldShowSlideTitle;
	private String linkUrl;
	/**
	 * isOpenShare, isOpenComment and need_contribute_login are ints that read 0 until set, boolean
	 * flags such as openColumn read false, and String flags read null or their initializer. How a
	 * caller tests whether a flag is on depends on which of these forms it has.
	 */
	private int isOpenShare;
	private int isOpenComment;
	private int need_contribute_login;
	private int contributeListStyle;
	
	private int listpicshow;
	/**
	 * The getter returns this same reference, not a copy, so changes made through it show in this
	 * module, and it is serialized along with the module.
	 */
	private ModuleBean moduleBean;

	//导航返回按钮动作
	private String  navigate_left_action;
	//导航右侧按钮动作
	private String  navigate_right_action;
	
	private String moduleIconPercent;
	
	/**
	 * Starts at "0", so it is null only after an explicit setModuleIsLevel2(null), unlike
	 * moduleDetailSlide and vodPlayAutoNext below, which start null.
	 */
	private String moduleIsLevel2 = "0";//模块是否是二级模块
	
	private String moduleDetailSlide;//是否展示详情页幻灯
	
	private String vodPlayAutoNext;//视频播放后是否自动播放下一个
	
	/**
	 * Stored as a string like the other module-level flags; "0" as the configuration's default, for a module that the server adds.
	 */
	private String mainModule = "0";

	public ModuleBean getModuleBean() {
		return moduleBean;
	}

	public void setModuleBean(ModuleBean moduleBean) {
		this.moduleBean = moduleBean;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglish_name() {
		return english_name;
	}

	public void setEnglish_name(String english_name) {
		this.english_name = english_name;
	}

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Declared here rather than with the other fields. Besides its own accessors, only
	 * getColumnUrl reads it, as the fid value.
	 */
	private String column_id;

	/**
	 * Builds the column list address on each call, with no caching, so changes to module_id or
	 * column_id show up on the next call. The result is getApi's return text followed by "&fid="
	 * and column_id: with column_id "12", a returned address A becomes A&fid=12. String
	 * concatenation turns a null column_id, or a null from getApi, into the text "null", so the
	 * result is never null. Because the separator is "&", the address from getApi must already
	 * have a query part for fid to be read as its own parameter.
	 */
	public String getColumnUrl() {
		return ConfigureUtils.getApi("publish", "column_url", module_id)
				+ "&fid=" + column_id;
	}

	public int getListBackground() {
		return listBackground;
	}

	public void setListBackground(int listBackground) {
		this.listBackground = listBackground;
	}
	public String getNavBarTitle() {
		return navBarTitle;
	}

	public void setNavBarTitle(String navBarTitle) {
		this.navBarTitle = navBarTitle;
	}
	public String getNavBarBackground() {
		return navBarBackground;
	}

	public void setNavBarBackground(String navBarBackground) {
		this.navBarBackground = navBarBackground;
	}


	public boolean isOpenColumn() {
		return openColumn;
	}

	public void setOpenColumn(boolean openColumn) {
		this.openColumn = openColumn;
	}

	/**
	 * Prefixing "is" to a boolean field already named is_sub gives isIs_sub, so bean tools derive
	 * the property name is_sub from this getter.
	 */
	public boolean isIs_sub() {
		return is_sub;
	}

	public void setIs_sub(boolean is_sub) {
		this.is_sub = is_sub;
	}

	public int getIcon_bg() {
		return icon_bg;
	}

	public void setIcon_bg(int icon_bg) {
		this.icon_bg = icon_bg;
	}

	@Deprecated
	public boolean isIs_outlink() {
		return is_outlink;
	}

	@Deprecated
	public void setIs_outlink(boolean is_outlink) {
		this.is_outlink = is_outlink;
	}

	public String getModule_type() {
		return module_type;
	}

	public void setModule_type(String module_type) {
		this.module_type = module_type;
	}

	public boolean isShowSlide() {
		return showSlide;
	}

	public void setShowSlide(boolean showSlide) {
		this.showSlide = showSlide;
	}

	/**
	 * The accessor pair spells showviews in lower case while the field is showViews, so bean-based
	 * tools see a property named showviews, and code that matches on the field name won't find
	 * these methods.
	 */
	public String getShowviews() {
		return showViews;
	}

	public void setShowviews(String showviews) {
		this.showViews = showviews;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitleLines() {
		return titleLines;
	}

	public void setTitleLines(String titleLines) {
		this.titleLines = titleLines;
	}

	public String getBriefColor() {
		return briefColor;
	}

	public void setBriefColor(String briefColor) {
		this.briefColor = briefColor;
	}

	public String getBriefLines() {
		return briefLines;
	}

	public void setBriefLines(String briefLines) {
		this.briefLines = briefLines;
	}
	
	public boolean isCardCornerIsRound() {
		return cardCornerIsRound;
	}

	public void setCardCornerIsRound(boolean cardCornerIsRound) {
		this.cardCornerIsRound = cardCornerIsRound;
	}

	public String getDividerColor() {
		return dividerColor;
	}

	public void setDividerColor(String dividerColor) {
		this.dividerColor = dividerColor;
	}
	
	public String getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(String itemHeight) {
		this.itemHeight = itemHeight;
	}

	public String getTitleBgColor() {
		return titleBgColor;
	}

	public void setTitleBgColor(String titleBgColor) {
		this.titleBgColor = titleBgColor;
	}
	
	public String getTitleBgAlpha() {
		return titleBgAlpha;
	}

	public void setTitleBgAlpha(String titleBgAlpha) {
		this.titleBgAlpha = titleBgAlpha;
	}
	/**
	 * slidePicCount and slideHeight read 0 until set, so 0 can mean either not configured or set
	 * to zero.
	 */
	public int getSlidePicCount() {
		return slidePicCount;
	}

	public void setSlidePicCount(int slidePicCount) {
		this.slidePicCount = slidePicCount;
	}

	public int getSlideHeight() {
		return slideHeight;
	}

	public void setSlideHeight(int slideHeight) {
		this.slideHeight = slideHeight;
	}

	public String getTitleTextSize() {
		return titleTextSize;
	}

	public void setTitleTextSize(String titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	public String getBriefTextSize() {
		return briefTextSize;
	}

	public void setBriefTextSize(String briefTextSize) {
		this.briefTextSize = briefTextSize;
	}

	public String getBriefTextLeading() {
		return briefTextLeading;
	}

	public void setBriefTextLeading(String briefTextLeading) {
		this.briefTextLeading = briefTextLeading;
	}

	public String getTitleTextLeading() {
		return titleTextLeading;
	}

	public void setTitleTextLeading(String titleTextLeading) {
		this.titleTextLeading = titleTextLeading;
	}

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getAuthorTextColor() {
		return authorTextColor;
	}

	public void setAuthorTextColor(String authorTextColor) {
		this.authorTextColor = authorTextColor;
	}

	public String getAuthorTextSize() {
		return authorTextSize;
	}

	public void setAuthorTextSize(String authorTextSize) {
		this.authorTextSize = authorTextSize;
	}

	public String getSourceTextColor() {
		return sourceTextColor;
	}

	public void setSourceTextColor(String sourceTextColor) {
		this.sourceTextColor = sourceTextColor;
	}

	public String getSourceTextSize() {
		return sourceTextSize;
	}

	public void setSourceTextSize(String sourceTextSize) {
		this.sourceTextSize = sourceTextSize;
	}

	public String getAuthorVisible() {
		return authorVisible;
	}

	public void setAuthorVisible(String authorVisible) {
		this.authorVisible = authorVisible;
	}

	public String getSourceVisible() {
		return sourceVisible;
	}

	public void setSourceVisible(String sourceVisible) {
		this.sourceVisible = sourceVisible;
	}

	public String getButtonBgColor() {
		return buttonBgColor;
	}

	public void setButtonBgColor(String buttonBgColor) {
		this.buttonBgColor = buttonBgColor;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShouldShowNavLogo() {
		return shouldShowNavLogo;
	}

	public void setShouldShowNavLogo(String shouldShowNavLogo) {
		this.shouldShowNavLogo = shouldShowNavLogo;
	}

	public String getShouldShowSlideTitle() {
		return shouldShowSlideTitle;
	}

	public void setShouldShowSlideTitle(String shouldShowSlideTitle) {
		this.shouldShowSlideTitle = shouldShowSlideTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getIsOpenShare() {
		return isOpenShare;
	}

	public void setIsOpenShare(int isOpenShare) {
		this.isOpenShare = isOpenShare;
	}

	public int getIsOpenComment() {
		return isOpenComment;
	}

	public void setIsOpenComment(int isOpenComment) {
		this.isOpenComment = isOpenComment;
	}

	public int getNeed_contribute_login() {
		return need_contribute_login;
	}

	public void setNeed_contribute_login(int need_contribute_login) {
		this.need_contribute_login = need_contribute_login;
	}

	public int getContributeListStyle() {
		return contributeListStyle;
	}

	public void setContributeListStyle(int contributeListStyle) {
		this.contributeListStyle = contributeListStyle;
	}

	public int getListpicshow() {
		return listpicshow;
	}

	public void setListpicshow(int listpicshow) {
		this.listpicshow = listpicshow;
	}

	public int getCard_horizontal_space() {
		return card_horizontal_space;
	}

	public void setCard_horizontal_space(int card_horizontal_space) {
		this.card_horizontal_space = card_horizontal_space;
	}

	public int getCard_vertical_space() {
		return card_vertical_space;
	}

	public void setCard_vertical_space(int card_vertical_space) {
		this.card_vertical_space = card_vertical_space;
	}

	public int getCard_color() {
		return card_color;
	}

	public void setCard_color(int card_color) {
		this.card_color = card_color;
	}

	public String getShowOrderFunctions() {
		return showOrderFunctions;
	}

	public void setShowOrderFunctions(String showOrderFunctions) {
		this.showOrderFunctions = showOrderFunctions;
	}

	public int getColumnHeight() {
		return columnHeight;
	}

	public void setColumnHeight(int columnHeight) {
		this.columnHeight = columnHeight;
	}

	public float getColumnFontSize() {
		return columnFontSize;
	}

	public void setColumnFontSize(float columnFontSize) {
		this.columnFontSize = columnFontSize;
	}

	public String getColumnFontColor() {
		return columnFontColor;
	}

	public void setColumnFontColor(String columnFontColor) {
		this.columnFontColor = columnFontColor;
	}

	public String getColumnCheckedBackgroundColor() {
		return columnCheckedBackgroundColor;
	}

	public void setColumnCheckedBackgroundColor(String columnCheckedBackgroundColor) {
		this.columnCheckedBackgroundColor = columnCheckedBackgroundColor;
	}

	public int getColumnSpace() {
		return columnSpace;
	}

	public void setColumnSpace(int columnSpace) {
		this.columnSpace = columnSpace;
	}

	public String getColumnNeedAver() {
		return columnNeedAver;
	}

	public void setColumnNeedAver(String columnNeedAver) {
		this.columnNeedAver = columnNeedAver;
	}

	public float getColumnBackgroundColorAlpha() {
		return columnBackgroundColorAlpha;
	}

	public void setColumnBackgroundColorAlpha(float columnBackgroundColorAlpha) {
		this.columnBackgroundColorAlpha = columnBackgroundColorAlpha;
	}

	public float getColumnCheckedBackgroundColorAlpha() {
		return columnCheckedBackgroundColorAlpha;
	}

	public void setColumnCheckedBackgroundColorAlpha(
			float columnCheckedBackgroundColorAlpha) {
		this.columnCheckedBackgroundColorAlpha = columnCheckedBackgroundColorAlpha;
	}

	public String getColumnBackgroundColor() {
		return columnBackgroundColor;
	}

	public void setColumnBackgroundColor(String columnBackgroundColor) {
		this.columnBackgroundColor = columnBackgroundColor;
	}

	public float getColumnUnderLineHeight() {
		return columnUnderLineHeight;
	}

	public void setColumnUnderLineHeight(float columnUnderLineHeight) {
		this.columnUnderLineHeight = columnUnderLineHeight;
	}

	public String getNavigate_left_action() {
		return navigate_left_action;
	}

	public void setNavigate_left_action(String navigate_left_action) {
		this.navigate_left_action = navigate_left_action;
	}

	public String getNavigate_right_action() {
		return navigate_right_action;
	}

	public void setNavigate_right_action(String navigate_right_action) {
		this.navigate_right_action = navigate_right_action;
	}

	public String getItemPicHeight() {
		return itemPicHeight;
	}

	public void setItemPicHeight(String itemPicHeight) {
		this.itemPicHeight = itemPicHeight;
	}

	public String getItemPicWidth() {
		return itemPicWidth;
	}

	public void setItemPicWidth(String itemPicWidth) {
		this.itemPicWidth = itemPicWidth;
	}

	public String getColumnAverage() {
		return columnAverage;
	}

	public void setColumnAverage(String columnAverage) {
		this.columnAverage = columnAverage;
	}

	public int getShowNumRow() {
		return showNumRow;
	}

	public void setShowNumRow(int showNumRow) {
		this.showNumRow = showNumRow;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * Returns "default" for a new instance that never had it set. Passing null stores null, and
	 * nothing falls back to "default".
	 */
	public String getColumnStyle() {
		return columnStyle;
	}

	public void setColumnStyle(String columnStyle) {
		this.columnStyle = columnStyle;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getModuleIconPercent() {
		return moduleIconPercent;
	}

	public void setModuleIconPercent(String moduleIconPercent) {
		this.moduleIconPercent = moduleIconPercent;
	}

	/**
	 * These card distances are Strings, while card_horizontal_space and card_vertical_space are
	 * ints, so the two kinds of card spacing need different handling before use.
	 */
	public String getCard_content_side_distance() {
		return card_content_side_distance;
	}

	public void setCard_content_side_distance(String card_content_side_distance) {
		this.card_content_side_distance = card_content_side_distance;
	}

	public String getCard_content_top_distance() {
		return card_content_top_distance;
	}

	public void setCard_content_top_distance(String card_content_top_distance) {
		this.card_content_top_distance = card_content_top_distance;
	}

	public String getModuleIsLevel2() {
		return moduleIsLevel2;
	}

	public void setModuleIsLevel2(String moduleIsLevel2) {
		this.moduleIsLevel2 = moduleIsLevel2;
	}

	public String getModuleDetailSlide() {
		return moduleDetailSlide;
	}

	public void setModuleDetailSlide(String moduleDetailSlide) {
		this.moduleDetailSlide = moduleDetailSlide;
	}

	public String getVodPlayAutoNext() {
		return vodPlayAutoNext;
	}

	public void setVodPlayAutoNext(String vodPlayAutoNext) {
		this.vodPlayAutoNext = vodPlayAutoNext;
	}

	/**
	 * Returns the stored text as is, with no boolean view, so callers compare the string
	 * themselves.
	 */
	public String getMainModule() {
		return mainModule;
	}

	public void setMainModule(String mainModule) {
		this.mainModule = mainModule;
	}

}
