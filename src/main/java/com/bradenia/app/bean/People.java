/*
 * A simple person record with public fields and a toString for display.
 */
package com.bradenia.app.bean;

public class People {
	//编号ID
	public int ID = -1;
	//姓名
	public String Name;
	//年龄
	public int Age;
	//身高
	public float Height;

	/**
	 * An unset ID prints as "ID : -1,"; an unset Name prints as "null".
	 */
	@Override
	public String toString() {
		String result = "";
		result += "ID : " + this.ID + ",";
		result += "姓名:" + this.Name + ",";
		result += "年龄:" + this.Age + ",";
		result += "身高:" + this.Height;
		return result;
	}
}
