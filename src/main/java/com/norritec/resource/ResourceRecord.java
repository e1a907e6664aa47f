package com.norritec.resource;

public class ResourceRecord {
    public String name;

    public int size;

    public String type;

    public String path;


    /**
     * Overwrites all four fields in one call.
     */
    public void update(String name, int size, String type, String path) {
        this.name = name;
        this.size = size;
        this.type = type;
        this.path = path;
    }
}
