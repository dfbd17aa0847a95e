package com.talredex.Straxis.Admissions.Counselor;

import com.talredex.Straxis.Admissions.Counselor.Model.Counselor;

import java.util.ArrayList;

/**
 * Shares the feed's counselors and the last search results between the counselor screens.
 * Both lists start empty, so they are never null.
 */
public class CounselorListHolder {
	private static CounselorListHolder instance;
	private ArrayList<Counselor> counselors = new ArrayList<Counselor>();
	private ArrayList<Counselor> searchResults = new ArrayList<Counselor>();

	private CounselorListHolder() {
	}

	public static synchronized CounselorListHolder getInstance() {
		if (instance == null)
			instance = new CounselorListHolder();
		return instance;
	}

	public ArrayList<Counselor> getCounselors() {
		return counselors;
	}

	public void setCounselors(ArrayList<Counselor> counselors) {
		this.counselors = counselors;
	}

	public ArrayList<Counselor> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(ArrayList<Counselor> searchResults) {
		this.searchResults = searchResults;
	}
}
