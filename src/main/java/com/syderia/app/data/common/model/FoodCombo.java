package com.syderia.app.data.common.model;

/**
 * A food combo for one meal (diet_type 0 breakfast, 1 lunch, 2 supper). energy is the combo's
 * calories; detail is the JSON array text of its foods.
 */
public class FoodCombo {

	private Long id;
	private Integer diet_type;
	/**
	 * Kept as the text the download reads with getString, so nothing checks that it is a number.
	 */
	private String energy;
	public String detail;

	public FoodCombo() {
	}

	/**
	 * Argument order follows the column order that FoodComboDao.readEntity passes in.
	 */
	public FoodCombo(Long id, Integer diet_type, String energy, String detail) {
		this.id = id;
		this.diet_type = diet_type;
		this.energy = energy;
		this.detail = detail;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getDiet_type() {
		return diet_type;
	}

	public void setDiet_type(Integer diet_type) {
		this.diet_type = diet_type;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
