package com.talredex.Straxis.GlobalShare.Model;

/**
 * A row of the share chooser.
 */
public class SharingService {
	public int icon;
	public String nameService;

	public SharingService(int icon, String nameService) {
		this.icon = icon;
		this.nameService = nameService;
	}
}
