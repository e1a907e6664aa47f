/*
 * Holds a resource's name, integer kind, location and description as public fields, and update
 * overwrites all four in one call.
 */
package com.norritec.resource;

public class ResourceRecord {
    public String name;

    public int kind;

    public String location;

    public String description;


    public void update(String name, int kind, String location, String description) {
        this.name = name;
        this.kind = kind;
        this.location = location;
        this.description = description;
    }
}
