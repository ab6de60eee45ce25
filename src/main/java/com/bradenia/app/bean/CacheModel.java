/*
 * Plain holder for a code, a name, a type string, a logo string and a list of CacheOrder items;
 * each setter stores its argument as is and each getter returns it unchanged, with no checks.
 */
package com.bradenia.app.bean;

import java.util.List;

/**
 * 缓存模板类
 */
public class CacheModel {
	
	private String paycomCode;
	private String paycomName;
	private String codetype;
	private String paycomLogo;
	/**
	 * A List despite its name; the reference is stored and handed back, not copied, so changes to
	 * the caller's list show through getMap.
	 */
	private List<CacheOrder> map;
	
	public String getPaycomCode() {
		return paycomCode;
	}
	public void setPaycomCode(String paycomCode) {
		this.paycomCode = paycomCode;
	}
	public String getPaycomName() {
		return paycomName;
	}
	public void setPaycomName(String paycomName) {
		this.paycomName = paycomName;
	}
	public String getCodetype() {
		return codetype;
	}
	public void setCodetype(String codetype) {
		this.codetype = codetype;
	}
	public String getPaycomLogo() {
		return paycomLogo;
	}
	public void setPaycomLogo(String paycomLogo) {
		this.paycomLogo = paycomLogo;
	}
	public List<CacheOrder> getMap() {
		return map;
	}
	public void setMap(List<CacheOrder> map) {
		this.map = map;
	}
	
}
