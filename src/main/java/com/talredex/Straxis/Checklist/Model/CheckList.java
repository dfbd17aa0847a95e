/*
 * Holds either one checklist or one checklist item; a checklist keeps its items as nested
 * CheckList objects in a list. It implements Parcelable so whole trees can be written to a Parcel
 * and rebuilt from it. writeToParcel and the Parcel constructor must handle fields in the same
 * order, and the nested list is written and read recursively through CREATOR.
 */
package com.talredex.Straxis.Checklist.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CheckList implements Parcelable{

	private String name;
	private String desc;
	private String iServGuid;
	private int itemId;
	private String itemLink;
	private String itemDueDate;
	/**
	 * Set once at least one item has been added; the adapter tests it to tell checklists from
	 * items.
	 */
	private boolean hasCheckLisItems;
	private List<CheckList> items;
	
	/**
	 * These defaults keep every string non-null and itemId at -1, so callers can call length()
	 * without null checks.
	 */
	public CheckList(){
		name = "";
		desc = "";
		iServGuid = "";
		itemId = -1;
		itemLink = "";
		itemDueDate = "";
		items = new ArrayList<CheckList>();
		hasCheckLisItems = false;
	}
	
	//Setter functions
	public void setCheckListName(String _name){
		name = _name;
	}
	public void setCheckListDesc(String _desc){
		desc = _desc;
	}
	public void setCheckListServGuid(String _guid){
		iServGuid = _guid;
	}
	public void setItemId(int _id){
		itemId = _id;
	}
	public void setItemLink(String _link){
		itemLink = _link;
	}
	public void setItemDueDate(String _date){
		itemDueDate = _date;
	}
	public void setCheckItems(boolean flag){
		hasCheckLisItems = flag;
	}
	public void setCheckListItems(ArrayList<CheckList> _items){
		items = _items;
	}
	
	//Getter functions
	public String getCheckListName(){
		return name;
	}
	public String getCheckListDesc(){
		return desc;
	}
	public String getCheckListGuid(){
		return iServGuid;
	}
	public int getItemId(){
		return itemId;
	}
	public String getItemLink(){
		return itemLink;
	}
	public String getItemDueDate(){
		return itemDueDate;
	}		
	public boolean hasItems(){
		return hasCheckLisItems;
	}	
	public List<CheckList> getCheckListItems(){
		return items;
	}
    /*
     * ************************************************************
     * 						PARCELABLE INTERFACE
     * ***********************************************************
     */
	
	
	//The Parcelable interface implementation:
		@Override
		public int describeContents() { 
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(desc);
			dest.writeString(iServGuid);
			dest.writeInt(itemId);
			dest.writeString(itemLink);
			dest.writeString(itemDueDate);
			// The flag is stored as the string "true" or "false"; the constructor compares it
			// ignoring case.
			dest.writeString(hasItems()?"true":"false");
			// Each nested CheckList is written with its own writeToParcel, so items of items
			// follow to any depth.
			dest.writeTypedList(items);
		}
		
	//constructor
		public CheckList (Parcel source){
			// this() runs first, so items is an empty ArrayList that readTypedList can fill.
			this();
			setCheckListName(source.readString());
			setCheckListDesc(source.readString());
			setCheckListServGuid(source.readString());
			setItemId(source.readInt());
			setItemLink(source.readString());
			setItemDueDate(source.readString()); 
			// This read must stay between the due date and the typed list to match the write
			// order.
			setCheckItems(source.readString().equalsIgnoreCase("true")?true:false);
			source.readTypedList(items, CREATOR);
		}
	
		//creator
		@SuppressWarnings("unchecked")
		public static final Parcelable.Creator<CheckList> CREATOR
                = new Parcelable.Creator<CheckList>() {
    public CheckList[] newArray(int size)
    {return new CheckList[size];}
    public CheckList createFromParcel(Parcel in)
    {return new CheckList(in);}};   
}
