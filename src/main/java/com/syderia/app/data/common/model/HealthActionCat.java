package com.syderia.app.data.common.model;

/**
 * Registered in the common database; no column besides the key is used.
 */
public class HealthActionCat {

	private Long id;

	public HealthActionCat() {
	}

	/**
	 * A null id means the row has not been inserted yet; the DAO sets it to the rowid.
	 */
	public HealthActionCat(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
