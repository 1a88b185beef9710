/*
 * Holds a reader's account record as strings: identity and contact details, certificate ids,
 * reader type, loan and renewal limits, debt and deposit, and account flags. It has plain getters
 * and setters and no logic. Any rule suggested by the field comments, such as blocking loans on
 * debt, has to be applied by the code that reads these values. It is Serializable without a
 * declared serialVersionUID, so adding or removing a field invalidates earlier serialized copies.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * @category 个人信息 
 */
public class BookStackPersonBean  implements Serializable{
	private String operDate;//借书日期 
	private String tele;//借书號碼 
	/**
	 * debtFlag is text, so the no-debt check is equals("0"). Any other value, including null,
	 * counts as debt under the rule in the comment.
	 */
	private String debtFlag;//是否欠费 0表示无欠费,用户可以进行借阅等，不是0的话需要缴纳欠费 
	/**
	 * maxDebt is an amount in text form and must be parsed before comparing.
	 */
	private String maxDebt;//最大欠费,超过用户无法借阅 
	private String deposit;//押金 
	
	/**
	 * certFlag is compared as text, with "1" for allowed.
	 */
	private String certFlag;//是否可借 1：可借 
	/**
	 * The getter and setter keep this field's lowercase r, giving getrDepId and setrDepId rather
	 * than getRDepId.
	 */
	private String rDepId;//읽기증서 
	private String redrCertId;//个人证书ID,条码的设定 
	private String endDate;//终止日期 
	private String maxReleQty;//최대관련수 
	
	private String password;//密码 
	private String lendGrd;//使用权限 
	private String sysDate;//系统日期 
	private String name;//姓名 
	private String dept;//院系
	
	private String chkValidityPeriod;//是否检查有效期限 0表示检查权限,和权限字段相结合使用 
	private String voltFlag;//卷箱忽略 忽略1：表示检查卷箱0：检查 ，检查权限   0表示卷箱读者，不能借阅图书 1表示可以借阅图书 
	/**
	 * redrFlag uses "1" and "0" for renewal allowed and not allowed.
	 */
	private String redrFlag;//是否可续借 1：可续借 0：不可续借  目前续借权限
	/**
	 * redrTypeCode and redrTypeName form a code and name pair for the same reader type.
	 */
	private String redrTypeCode;//读者类型代码  目前用户类型代码
	private String bgnDate;//开始日期 
	
	private String postcode;//邮编 
	/**
	 * maxLendQty and totalLendQty are both text, so finding how many more items may be borrowed
	 * means parsing both. For example, "10" and "7" leave 3.
	 */
	private String maxLendQty;//最大借阅量 
	private String totalLendQty;//总借阅数 
	private String charge;//带柜 即：卷箱（忽略的时候 1：表示检查卷箱0：检查卷箱） 
	private String certId;//个人证书ID 
	
	private String email;//邮箱 
	private String address;//地址 
	/**
	 * maxReleDays is a number of days in text form, added on top of an allowed renewal.
	 */
	private String maxReleDays;//最大续期日：表示用户在可续借的基础上，还可以续借的最大天数 
	private String redrTypeName;//读者类型名字 目前用户类型名字 
	/**
	 * lostState uses "1" for already reported lost and "-1" for may be reported. A check must
	 * compare with these strings.
	 */
	private String lostState;//取得状态：用户状态，（是否挂失，1：表示已经挂失，则不能挂失，-1：则可以挂失）
	/**
	 * The leading underscore is needed because default is a Java keyword. The accessors become
	 * get_default and set_default.
	 */
	private String _default;
	/**
	 * userName is a separate field from name, and each has its own accessors.
	 */
	private String userName;
	
	public String getOperDate() {
		return operDate;
	}
	public void setOperDate(String operDate) {
		this.operDate = operDate;
	}
	public String getTele() {
		return tele;
	}
	public void setTele(String tele) {
		this.tele = tele;
	}
	public String getDebtFlag() {
		return debtFlag;
	}
	public void setDebtFlag(String debtFlag) {
		this.debtFlag = debtFlag;
	}
	public String getMaxDebt() {
		return maxDebt;
	}
	public void setMaxDebt(String maxDebt) {
		this.maxDebt = maxDebt;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getCertFlag() {
		return certFlag;
	}
	public void setCertFlag(String certFlag) {
		this.certFlag = certFlag;
	}
	public String getrDepId() {
		return rDepId;
	}
	public void setrDepId(String rDepId) {
		this.rDepId = rDepId;
	}
	public String getRedrCertId() {
		return redrCertId;
	}
	public void setRedrCertId(String redrCertId) {
		this.redrCertId = redrCertId;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getMaxReleQty() {
		return maxReleQty;
	}
	public void setMaxReleQty(String maxReleQty) {
		this.maxReleQty = maxReleQty;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getLendGrd() {
		return lendGrd;
	}
	public void setLendGrd(String lendGrd) {
		this.lendGrd = lendGrd;
	}
	public String getSysDate() {
		return sysDate;
	}
	public void setSysDate(String sysDate) {
		this.sysDate = sysDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public String getChkValidityPeriod() {
		return chkValidityPeriod;
	}
	public void setChkValidityPeriod(String chkValidityPeriod) {
		this.chkValidityPeriod = chkValidityPeriod;
	}
	public String getVoltFlag() {
		return voltFlag;
	}
	public void setVoltFlag(String voltFlag) {
		this.voltFlag = voltFlag;
	}
	public String getRedrFlag() {
		return redrFlag;
	}
	public void setRedrFlag(String redrFlag) {
		this.redrFlag = redrFlag;
	}
	public String getRedrTypeCode() {
		return redrTypeCode;
	}
	public void setRedrTypeCode(String redrTypeCode) {
		this.redrTypeCode = redrTypeCode;
	}
	public String getBgnDate() {
		return bgnDate;
	}
	public void setBgnDate(String bgnDate) {
		this.bgnDate = bgnDate;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getMaxLendQty() {
		return maxLendQty;
	}
	public void setMaxLendQty(String maxLendQty) {
		this.maxLendQty = maxLendQty;
	}
	public String getTotalLendQty() {
		return totalLendQty;
	}
	public void setTotalLendQty(String totalLendQty) {
		this.totalLendQty = totalLendQty;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getCertId() {
		return certId;
	}
	public void setCertId(String certId) {
		this.certId = certId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMaxReleDays() {
		return maxReleDays;
	}
	public void setMaxReleDays(String maxReleDays) {
		this.maxReleDays = maxReleDays;
	}
	public String getRedrTypeName() {
		return redrTypeName;
	}
	public void setRedrTypeName(String redrTypeName) {
		this.redrTypeName = redrTypeName;
	}
	public String getLostState() {
		return lostState;
	}
	public void setLostState(String lostState) {
		this.lostState = lostState;
	}
	public String get_default() {
		return _default;
	}
	public void set_default(String _default) {
		this._default = _default;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
