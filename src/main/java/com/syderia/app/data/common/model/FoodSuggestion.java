/*
 * Plain entity for FoodSuggestionDao, holding one FOOD_SUGGESTION record.
 */
package com.syderia.app.data.common.model;

/**
 * A food suggestion for one meal (diet_type 0 breakfast, 1 lunch, 2 supper).
 */
public class FoodSuggestion {

	/**
	 * Boxed types let a NULL column be held as null instead of 0.
	 */
	private Long id;
	private Integer diet_type;
	private String name;
	private String content;

	public FoodSuggestion() {
	}

	/**
	 * The argument order matches the cursor columns FoodSuggestionDao.readEntity passes: id,
	 * diet_type, name, content.
	 */
	public FoodSuggestion(Long id, Integer diet_type, String name, String content) {
		this.id = id;
		this.diet_type = diet_type;
		this.name = name;
		this.content = content;
	}

	public Long getId() {
		return id;
	}

	/**
	 * Called by the DAO after an insert with the row id SQLite assigned.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public Integer getDiet_type() {
		return diet_type;
	}

	public void setDiet_type(Integer diet_type) {
		this.diet_type = diet_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
