package com.talredex.Straxis.Polls.Model;

/**
 * Votes of one option; results follow the poll's options in the same order.
 */
public class Result {

	private int voteCount;

	public int getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}
}
