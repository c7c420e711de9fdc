/*
 * Data for one list row: an icon drawable, a title, a counter text such as "File", and an optional
 * iconPath. Only the four-argument constructor or setIcon(String) sets iconPath; otherwise
 * getIconPath returns null. The two setIcon overloads change different fields.
 */
package com.seldevo.filemanager;

import android.graphics.drawable.Drawable;

public class ListModel 
{
	private Drawable icon;
	private String title;
	private String counter;

	private String iconPath;

	public ListModel(Drawable icon, String title, String counter) 
	{		
		this.icon = icon;
		this.title = title;
		this.counter = counter;
	}

	public ListModel(Drawable icon, String iconPath, String title, String counter)
	{
		this.iconPath = iconPath;
		this.title = title;
		this.counter = counter;
		this.icon = icon;
	}

	public void setIcon(String iconPath){
		this.iconPath = iconPath;
	}

	public String getIconPath(){
		return iconPath;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getCounter() {
		return counter;
	}
}
