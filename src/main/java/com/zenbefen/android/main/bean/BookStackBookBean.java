/*
 * Holds one book record from the library system as plain string fields with getters and setters.
 * It covers catalogue data, copy counts, loan dates and fines, and reservation state. These groups
 * share one class, so which fields are set depends on the response that filled the bean, and unset
 * ones stay null. It is Serializable so instances can be written to an object stream or put into
 * an Intent or Bundle as extras.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * @category 书籍的基本信息
 */
public class BookStackBookBean implements Serializable{
	/**
	 * Every field is a String, numbers and dates included. Nothing here parses, converts or
	 * validates the values, so they keep whatever text the source supplied.
	 */
	private String author;//作者；
	private String callNo;//索引号；	
	/**
	 * Without a declared serialVersionUID the stream id is computed from the class shape. Adding,
	 * removing or retyping a field therefore makes earlier serialized instances fail to
	 * deserialize.
	 */
	private String countryCode;
	private String docTypeCode;//文献类型代码；
	private String fullLink;
	private String imageUrl;
	private String inDate;//入库日期；
	private String info;//简介；
	
	private String isbn;//ISBN 号；	
	private String langCode;//语言代码；
	private String lendable;//是否可借状态；
	private String marcRecNo;//MARC 记录号；
	private String marcType;
	private String marcUseFlag;
	
	private String pubYear;//发表年；
	private String publisher;//出版社；
	private String sourceName;//来源系统名称；	
	private String store;//存储；
	private String title;//标题；
	private String lendNum;//验证书；
	/**
	 * Copy counts are text, so comparing num with totalNum needs parsing first, and a null or
	 * non-numeric value makes Integer.parseInt throw.
	 */
	private String num;//复本数；
	private String totalNum;//总复本数；
	
	/**
	 * Dates are kept in whatever string format the source sends. Comparing two of them as strings
	 * orders them correctly only if both use the same zero-padded year-first layout.
	 */
	private String normRetDate;//正常还书日期；	
	/**
	 * renewTimes is a count held as text. Checking it against a renewal limit means parsing it
	 * first.
	 */
	private String renewTimes;//续借次数；
	private String barCode;//条形码；
	/**
	 * today is kept beside the loan dates as a plain string, like the other date fields.
	 */
	private String today;
	private String locationName;//馆点名称
	
	private String lendDate;// 借阅日期
	private String retDate;//应还日期
	/**
	 * fineAmt and REAL_FINE_AMT are separate amounts, both held as text. A difference between them
	 * is not computed anywhere in this class.
	 */
	private String fineAmt;// 罚款金额 
	private String locationCode;//预约接口用到的locationCode
	
	private String pregDate;//预约日期（开始）（预约列表中）
	private String pregEndDate;//预约到期日（预约列表中） 
	/**
	 * status is compared as text, so callers match "0", "1" or "2" with equals rather than
	 * numerically.
	 */
	private String status;//还书状态 ：0 表示所借书正常未续借； 1 表示逾期，包含逾期未还和逾期续借； 2 不能超续 表示逾期超过10天不能续借了
	/**
	 * canPregCancel uses "0" and "1", while BookStackBookDetailBean's reservation flags use "-1"
	 * and "0". A shared check for both would misread one of them.
	 */
	private String canPregCancel;//预约取消：表示是否可以退预约 0不能退 1可以退
	/**
	 * These five fields use upper-case names, unlike the rest. Their accessors keep that spelling
	 * (getVOLT_NAME, setREMARK), so anything mapping by property name must use it too.
	 */
	private String VOLT_NAME;//卷箱名称 条码的设定
	private String REMARK;//借书备注 
	private String REAL_FINE_AMT;//实收罚款金额 ,--罚款无法缴纳时，则产生欠费
	private String PUNISH_DATE;//违章日期 
	private String FROZ_END_DATE;//冻结截止日期 
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCallNo() {
		return callNo;
	}
	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getDocTypeCode() {
		return docTypeCode;
	}
	public void setDocTypeCode(String docTypeCode) {
		this.docTypeCode = docTypeCode;
	}
	public String getFullLink() {
		return fullLink;
	}
	public void setFullLink(String fullLink) {
		this.fullLink = fullLink;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getIsbn() {
		return isbn;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public String getLangCode() {
		return langCode;
	}
	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}
	public String getLendable() {
		return lendable;
	}
	public void setLendable(String lendable) {
		this.lendable = lendable;
	}
	public String getMarcRecNo() {
		return marcRecNo;
	}
	public void setMarcRecNo(String marcRecNo) {
		this.marcRecNo = marcRecNo;
	}
	public String getMarcType() {
		return marcType;
	}
	public void setMarcType(String marcType) {
		this.marcType = marcType;
	}
	public String getMarcUseFlag() {
		return marcUseFlag;
	}
	public void setMarcUseFlag(String marcUseFlag) {
		this.marcUseFlag = marcUseFlag;
	}
	public String getPubYear() {
		return pubYear;
	}
	public void setPubYear(String pubYear) {
		this.pubYear = pubYear;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getStore() {
		return store;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLendNum() {
		return lendNum;
	}
	public void setLendNum(String lendNum) {
		this.lendNum = lendNum;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	
	public String getNormRetDate() {
		return normRetDate;
	}
	public void setNormRetDate(String normRetDate) {
		this.normRetDate = normRetDate;
	}
	public String getRenewTimes() {
		return renewTimes;
	}
	public void setRenewTimes(String renewTimes) {
		this.renewTimes = renewTimes;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public String getToday() {
		return today;
	}
	public void setToday(String today) {
		this.today = today;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getLendDate() {
		return lendDate;
	}
	public void setLendDate(String lendDate) {
		this.lendDate = lendDate;
	}
	public String getRetDate() {
		return retDate;
	}
	public void setRetDate(String retDate) {
		this.retDate = retDate;
	}
	public String getFineAmt() {
		return fineAmt;
	}
	public void setFineAmt(String fineAmt) {
		this.fineAmt = fineAmt;
	}
	public String getLocationCode() {
		return locationCode;
	}
	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}
	public String getPregDate() {
		return pregDate;
	}
	public void setPregDate(String pregDate) {
		this.pregDate = pregDate;
	}
	public String getPregEndDate() {
		return pregEndDate;
	}
	public void setPregEndDate(String pregEndDate) {
		this.pregEndDate = pregEndDate;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * The parameter is named state, but it writes status, which getStatus returns.
	 */
	public void setStatus(String state) {
		this.status = state;
	}
	public String getCanPregCancel() {
		return canPregCancel;
	}
	public void setCanPregCancel(String canPregCancel) {
		this.canPregCancel = canPregCancel;
	}
	public String getVOLT_NAME() {
		return VOLT_NAME;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment writes the field without needing this.
	 */
	public void setVOLT_NAME(String vOLT_NAME) {
		VOLT_NAME = vOLT_NAME;
	}
	public String getREMARK() {
		return REMARK;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public String getREAL_FINE_AMT() {
		return REAL_FINE_AMT;
	}
	public void setREAL_FINE_AMT(String rEAL_FINE_AMT) {
		REAL_FINE_AMT = rEAL_FINE_AMT;
	}
	public String getPUNISH_DATE() {
		return PUNISH_DATE;
	}
	public void setPUNISH_DATE(String pUNISH_DATE) {
		PUNISH_DATE = pUNISH_DATE;
	}
	public String getFROZ_END_DATE() {
		return FROZ_END_DATE;
	}
	public void setFROZ_END_DATE(String fROZ_END_DATE) {
		FROZ_END_DATE = fROZ_END_DATE;
	}
	
	
}
