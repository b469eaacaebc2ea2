package com.syderia.app.data.user.model;

/**
 * Registered in the user database; no column besides the key is used.
 */
public class BluetoothData {

    private Long id;

    public BluetoothData() {
    }

    /**
     * id may be null; it stays unset until a key is assigned.
     */
    public BluetoothData(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
