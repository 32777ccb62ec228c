package com.tellazo.cabdegoa;

/**
 * One review as the backend lists it: its comment and the name of who wrote it.
 */
public class ReviewController {
	private String comment;
	private String name;

	public ReviewController(String comment, String name) {
		this.comment = comment;
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public String getName() {
		return name;
	}
}
