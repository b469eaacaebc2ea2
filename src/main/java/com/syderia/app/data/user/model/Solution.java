/*
 * Holds one plan template as plain fields with a getter and a setter each; no method parses or
 * checks a value.
 */
package com.syderia.app.data.user.model;

/**
 * A plan template from the server, stored under the server's id.
 */
public class Solution {

    /**
     * Set from outside like every other field; this class assigns no id itself.
     */
    private Long id;
    private String name;
    /**
     * The energy figures are kept as String, so they come back exactly as stored, with no numeric
     * conversion.
     */
    private String energy_intake;
    private String energy_consume;
    /**
     * create_time and update_time are separate Long fields; neither setter touches the other, so
     * update_time stays as last set.
     */
    private Long create_time;
    private Long update_time;
    private Integer provider_id;

    public Solution() {
    }

    /**
     * Assigns all seven arguments in order with no checks; any of them may be null, since every
     * parameter is a reference type.
     */
    public Solution(Long id, String name, String energy_intake, String energy_consume, Long create_time, Long update_time, Integer provider_id) {
        this.id = id;
        this.name = name;
        this.energy_intake = energy_intake;
        this.energy_consume = energy_consume;
        this.create_time = create_time;
        this.update_time = update_time;
        this.provider_id = provider_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnergy_intake() {
        return energy_intake;
    }

    public void setEnergy_intake(String energy_intake) {
        this.energy_intake = energy_intake;
    }

    public String getEnergy_consume() {
        return energy_consume;
    }

    public void setEnergy_consume(String energy_consume) {
        this.energy_consume = energy_consume;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Long update_time) {
        this.update_time = update_time;
    }

    public Integer getProvider_id() {
        return provider_id;
    }

    public void setProvider_id(Integer provider_id) {
        this.provider_id = provider_id;
    }

}
