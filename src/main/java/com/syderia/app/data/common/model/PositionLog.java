/*
 * Entity for one logged position: coordinates, an optional radius, a detail text and a creation
 * time, plus the DAO session set on it.
 */
package com.syderia.app.data.common.model;

import com.syderia.app.data.common.CommonDaoSession;

/**
 * A logged position (columns as PositionLogDao defines them).
 */
public class PositionLog {

	private Long id;
	/**
	 * longitude and latitude are primitive doubles, so they default to 0.0 and can never be null,
	 * while radius and create_time are boxed and may be null.
	 */
	private double longitude;
	private double latitude;
	private Double radius;
	private String detail;
	private Long create_time;

	/** Set by the DAO when the entity is loaded or inserted. */
	private transient CommonDaoSession daoSession;

	public PositionLog() {
	}

	public PositionLog(Long id, double longitude, double latitude, Double radius, String detail, Long create_time) {
		this.id = id;
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.detail = detail;
		this.create_time = create_time;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(CommonDaoSession daoSession) {
		// The session field is transient, so this reference is left out when the entity goes
		// through Java serialization.
		this.daoSession = daoSession;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getRadius() {
		return radius;
	}

	public void setRadius(Double radius) {
		this.radius = radius;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}

}
