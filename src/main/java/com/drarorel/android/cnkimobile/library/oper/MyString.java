/*
 * Wraps a single String so it can travel in a Parcel. `writeToParcel` writes that one string, and
 * `CREATOR` reads it back in the same order to rebuild the object.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.os.Parcel;
import android.os.Parcelable;

public class MyString implements Parcelable {
	
	private String string;
	
	/**实现Parcelable必须包含一个名为CREATOR的Parcelable.Creator对象。它负责创建MyString对象以及返回一个包含有Parcelable对象的数组*/
	public static final Parcelable.Creator<MyString> CREATOR = new Parcelable.Creator<MyString>() {

		@Override
		public MyString createFromParcel(Parcel source) {
			// Reads exactly the one string that writeToParcel writes. A null string written there
			// comes back as null.
			return new MyString(source.readString());
		}

		@Override
		public MyString[] newArray(int size) {
			return new MyString[size];
		}};
		
		public MyString(String name){
			string = name;
		}
		
		public String getString() {
			return string;
		}

		public void setString(String string) {
			this.string = string;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(string);
		}
}
