/*
 * Serializable holder for one review: name, review and reviewTime, all Strings stored as given.
 * There is no validation or formatting, so reviewTime keeps whatever text form it was set with.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class BookStackCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String review;
	private String reviewTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getReviewTime() {
		return reviewTime;
	}

	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}
}
